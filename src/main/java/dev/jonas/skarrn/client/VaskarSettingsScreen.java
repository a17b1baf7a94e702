/*
 * Settings screen for the mod, reached through a button added to every class_446 screen when its
 * init finishes, unless the mod with id "remains" is loaded. On init it lays out a title label, a
 * grey note, three on/off toggles and a done button in one 200-pixel column; each toggle reads its
 * starting value once and writes every change at once through SkarrnConfig or VaskarPrefs. Closing
 * the screen, including through the done button, hands control back to the screen it was opened
 * from.
 */
package dev.jonas.skarrn.client;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.VaskarPrefs;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.ModList;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ScreenEvent;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_446;
import net.minecraft.class_5244;
import net.minecraft.class_5676;
import net.minecraft.class_7842;
import net.minecraft.class_7919;

/** Vaskar's settings, opened from a button on the video settings screen. */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class VaskarSettingsScreen extends class_437 {
    /**
     * The screen that opened this one, shown again on close.
     */
    private final class_437 parent;

    VaskarSettingsScreen(class_437 parent) {
        super(class_2561.method_43471("vaskar.settings.title"));
        this.parent = parent;
    }

    @SubscribeEvent
    public static void video(ScreenEvent.Init.Post e) {
        // The pattern binding s gives both the screen width used to place the button and the
        // parent for the new screen.
        if (!(e.getScreen() instanceof class_446 s)) {
            return;
        }
        // When "remains" is loaded no button is added, so this screen cannot be opened from there.
        if (ModList.get().isLoaded("remains")) {
            return; // no button when Remains is loaded
        }
        // Top-right corner.
        e.addListener(class_4185.method_46430(
                        class_2561.method_43471("vaskar.settings.open"),
                        b -> class_310.method_1551().method_1507(new VaskarSettingsScreen(s)))
                .method_46434(s.field_22789 - 106, 6, 100, 20)
                .method_46436(class_7919.method_47407(
                        class_2561.method_43471("vaskar.settings.open.tip")))
                .method_46431());
    }

    @Override
    protected void method_25426() {
        // Centres the 200-pixel column horizontally; the labels and buttons below are placed
        // relative to x and y.
        int x = this.field_22789 / 2 - 100;
        int y = this.field_22790 / 4 + 4;
        // The first label spans the full width 36 pixels above the first toggle and shows
        // this.field_22785.
        this.method_37063(
                new class_7842(0, y - 36, this.field_22789, 9, this.field_22785, this.field_22793));
        // The note sits 22 pixels above the first toggle and is tinted 0xA0A0A0.
        this.method_37063(new class_7842(
                0, y - 22, this.field_22789, 9,
                class_2561.method_43471("vaskar.settings.note").method_27694(style -> style.method_36139(0xA0A0A0)),
                this.field_22793));

        // The starting value is read once here, so a change made elsewhere while the screen is
        // open only shows after init runs again.
        this.method_37063(class_5676.method_32614(SkarrnConfig.menuButtons())
                .method_32618(v -> class_7919.method_47407(class_2561.method_43471("vaskar.settings.buttons.tip")))
                .method_32617(x, y, 200, 20, class_2561.method_43471("vaskar.settings.buttons"),
                        (b, v) -> SkarrnConfig.setMenuButtons(v)));

        this.method_37063(class_5676.method_32614(SkarrnConfig.loadingScreen())
                .method_32618(v -> class_7919.method_47407(class_2561.method_43471("vaskar.settings.loading.tip")))
                .method_32617(x, y + 24, 200, 20, class_2561.method_43471("vaskar.settings.loading"),
                        (b, v) -> SkarrnConfig.setLoadingScreen(v)));

        // The same "title_scenes" key is used for reading and for writing, so a mismatch would
        // leave the toggle showing a stale value.
        this.method_37063(class_5676.method_32614(VaskarPrefs.on("title_scenes"))
                .method_32618(v -> class_7919.method_47407(class_2561.method_43471("vaskar.settings.menu.tip")))
                .method_32617(x, y + 48, 200, 20, class_2561.method_43471("vaskar.settings.menu"),
                        (b, v) -> VaskarPrefs.set("title_scenes", v)));

        // Placed at y + 84, which leaves a 16-pixel gap below the last toggle that ends at y + 68.
        this.method_37063(class_4185.method_46430(
                        class_5244.field_24334, b -> this.method_25419())
                .method_46434(x, y + 84, 200, 20)
                .method_46431());
    }

    @Override
    public void method_25419() {
        // If field_22787 is null nothing happens, and the screen stays open.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }
}
