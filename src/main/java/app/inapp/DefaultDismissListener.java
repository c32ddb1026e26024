/*
 * Dismiss listener whose onDismiss takes no action and only hands back a task.
 */
package app.inapp;

import android.app.Activity;

import app.inappmessage.component.InAppMessageDismiss;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DefaultDismissListener implements InAppMessageDismiss {

    public DefaultDismissListener() {
    }

    @Override
    public Task<Void> onDismiss(Activity activity, DismissType type) {
        // The TaskCompletionSource is dropped without a result being set, so the returned task
        // never completes.
        return new TaskCompletionSource<Void>().getTask();
    }
}
