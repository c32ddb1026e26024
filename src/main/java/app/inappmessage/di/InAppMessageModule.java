/*
 * Dagger module holding the message to display and the context from which the layout inflater is
 * obtained; both fields are read directly by the factories.
 */
package app.inappmessage.di;

import android.content.Context;

import dagger.Module;

import io.zalvitra.message.inappmessage.model.InAppMessage;

@Module
public class InAppMessageModule {
    public final InAppMessage inAppMessage;
    public final Context context;

    public InAppMessageModule(InAppMessage inAppMessage, Context context) {
        this.inAppMessage = inAppMessage;
        this.context = context;
    }

}
