/*
 * Listeners add their mixes to this builder directly; the event keeps no list of its own and
 * copies nothing.
 */
package dev.jonas.skarrn.neo.neoforge.event.brewing;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.minecraft.class_1845;

/** Posted while the brewing recipes are built. */
public class RegisterBrewingRecipesEvent extends Event {
    private final class_1845.class_9665 builder;

    public RegisterBrewingRecipesEvent(class_1845.class_9665 builder) {
        this.builder = builder;
    }

    public class_1845.class_9665 getBuilder() {
        return builder;
    }
}
