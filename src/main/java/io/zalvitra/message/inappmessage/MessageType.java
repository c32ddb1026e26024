package io.zalvitra.message.inappmessage;

/**
 * The presenter chooses the layout by ordinal, so the order is fixed.
 */
public enum MessageType {
    /**
     * Do not insert or reorder: a shifted ordinal would show the wrong layout.
     */
    STICKY_DEFAULT,
    STICKY_BUTTON,
    POPUP
}
