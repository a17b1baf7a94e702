package dev.jonas.skarrn.neo.fml.common;

import dev.jonas.skarrn.neo.api.distmarker.Dist;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose static listeners are registered on the bus. A marker only: the classes are
 * listed by name in Subscribers, which the entry points register.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    /** The sides the class is registered on; both unless it says otherwise. */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};
}
