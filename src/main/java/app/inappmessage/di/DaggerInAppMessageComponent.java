/*
 * Wires the in-app message graph by hand. A builder holding InAppMessageModule creates the
 * component, and its constructor chains factory providers so each presenter gets the shared
 * inflater and the module's message. The inflater and the three presenter providers are wrapped in
 * DoubleCheck, so each lazily creates one cached instance per component on first get. The message
 * provider is not wrapped and reads the module field on every call.
 */
package app.inappmessage.di;

import app.inapp.di.InAppBannerFactory;
import app.inapp.di.InAppFullFactory;
import app.inapp.di.InAppPopupFactory;
import app.inappmessage.component.InAppMessageComponent;
import app.inappmessage.di.factory.InAppMessageFactory;
import app.inappmessage.di.factory.LayoutInflaterFactory;
import app.inappmessage.presenter.PopupPresenter;
import app.inappmessage.presenter.StickyButtonPresenter;
import app.inappmessage.presenter.StickyDefaultPresenter;

import android.view.LayoutInflater;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.zalvitra.message.inappmessage.model.InAppMessage;

import javax.inject.Provider;

public class DaggerInAppMessageComponent implements InAppMessageComponent {
  public Provider<LayoutInflater> inflaterProvider;

  public Provider<InAppMessage> messageProvider;

  public Provider<PopupPresenter> popupPresenterProvider;

  public Provider<StickyDefaultPresenter> stickyDefaultPresenterProvider;

  public Provider<StickyButtonPresenter> stickyButtonPresenterProvider;

  public DaggerInAppMessageComponent(Builder builder) {

    // Built first because all three presenter providers below take it as a dependency.
    this.inflaterProvider =
        DoubleCheck.provider(LayoutInflaterFactory.create(builder.module));

    // Left unscoped; it only returns the module's final field, so every call yields the same
    // message object anyway.
    this.messageProvider =
        InAppMessageFactory.create(builder.module);

    this.popupPresenterProvider =
        DoubleCheck.provider(InAppBannerFactory.create(
            inflaterProvider, messageProvider));

    this.stickyDefaultPresenterProvider =
        DoubleCheck.provider(InAppFullFactory.create(
            inflaterProvider, messageProvider));

    this.stickyButtonPresenterProvider =
        DoubleCheck.provider(InAppPopupFactory.create(
            inflaterProvider, messageProvider));
  }

  public static final class Builder {
    public InAppMessageModule module;

    public InAppMessageComponent build() {
      // Fails fast when inAppMessageModule was never called, instead of handing a null module to
      // every factory.
      if (module == null) {
        throw new IllegalStateException(InAppMessageModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerInAppMessageComponent(this);
    }

    public Builder inAppMessageModule(InAppMessageModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
