/*
 * The two button kinds of an in-app message: positive and negative.
 */
package io.zalvitra.message.inappmessage;

public enum ButtonType {
    POSITIVE,
    NEGATIVE
}
