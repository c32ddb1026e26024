/*
 * Empty injectable class whose only member is a no-argument constructor.
 */
package app.inappmessage.timer;

import javax.inject.Inject;

public class TimerFactory
{
    @Inject
    public TimerFactory() { }
}
