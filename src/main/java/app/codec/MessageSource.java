package app.codec;

/**
 * Where a message came from; UNKNOWN covers anything that is neither a push nor an in-app message.
 */
public enum MessageSource {
    PUSH,
    INAPP_MESSAGE,
    /**
     * The fallback for any other source.
     */
    UNKNOWN
}
