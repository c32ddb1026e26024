/*
 * Supplies a LayoutInflater fetched as a system service from the module's context on each get; the
 * component caches the first result through DoubleCheck.
 */
package app.inappmessage.di.factory;

import app.inappmessage.di.InAppMessageModule;

import android.content.Context;
import android.view.LayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public class LayoutInflaterFactory implements Factory<LayoutInflater> {

    public final InAppMessageModule module;

    public LayoutInflaterFactory(InAppMessageModule module) {
        this.module = module;
    }

    public static Factory<LayoutInflater> create(InAppMessageModule module) {
        return new LayoutInflaterFactory(module);
    }

    @Override
    public LayoutInflater get() {
        // getSystemService can return null for an unavailable service; the check turns that into
        // an immediate NullPointerException rather than a failure later when a presenter inflates.
        return Preconditions.checkNotNull(
                (LayoutInflater) module.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE), "Cannot return null from a non-@Nullable @Provides method");
    }
}
