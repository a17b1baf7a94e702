// Stand-in for Mod Menu's mod list ("Mods"): a line for each loaded mod; a mod whose Mod Menu entry point ("modmenu")
// makes a config screen gets a button that opens it over this list. Done goes back.
package host;

import com.terraformersmc.modmenu.api.ModMenuApi;
import java.util.Map;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

final class ModsScreen extends class_437 {
    private final class_437 parent;
    private final Map<String, String> menus;

    /** menus: each mod's Mod Menu entry point class, by mod id. */
    ModsScreen(class_437 parent, Map<String, String> menus) {
        super(class_2561.method_43470("Mods"));
        this.parent = parent;
        this.menus = menus;
    }

    @Override
    protected void method_25426() {
        int y = 30;
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            String id = mod.getMetadata().getId();
            if (!menus.containsKey(id)) continue;
            String name = mod.getMetadata().getName();
            method_37063(class_4185.method_46430(class_2561.method_43470(name + ": Config"), b -> {
                try {
                    ModMenuApi api = (ModMenuApi) Class.forName(menus.get(id)).getDeclaredConstructor().newInstance();
                    class_437 screen = api.getModConfigScreenFactory().create(this);
                    if (screen != null) field_22787.method_1507(screen);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }).method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
            y += 24;
        }
        method_37063(class_4185.method_46430(class_5244.field_24334, b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 - 28, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 12, -1);
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            context.method_25300(field_22793, mod.getMetadata().getName() + " " + mod.getMetadata().getVersion().getFriendlyString(), field_22789 / 2, 0, -1);
        }
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
