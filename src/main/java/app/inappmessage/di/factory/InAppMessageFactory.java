/*
 * Supplies the module's message to Dagger and rejects a null message on each get.
 */
package app.inappmessage.di.factory;

import app.inappmessage.di.InAppMessageModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.zalvitra.message.inappmessage.model.InAppMessage;

public class InAppMessageFactory implements Factory<InAppMessage> {

  public final InAppMessageModule module;

  public InAppMessageFactory(InAppMessageModule module) {
    this.module = module;
  }

  public static Factory<InAppMessage> create(InAppMessageModule module) {
    return new InAppMessageFactory(module);
  }

  @Override
  public InAppMessage get() {
    // Throws NullPointerException with this text when the module was built with a null message, so
    // the null surfaces on first request rather than inside a presenter.
    return Preconditions.checkNotNull(
        module.inAppMessage, "Cannot return null from a non-@Nullable @Provides method");
  }
}
