/*
 * Holds the presenter whose root view was added to a window; isShown needs both a held presenter
 * and a root view that reports shown.
 */
package app.inapp.display;

import app.inappmessage.presenter.MessagePresenter;

import io.zalvitra.message.utils.LoggerUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MessageWindowHolder {
    public static final String TAG = LoggerUtils.getTag(MessageWindowHolder.class);

    public MessagePresenter messageView;

    @Inject
    public MessageWindowHolder() {
    }

    public boolean isShown() {
        if (this.messageView == null) return false;
        return messageView.getRootView().isShown();
    }
}
