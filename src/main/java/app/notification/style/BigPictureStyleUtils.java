/*
 * Fills the expanded big-picture style's summary and title from the push extras, leaving the
 * style's values alone for keys that are absent.
 */
package app.notification.style;

import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import io.zalvitra.message.utils.LoggerUtils;

public class BigPictureStyleUtils {
  /**
   * Class name을 tag로 사용
   */
  public static final String TAG = LoggerUtils.getTag(BigPictureStyleUtils.class);

  /**
   * BigPicture notification text 설정
   *
   * @param bigPictureStyle BigPicture notification style
   * @param extras Notification에 전달되었던 extras data
   */
  public static void applyText(NotificationCompat.BigPictureStyle bigPictureStyle, Bundle extras) {

    String bigBody = null;
    String bigTitle = null;

    if (extras.containsKey("b_body")) {
      bigBody = extras.getString("b_body");
    }
    if (extras.containsKey("b_title")) {
      bigTitle = extras.getString("b_title");
    }

    if (bigBody != null) {
      bigPictureStyle.setSummaryText(bigBody);
    }
    if (bigTitle != null) {
      bigPictureStyle.setBigContentTitle(bigTitle);
    }

    // With neither sub_txt nor b_body, the plain body becomes the summary, so the expanded view
    // still shows text; if only "body" is set, that text is the summary.
    if (extras.getString("sub_txt") == null && bigBody == null) {
      String extraBody = extras.getString("body");
      bigPictureStyle.setSummaryText(extraBody);
    }
  }
}
