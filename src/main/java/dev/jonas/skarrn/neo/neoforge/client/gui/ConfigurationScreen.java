package dev.jonas.skarrn.neo.neoforge.client.gui;

import dev.jonas.skarrn.neo.fml.ModContainer;
import dev.jonas.skarrn.neo.fml.loading.FMLPaths;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7842;

/**
 * A mod's settings screen. The settings live in TOML files that are reloaded when they change,
 * so the screen names the folder they are in; Done returns to the screen it was opened from.
 */
public class ConfigurationScreen extends class_437 {
    private final class_437 parent;

    public ConfigurationScreen(ModContainer mod, class_437 parent) {
        super(class_2561.method_43470(mod.getModInfo().name()));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int y = this.field_22790 / 4;
        this.method_37063(new class_7842(0, y, this.field_22789, 9, this.field_22785, this.field_22793));
        this.method_37063(new class_7842(0, y + 20, this.field_22789, 9,
                class_2561.method_43470(FMLPaths.CONFIGDIR.get().toString()), this.field_22793));
        this.method_37063(class_4185.method_46430(class_5244.field_24334, b -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 100, y + 48, 200, 20)
                .method_46431());
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
    }
}
