package app.inappmessage.component;

/**
 * Ways an in-app message can be closed; UNKNOWN_DISMISS_TYPE is the value for an unrecognised
 * cause.
 */
public interface InAppMessageDismiss {
    enum DismissType {
        UNKNOWN_DISMISS_TYPE, AUTO, CLICK, SWIPE;
    }
}
