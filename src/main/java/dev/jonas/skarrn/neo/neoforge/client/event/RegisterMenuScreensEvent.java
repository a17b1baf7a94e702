package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.Event;

/** Posted once on the client to tie menu types to their screens; the mod has no menus. */
public class RegisterMenuScreensEvent extends Event {
}
