/*
 * Builds a new PopupPresenter on every get() call from two injected providers, with no caching, so
 * each caller gets its own presenter. The static create only wraps the constructor, keeping the
 * same argument order.
 */
package app.inapp.di;

import android.view.LayoutInflater;

import app.inappmessage.presenter.PopupPresenter;

import dagger.internal.Factory;

import io.zalvitra.message.inappmessage.model.InAppMessage;

import javax.inject.Provider;

public class InAppBannerFactory implements Factory<PopupPresenter> {
    public final Provider<LayoutInflater> layoutInflaterProvider;
    public final Provider<InAppMessage> inAppMessageProvider;

    public InAppBannerFactory(Provider<LayoutInflater> layoutInflaterProvider, Provider<InAppMessage> inAppMessageProvider) {
        this.layoutInflaterProvider = layoutInflaterProvider;
        this.inAppMessageProvider = inAppMessageProvider;
    }

    public static Factory<PopupPresenter> create(Provider<LayoutInflater> layoutInflaterProvider,
                                                Provider<InAppMessage> inAppMessageProvider) {
        return new InAppBannerFactory(layoutInflaterProvider, inAppMessageProvider);
    }

    @Override
    public PopupPresenter get() {
        // Passes the message first and the inflater second, the reverse of this factory's
        // constructor order. The message provider is queried first, because Java evaluates
        // arguments left to right.
        return new PopupPresenter(inAppMessageProvider.get(), layoutInflaterProvider.get());
    }
}
