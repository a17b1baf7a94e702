/*
 * Hands listeners the dispatcher the poster passed in; each listener registers its commands on
 * that object directly, so whatever it adds lands in that same tree.
 */
package dev.jonas.skarrn.neo.neoforge.event;

import com.mojang.brigadier.CommandDispatcher;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.minecraft.class_2168;

/** Posted when the server builds its command tree. */
public class RegisterCommandsEvent extends Event {
    private final CommandDispatcher<class_2168> dispatcher;

    public RegisterCommandsEvent(CommandDispatcher<class_2168> dispatcher) {
        this.dispatcher = dispatcher;
    }

    public CommandDispatcher<class_2168> getDispatcher() {
        return dispatcher;
    }
}
