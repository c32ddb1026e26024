/*
 * Builds the intent that starts this package's launcher activity, and asks the package manager
 * whether a named activity class is registered in this package.
 */
package app.notification.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.zalvitra.message.utils.LoggerUtils;

public class ActivityUtils {
  public static final String TAG = LoggerUtils.getTag(ActivityUtils.class);

  /**
   * These flags bring a running launcher activity to the front and clear activities above it,
   * instead of stacking a new copy; null extras add nothing.
   */
  public static Intent getLaunchIntent(Context context, Bundle extras) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    if(extras != null) {
      intent.putExtras(extras);
    }

    return intent;
  }

  public static boolean isActivityDeclared(Context context, String activityName) {
    try {
      PackageManager packageManager = context.getPackageManager();
      ComponentName componentName = new ComponentName(context, activityName);
      ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
      if(activityInfo == null) {
        return false;
      } else {
        return true;
      }
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      LoggerUtils.warn(TAG, "Could not find activity info for class with name: " + activityName, nameNotFoundException);
      return false;
    }
  }

}
