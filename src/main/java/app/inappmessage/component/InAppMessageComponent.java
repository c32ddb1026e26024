/*
 * Dagger component declaration over InAppMessageModule; it declares no provision or injection
 * methods.
 */
package app.inappmessage.component;

import app.inappmessage.di.InAppMessageModule;

import dagger.Component;

@Component(modules = {InAppMessageModule.class})
public interface InAppMessageComponent {

}
