package app.codec;

/**
 * Kinds of message; UNKNOWN covers anything that is neither a push nor an in-app message.
 */
public enum MessageType2 {
    PUSH,
    INAPP_MESSAGE,
    UNKNOWN
}
