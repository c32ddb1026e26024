/*
 * Holds the injected Application in a single scoped instance, read through its public final field.
 */
package app.inapp.di;

import android.app.Application;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApplicationHolder {

    public final Application application;

    @Inject
    public ApplicationHolder(Application application) {
        this.application = application;
    }
}
