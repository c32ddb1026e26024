/*
 * Contract for reporting that a message was dismissed from an activity, and by which kind of
 * dismissal, as an asynchronous Task.
 */
package app.inappmessage.component;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface InAppMessageDismiss {
    Task<Void> onDismiss(Activity activity, DismissType type);

    enum DismissType {
        UNKNOWN_DISMISS_TYPE, AUTO, CLICK, SWIPE;
    }
}
