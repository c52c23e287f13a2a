package net.duohuo.dhroid.eventbus.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the dhroid framework's OnEvent. Marks a method that EventInjectUtil.inject
 * registers for the event called name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnEvent {

    /** The event name passed to EventBus.fireEvent. */
    String name();

    /** Handlers with onBefore run before the other handlers of the same event. */
    boolean onBefore() default false;

    /** Run the handler on the main (UI) thread. */
    boolean ui() default false;
}
