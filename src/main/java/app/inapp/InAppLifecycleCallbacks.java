/*
 * Tracks an app session through activity lifecycle events, using a session flag and encoded push
 * campaign data kept in shared preferences. On resume, it cancels any pending session-end
 * countdown. If campaigns are stored, it stops the singleton's deliveryTimer and reports them as
 * indirect opens. If no session is flagged, it flags one and logs a session start. A stop during a
 * flagged session starts a countdown that clears the flag and the campaigns and logs the session
 * end. prefs is never assigned in this class, so it must be set before a resume with no session,
 * or a finishing countdown, calls prefs.edit().
 */
package app.inapp;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.PreferencesStore;
import app.inappmessage.timer.CountdownTimerHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import io.zalvitra.message.Zalvitra;

public class InAppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
  /**
   * Non-null while a session-end countdown is pending. A resume cancels it, and a stop schedules a
   * new one only when it is null.
   */
  public CountdownTimerHelper countdown = null;
  public PreferencesStore prefsHelper;
  public SharedPreferences prefs = null;

  @Override
  public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    // Rebuilt on every resume; onActivityStopped builds it too when no resume came first.
    prefsHelper = new PreferencesStore(activity.getApplicationContext());
    Boolean is_session = prefsHelper.preferences.getBoolean(PreferencesStore.KEY_IS_SESSION, false);
    String pushSyncData = prefsHelper.getDecodedString(PreferencesStore.KEY_PUSH_CAMPAIGNS, "");

    // 타이머 반복문 존재하면 취소
    if (countdown != null) {
      countdown.cancel();
      countdown = null;
    }

    if (!pushSyncData.isEmpty()) {
      Zalvitra zalvitra = Zalvitra.getInstance();

      // 카운트 동기화 구간 push deliveryTimer 초기화
      if(zalvitra.deliveryTimer != null){
        zalvitra.deliveryTimer.cancel();
        zalvitra.deliveryTimer = null;
      }

      // The stored value must parse to a JSON array; any other JSON shape fails this cast with a
      // ClassCastException.
      JsonArray itemsArray = (JsonArray) JsonParser.parseString(pushSyncData);
      Zalvitra.getInstance().logPushIndirectOpened(itemsArray);
    }

    if (!is_session) {
      SharedPreferences.Editor editor = prefs.edit();
      PreferencesStore.putBooleanIfNotNull(editor, PreferencesStore.KEY_IS_SESSION, true);
      editor.apply();
      Zalvitra.getInstance().logSessionStarted();
    }
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {
  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {
    if (prefsHelper == null) {
      prefsHelper = new PreferencesStore(activity.getApplicationContext());
    }
    Boolean is_session = prefsHelper.preferences.getBoolean(PreferencesStore.KEY_IS_SESSION, false);

    // 30분 뒤 세션 종료
    if (is_session && countdown == null) {
      // 1000*60*30 is 1,800,000 ms, passed with a 1000 ms interval argument.
      countdown = new CountdownTimerHelper();
      countdown.start(() -> {
        countdown = null;

        SharedPreferences.Editor editor = prefs.edit();
        PreferencesStore.putBooleanIfNotNull(editor, PreferencesStore.KEY_IS_SESSION, false);
        PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_PUSH_CAMPAIGNS, "");
        editor.apply();
        Zalvitra.getInstance().logSessionEnded();
      }, 1000*60*30, 1000);
    }
  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
  }
}
