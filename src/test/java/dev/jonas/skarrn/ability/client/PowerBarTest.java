/*
 * Checks the client's power bar without a world: the short labels PowerBar.key gives bound keys,
 * and the dark covers PowerBar.render draws over cooling abilities. client() reuses a running
 * client if there is one, else builds one over a temporary folder. It then puts English names for
 * the used keys into the language table, because the labels derive from those names. Recorder
 * overrides the draw context's fill and keeps every fill, so covers can be found by position and
 * colour. Shared static state is put back in finally blocks: the primary key binding, the client's
 * player and the CLIENT entry.
 */
package dev.jonas.skarrn.ability.client;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.jonas.skarrn.ability.Abilities;

import host.Resources;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2477;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class PowerBarTest {
    @TempDir
    static Path dir;
    private static class_310 mc;

    private static class_3675.class_306 key(int code) {
        return class_3675.class_307.field_1668.method_1447(code);
    }

    /** The client, and the English key names the game shows. */
    @BeforeAll
    static void client() {
        // Reusing the existing client keeps one instance per JVM when another test already made
        // it.
        mc = class_310.method_1551() != null ? class_310.method_1551() : new class_310(dir.toFile(), new Resources(class_3264.field_14188));
        var names = class_2477.method_10517().translations;
        names.put(class_3675.class_307.field_1672.method_1447(GLFW.GLFW_MOUSE_BUTTON_RIGHT).method_1441(), "Right Button");
        names.put(key(GLFW.GLFW_KEY_SPACE).method_1441(), "Space");
        names.put(key(GLFW.GLFW_KEY_LEFT_SHIFT).method_1441(), "Left Shift");
        names.put(key(GLFW.GLFW_KEY_ENTER).method_1441(), "Enter");
        names.put(key(GLFW.GLFW_KEY_R).method_1441(), "R");
        names.put(key(GLFW.GLFW_KEY_G).method_1441(), "G");
    }

    @Test
    void keyLabelsNameTheBoundKeyShortly() {
        // The key bound to POWERS[0] is kept so the finally block can rebind it. Otherwise later
        // tests would find Enter on the primary power.
        class_3675.class_306 was = PowerKeys.POWERS[0].field_1655;
        try {
            // assertAll runs every check and reports all failures. The rebinding lambda comes
            // last, after R has been checked.
            assertAll(
                    () -> assertEquals("RMB", PowerBar.key(mc, Abilities.Key.USE)),
                    () -> assertEquals("SPC", PowerBar.key(mc, Abilities.Key.JUMP)),
                    () -> assertEquals("SHF", PowerBar.key(mc, Abilities.Key.SNEAK)),
                    () -> assertEquals("R", PowerBar.key(mc, Abilities.Key.PRIMARY)),
                    () -> {
                        PowerKeys.POWERS[0].method_1422(key(GLFW.GLFW_KEY_ENTER));
                        // Enter shortens to its first three letters with the case of its name
                        // kept: Ent.
                        assertEquals("Ent", PowerBar.key(mc, Abilities.Key.PRIMARY));
                    });
        } finally {
            PowerKeys.POWERS[0].method_1422(was);
        }
    }

    /** Keeps the fills the bar draws, as {x1, y1, x2, y2, colour}. */
    static class Recorder extends class_332 {
        final List<int[]> fills = new ArrayList<>();

        Recorder(class_310 client) {
            super(client);
        }

        @Override
        public void method_25294(int x1, int y1, int x2, int y2, int color) {
            fills.add(new int[] {x1, y1, x2, y2, color});
        }
    }

    @Test
    void aCoolingAbilityIsCoveredFromTheTopByTheShareLeft() {
        class_746 was = mc.field_1724;
        class_1792 relic = new class_1792(new class_1792.class_1793());
        Abilities.add("bar_own", Abilities.Key.PRIMARY, () -> relic, 200, 0xFF8040, (l, p, s) -> true, "bestiary_test");
        Abilities.add("bar_item", Abilities.Key.SECONDARY, () -> relic, -100, 0x40FF80, (l, p, s) -> true, "bestiary_test");
        class_746 me = new class_746(mc, new class_638(), new GameProfile(UUID.randomUUID(), "me"));
        me.method_6122(class_1268.field_5808, new class_1799(relic));
        mc.field_1724 = me;
        long now = me.method_73183().method_75260();
        // The CLIENT entry holds the end tick and the full length: 50 of 200 ticks left, a
        // quarter.
        Abilities.CLIENT.put("bar_own", new long[] {now + 50, 200});
        // The item's own cooldown of 100 ticks starts now, so all of it is left.
        me.method_7357().method_62835(new class_1799(relic), 100);
        Recorder g = new Recorder(mc);
        try {
            // The lambda passes partial tick 0, so the drawn shares come from whole ticks only.
            PowerBar.render(g, ignoreFreeze -> 0f);
        } finally {
            mc.field_1724 = was;
            Abilities.CLIENT.remove("bar_own");
        }
        // The expected row top lies 6 + 22 = 28 pixels above the bottom of the draw area.
        int y = g.method_51443() - 6 - 22;
        // own cooldown: a quarter left of 200 ticks; item cooldown: all of it left
        assertTrue(g.fills.stream().anyMatch(f -> f[0] == 7 && f[1] == y + 1 && f[3] == y + 1 + 5 && f[4] == 0xB0000000));
        // The item slot at x 32, 25 to the right, is covered over its full 20 pixels because all
        // its cooldown is left.
        assertTrue(g.fills.stream().anyMatch(f -> f[0] == 32 && f[1] == y + 1 && f[3] == y + 1 + 20 && f[4] == 0xB0000000));
        // Text in drawing order: 50 ticks round up to 3 seconds, key R, then 100 ticks make 5
        // seconds, key G.
        assertEquals(List.of("3", "R", "5", "G"), g.drawnText);
    }
}
