/*
 * Displays one in-app message at a time as an overlay window, and also runs the inherited session
 * tracking through activity lifecycle callbacks. showMessage picks a presenter for the message
 * type and posts setupMessage. setupMessage binds the button, click and touch listeners, starts
 * dismissTimer and posts showWindow, which adds the root view through WindowManager. Button
 * clicks, outside touches, general clicks, the timer and activity destruction each end by
 * notifying dismissListener, calling removeWindow, or both. windowHolder records which view is
 * attached. message must be set before showMessage.
 */
package app.inapp.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import app.api.model.ClickData;
import app.sdk.core.util.AppConstants;
import app.config.ZalvitraConfigProvider;
import app.config.PreferencesStore;
import app.inapp.InAppLifecycleCallbacks;
import app.inappmessage.component.InAppMessageDismiss;
import app.inappmessage.di.DaggerInAppMessageComponent;
import app.inappmessage.di.InAppMessageModule;
import app.inappmessage.presenter.MessagePresenter;
import app.inapp.di.ApplicationHolder;
import app.inappmessage.timer.CountdownTimerHelper;
import app.inappmessage.timer.TimerFactory;
import app.notification.action.ActivityUtils;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.R;
import io.zalvitra.message.inappmessage.ButtonType;
import io.zalvitra.message.inappmessage.ClickType;
import io.zalvitra.message.inappmessage.MessageType;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.inappmessage.model.MessageButton;
import io.zalvitra.message.utils.LoggerUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * 인앱 메시지를 화면에 표시합니다.
 */
public class InAppMessagePresenter extends InAppLifecycleCallbacks {
    public static final String TAG = LoggerUtils.getTag(InAppMessagePresenter.class);
    /**
     * Used only for type 0 windows. It dims what lies behind, and FLAG_WATCH_OUTSIDE_TOUCH lets
     * the root view receive the ACTION_OUTSIDE events that onTouch turns into a dismiss.
     */
    public static int WINDOW_FLAGS =
      WindowManager.LayoutParams.FLAG_DIM_BEHIND |
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    /**
     * Started in setupMessage to call onTimeout and cancelled in removeWindow; hideTimer, below,
     * is only ever cancelled in this class, never started.
     */
    public final CountdownTimerHelper dismissTimer = new CountdownTimerHelper();
    public final CountdownTimerHelper hideTimer = new CountdownTimerHelper();

    /**
     * Records which presenter's root view is attached to the WindowManager; showWindow fills it
     * after addView and removeWindow empties it.
     */
    public final MessageWindowHolder windowHolder = new MessageWindowHolder();

    /**
     * 프레젠터 생성에 쓰이는 애플리케이션 홀더.
     */
    public ApplicationHolder applicationHolder;

    /**
     * 윈도우 오버레이 애니메이션 팩토리.
     */
    public final TimerFactory timerFactory = new TimerFactory();

    /**
     * 메시지를 표시하는 액티비티.
     */
    public Activity activity;

    /**
     * 표시 중인 메시지.
     */
    public InAppMessage message;
    /**
     * Passed as they are to sendDisplayEventAsync and sendCategoryClickAsync; only reset clears
     * them.
     */
    public String campaignKey;
    public String msgType;

    /**
     * 메시지가 글로벌 팝업 표시를 완료하면 활성 리스너가 해제됨...
     */
    public InAppMessageDismiss dismissListener;

    /**
     * 메시지의 글로벌 팝업 표시...
     */
    public MessagePresenter messageView;

    @Inject
    public InAppMessagePresenter() {
    }

    /**
     * INSTANCE is built when InstanceHolder is first used, through JVM class initialization, not
     * when InAppMessagePresenter is loaded.
     */
    public static class InstanceHolder {
        public static final InAppMessagePresenter INSTANCE = new InAppMessagePresenter();
    }

    /**
     * Removes any shown window first, which cancels both timers only when a window is shown. It
     * then drops the message and its context, including activity, which handleButtonClick keeps.
     */
    public void reset(Activity activity) {
        removeWindow(activity);
        this.message = null;
        this.campaignKey = null;
        this.msgType = null;
        this.dismissListener = null;
        this.activity = null;
    }

    /**
     * Builds a fresh Dagger component on each call and takes the presenter for the message type.
     * It then posts setupMessage to the content view's queue, so setup runs later on the UI
     * thread. A null message or an unknown type ends here with a log, and nothing is posted.
     */
    public final void showMessage(@NonNull Activity activity) {
        if (message == null) {
            LoggerUtils.warn(TAG, activity.getString(R.string.ZALVITRA_IN_APP_MESSAGE_DISPLAY_SHOW_ACTIVE_MESSAGE_IS_NULL));
        } else {

            if (applicationHolder == null) {
                applicationHolder = new ApplicationHolder(activity.getApplication());
            }

            MessageType messageType = message.getMessageType();
            // Cases follow MessageType declaration order, not names, and showWindow uses the same
            // ordinals. Reordering the enum constants therefore changes which presenter and which
            // window layout a type gets.
            switch (messageType.ordinal()) {
                case 0:
                    messageView = ((DaggerInAppMessageComponent) new DaggerInAppMessageComponent.Builder()
                            .inAppMessageModule(new InAppMessageModule(message, applicationHolder.application))
                            .build()).stickyDefaultPresenterProvider.get();
                    break;

                case 1:
                    messageView = ((DaggerInAppMessageComponent) new DaggerInAppMessageComponent.Builder()
                            .inAppMessageModule(new InAppMessageModule(message, applicationHolder.application))
                            .build()).stickyButtonPresenterProvider.get();
                    break;

                case 2:
                    messageView = ((DaggerInAppMessageComponent) new DaggerInAppMessageComponent.Builder()
                            .inAppMessageModule(new InAppMessageModule(message, applicationHolder.application))
                            .build()).popupPresenterProvider.get();
                    break;

                default:
                    LoggerUtils.error(TAG, activity.getString(R.string.ZALVITRA_IN_APP_MESSAGE_DISPLAY_SHOW_ACTIVE_NOT_FOUND_MESSAGE_TYPE));
                    return;
            }

            // The lambda reads the messageView field when it runs. If showMessage is called again
            // before that, setupMessage receives the newer presenter.
            activity.findViewById(android.R.id.content).post(() -> setupMessage(activity, messageView, messageType));
        }
    }

    /**
     * Runs after the post from showMessage, so message is checked again in case it was cleared in
     * the meantime. It wires the button listeners, the general click listener and a root touch
     * listener. It then starts dismissTimer with 5000 and 1000 ms, calling onTimeout, before the
     * window has even been added.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupMessage(Activity activity, MessagePresenter messagePresenter, MessageType messageType) {
        View.OnClickListener onClickListener = v -> onClick(activity, v);

        // displayed message is null, return...
        if (this.message == null) {
            return;
        }

        Map<ButtonType, View.OnClickListener> buttonListenerMap = new HashMap<>();

        // need to check +ve and -ve button to assign listener...
        MessageButton positiveButton = message.getPositiveButton();
        MessageButton negativeButton = message.getNegativeButton();

        if (positiveButton != null) {
            // handleButtonClick reads this type to choose between the open-link path (POSITIVE)
            // and the close path (any other type).
            positiveButton.setButtonType(ButtonType.POSITIVE);
            buttonListenerMap.put(
                ButtonType.POSITIVE,
                buttonListener(activity, positiveButton)
            );
        }

        if (negativeButton != null) {
            negativeButton.setButtonType(ButtonType.NEGATIVE);
            buttonListenerMap.put(
                ButtonType.NEGATIVE,
                buttonListener(activity, negativeButton)
            );
        }

        // present view should assign -ve and +ve button click listener...
        final ViewTreeObserver.OnGlobalLayoutListener listener = messagePresenter.bindButtons(
            buttonListenerMap, onClickListener
        );

        if (listener != null) {
            messagePresenter.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }

        // assign the touch listener to root layout as well...
        messagePresenter.getRootView().setOnTouchListener((v, event) -> onTouch(activity, v, event));

        // start dismiss timer after delay!...
        dismissTimer.start(
            this::onTimeout,
            5000L,
            1000L
        );

        // show popup window on UI thread...
        // Shows the window on the main thread, where WindowManager.addView must run.
        Handler handler = new Handler(activity.getMainLooper());

        handler.post(() -> showWindow(messagePresenter, activity, messageType));
    }

    /**
     * 메시지 뷰를 윈도우에 추가합니다.
     */
    private void showWindow(MessagePresenter messagePresenter, Activity activity, MessageType messageType) {
        // Adds the root view only when no message window is shown. Type 0 fills the width and is
        // dimmed and modal. Types 1 and 2 are not focusable and not touch modal, so touches
        // outside the view reach the activity below; they sit at the message's gravity with an
        // optional y offset.
        if (!windowHolder.isShown()) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            switch (messageType.ordinal()) {
                case 0:
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.flags = WINDOW_FLAGS;
                    params.format = PixelFormat.TRANSLUCENT;
                    break;

                case 1:
                case 2:
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.flags =
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                          WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
                    params.format = PixelFormat.TRANSLUCENT;
                    params.gravity = message.getGravity();

                    int margin = 0;

                    // Only an exact Gravity.TOP or Gravity.BOTTOM reads a margin; a combined value
                    // such as TOP | CENTER_HORIZONTAL leaves margin at 0.
                    if (message.getGravity() == Gravity.TOP) {
                        ZalvitraConfigProvider config = Zalvitra.getInstance().configProvider;
                        margin = config.getInt(
                                config.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP), 0
                        );
                    }

                    if (message.getGravity() == Gravity.BOTTOM) {
                        ZalvitraConfigProvider config = Zalvitra.getInstance().configProvider;
                        margin = config.getInt(
                                config.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_BOTTOM), 0
                        );
                    }

                    if (margin > 0) {
                        // The margin is divided by densityDpi/160 and then scaled back up by
                        // applyDimension. When density equals densityDpi/160, a margin of 48 at
                        // 480 dpi gives 48 / 3 = 16, then 16 × 3 = 48 px. The config value
                        // therefore acts as pixels, truncated to an int.
                        float dpi = activity.getResources().getDisplayMetrics().densityDpi / 160f;
                        int marginInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin / dpi, activity.getResources().getDisplayMetrics());

                        // With TOP or BOTTOM gravity, y is the offset from that edge of the
                        // screen.
                        params.y = marginInDp;
                    }

                    break;

                // Reached only through a direct setupMessage call, because showMessage returns on
                // unknown types. The default LayoutParams are then added with only dimAmount and
                // windowAnimations set.
                default:
                    // unexpected layout params for invalid message type...
                    // this is also not expected -, -
                    break;
            }

            // dimAmount takes effect only with FLAG_DIM_BEHIND, which only type 0 sets.
            params.dimAmount = 0.6f;

            params.windowAnimations = 0;

            if (windowHolder.isShown()) {
                LoggerUtils.debug(MessageWindowHolder.TAG, activity.getString(R.string.ZALVITRA_WINDOW_MANAGER_SHOW_ALREADY_ACTIVE));
            } else {
                // display new message view...
                WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                manager.addView(messagePresenter.getRootView(), params);
                windowHolder.messageView = messagePresenter;
            }

            // animate the opacity of root message...
            View rootView = messagePresenter.getRootView();
            // Starts fully transparent and fades to opaque over 500 ms; setListener(null) drops
            // any listener left on the view's reused animator.
            rootView.setAlpha(0.0f);
            rootView.animate().alpha(1.0f).setDuration(500L).setListener(null);
            // The display event is sent once per shown window, tagged with campaignKey and
            // msgType.
            Zalvitra.getInstance().sendDisplayEventAsync(campaignKey, msgType);
        }
    }

    /**
     * timeout listener..
     */
    private void onTimeout() {
        // Only notifies the dismiss listener, with a null type. It neither resets state nor
        // removes the window, and does nothing when message or dismissListener is null.
        if (message != null) {
            if (dismissListener != null) {
                dismissListener
                    .onDismiss(activity, null);
            }
        }
    }

    /**
     * touch event listener...
     */
    private boolean onTouch(Activity activity, View view, MotionEvent event) {
        // ACTION_OUTSIDE arrives only for windows with FLAG_WATCH_OUTSIDE_TOUCH, so only type 0
        // messages can be dismissed this way. Other events return false and are left to the view's
        // own handling.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // user tap outside dialog...
            // dispatch event of dismiss to caller...
            if (dismissListener != null) {
                dismissListener.onDismiss(
                    activity, InAppMessageDismiss.DismissType.UNKNOWN_DISMISS_TYPE
                );
            }

            // tell system event is handled...
            reset(activity);
            return true;
        }
        return false;
    }

    public final View.OnClickListener buttonListener(Activity activity, MessageButton messageButton) {
        return v -> handleButtonClick(messageButton, activity, v);
    }

    /**
     * click in and out of message view...
     */
    private void onClick(Activity activity, View view) {
        // tell listener the message is clicked...
        if (dismissListener != null) {
            // Reached through the listener handed to bindButtons alongside the button map. It
            // reports a CLICK dismiss and resets, but sends no click event, unlike the button
            // path.
            dismissListener
                .onDismiss(activity, InAppMessageDismiss.DismissType.CLICK);
        }

        reset(activity);
    }

    /**
     * Notifies dismissal with a null type before any action. A POSITIVE button opens a URL in a
     * Custom Tab; failing that, it runs its own click listener; failing that, it starts the named
     * activity if ActivityUtils.isActivityDeclared accepts it. Any other button is recorded as a
     * close with no link and no tracking id. message and dismissListener are cleared at the end,
     * but activity is kept.
     */
    private void handleButtonClick(MessageButton messageButton, Activity activity, View view) {
        if (dismissListener != null) {
            dismissListener.onDismiss(activity, null);
        }

        String clickType;
        String deepLink;
        String trackingId;
        if (messageButton.getButtonType().equals(ButtonType.POSITIVE)) {
            String eventUrl = messageButton.getEventUrl();
            deepLink = messageButton.getDeepLinkAS();
            clickType = ClickType.banner.name();
            trackingId = messageButton.getTrackingId();
            // event URL takes precedence over the deep link
            if (!TextUtils.isEmpty(eventUrl)) {
                deepLink = eventUrl;
            }
            // For example, with an empty eventUrl and a non-empty deep link, the deep link is
            // opened; when both are empty, the fallback branch below runs.
            if (!TextUtils.isEmpty(deepLink)) {
                new CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(activity, Uri.parse(deepLink));
            } else {
                View.OnClickListener onClickListener = messageButton.getOnClickListener();
                String activityName = messageButton.getActivityName();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                } else if (!TextUtils.isEmpty(activityName)) {
                    Bundle bundle = new Bundle();
                    if (ActivityUtils.isActivityDeclared(activity, activityName)) {
                        Intent intent = new Intent().setClassName(activity, activityName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(bundle);
                        activity.startActivity(intent);
                    } else {
                        LoggerUtils.info(AppConstants.TAG, "Not Found Activity: " + activityName);
                    }
                }
                // No URL was opened, so the click data carries no link even when a listener or an
                // activity handled the click.
                deepLink = null;
            }
        } else {
            clickType = ClickType.close.name();
            deepLink = null;
            trackingId = null;
        }

        // The click is sent before the window is removed; campaignKey and msgType are kept.
        Zalvitra.getInstance().sendCategoryClickAsync(campaignKey, msgType, trackingId, new ClickData(clickType, deepLink));
        removeWindow(activity);
        message = null;
        dismissListener = null;
    }

    /**
     * Assigns the prefs that the inherited session code edits, once, from the first activity
     * created after these callbacks are registered. Activities that already existed before
     * registration never set it.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (super.prefs == null) {
            super.prefs = activity.getSharedPreferences(PreferencesStore.PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    /**
     * windowHolder is not tied to one activity, so destroying any activity removes whatever
     * message window is shown, using that activity's WindowManager.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // remove the message view window, if activity destroyed...
        removeWindow(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        super.onActivityResumed(activity);
    }

    /**
     * Returns before cancelling the timers when no window is shown. In that case a dismissTimer
     * started in setupMessage before showWindow ran keeps running.
     */
    public final void removeWindow(Activity activity) {

        if (!windowHolder.isShown()) return;

        if (windowHolder.isShown()) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

            // remove current active view...
            windowManager.removeViewImmediate(windowHolder.messageView.getRootView());
            windowHolder.messageView = null;
        }

        dismissTimer.cancel();
        hideTimer.cancel();
    }
}
