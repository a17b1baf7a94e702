package dev.jonas.skarrn.neo.bus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a listener method that {@link IEventBus#register} picks up. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
	EventPriority priority() default EventPriority.NORMAL;

	/** Whether the listener still runs once an earlier one cancelled the event. */
	boolean receiveCanceled() default false;
}
