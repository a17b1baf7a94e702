package dev.jonas.skarrn.neo.neoforge.client.event;

import com.mojang.brigadier.CommandDispatcher;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.minecraft.class_2168;
import net.minecraft.class_7157;

/** Posted when the client builds its own commands. */
public class RegisterClientCommandsEvent extends Event {
    private final CommandDispatcher<class_2168> dispatcher;

    /** The build context is part of the poster's shape; no listener reads it. */
    public RegisterClientCommandsEvent(CommandDispatcher<class_2168> dispatcher, class_7157 context) {
        this.dispatcher = dispatcher;
    }

    public CommandDispatcher<class_2168> getDispatcher() {
        return dispatcher;
    }
}
