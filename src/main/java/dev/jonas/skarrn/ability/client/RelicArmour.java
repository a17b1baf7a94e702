package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.neo.client.legacy.HumanoidModel;
import dev.jonas.skarrn.neo.neoforge.client.extensions.common.IClientItemExtensions;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;

/**
 * The cloak and crown as they are worn: a hand-built humanoid model for each.
 *
 * <p>Each model starts from an empty biped (every part present, with the biped's own pivots)
 * and then fills in only the parts the relic covers. Both are baked on a 64×64 sheet.</p>
 */
public final class RelicArmour {

    /** Layer of the maw cloak. */
    public static final class_5601 CLOAK = new class_5601(
            class_2960.method_60655("bestiary", "maw_cloak"), "main");
    /** Layer of the storm crown. */
    public static final class_5601 CROWN = new class_5601(
            class_2960.method_60655("bestiary", "storm_crown"), "main");

    /**
     * Null until the first draw builds them, and null again after forget().
     */
    private static HumanoidModel<class_1309> cloakModel;
    private static HumanoidModel<class_1309> crownModel;

    private RelicArmour() {}

    /** All biped parts, empty, at the biped's own pivots. */
    private static class_5610 bare(class_5609 mesh) {
        class_5610 root = mesh.method_32111();
        // All seven parts are added so every biped part exists, even those a relic leaves empty.
        for (String name : new String[]{"head", "hat", "body",
                "right_arm", "left_arm", "right_leg", "left_leg"}) {
            // right* sits at -x, left* at +x.
            class_5603 at = switch (name) {
                case "right_arm" -> class_5603.method_32090(-5, 2, 0);
                case "left_arm" -> class_5603.method_32090(5, 2, 0);
                case "right_leg" -> class_5603.method_32090(-1.9F, 12, 0);
                case "left_leg" -> class_5603.method_32090(1.9F, 12, 0);
                default -> class_5603.field_27701;
            };
            root.method_32117(name, class_5606.method_32108(), at);
        }
        return root;
    }

    /**
     * The layer baked by {@code EntityRenderersEvent.RegisterLayerDefinitions}, on a 64×64
     * sheet: a body of cloth and caps over both shoulders.
     */
    public static class_5607 cloak() {
        class_5609 mesh = new class_5609();
        // Parts added again below under a biped name take the place of the empty ones from bare().
        // They reuse bare()'s pivots so they line up with the player's limbs.
        class_5610 b = bare(mesh);
        b.method_32117("body", class_5606.method_32108()
                .method_32101(0, 0).method_32097(-5, -0.5F, -3, 10, 5, 6)
                // The body, slightly inflated so it sits over the player's own.
                .method_32101(0, 12).method_32098(-4, 0, -2, 8, 12, 4, new class_5605(0.45F))
                // Hanging down the back.
                .method_32101(32, 0).method_32097(-4.5F, 1, 2.6F, 9, 16, 1)
                .method_32101(40, 20).method_32097(-3.5F, -2, 2, 7, 3, 3),
            class_5603.field_27701);
        // Shoulder caps, laid over the arm tops.
        b.method_32117("right_arm", class_5606.method_32108()
            .method_32101(0, 32).method_32097(-3.5F, -2.5F, -2.5F, 5, 4, 5),
            class_5603.method_32090(-5, 2, 0));
        // Mirror of the right cap. About its pivot the right box spans x -3.5 to 1.5, and this one
        // -1.5 to 3.5.
        b.method_32117("left_arm", class_5606.method_32108()
            .method_32101(20, 32).method_32097(-1.5F, -2.5F, -2.5F, 5, 4, 5),
            class_5603.method_32090(5, 2, 0));
        // The texture offsets above assume this 64×64 sheet; change both together.
        return class_5607.method_32110(mesh, 64, 64);
    }

    /** A circlet on the head with upright tines around its rim and small cubes above. */
    public static class_5607 crown() {
        class_5609 mesh = new class_5609();
        class_5610 b = bare(mesh);
        // Every part rides the head, so it turns with it.
        class_5606 h = class_5606.method_32108()
            .method_32101(0, 0).method_32097(-4.5F, -6.5F, -4.5F, 9, 1, 9);
        // Tines: x, z, height, texture u, texture v.
        float[][] horns = {
            {-0.5F, -4.5F, 6, 0, 12}, {-3.5F, -4.5F, 3, 4, 12},
            {2.5F, -4.5F, 3, 8, 12}, {-4.5F, -1.5F, 4, 12, 12},
            {3.5F, -1.5F, 4, 16, 12}, {-4.5F, 2, 3, 20, 12},
            {3.5F, 2, 3, 24, 12}, {-0.5F, 3.5F, 4, 28, 12}
        };
        // The circlet spans x and z -4.5 to 4.5. The tine x values, from -4.5 up to 3.5, keep each
        // 1-wide tine inside that rim.
        for (float[] o : horns) {
            float x = o[0];
            float len = o[2];
            // Each tine's box ends at y -6.5, the top face of the circlet, so it stands on the
            // rim. A height-6 tine spans y -12.5 to -6.5. Heights and texture offsets are whole
            // numbers, so the int casts lose nothing.
            h.method_32101((int) o[3], (int) o[4])
                .method_32097(x, -6.5F - len, o[1], 1, (int) len, 1);
        }
        // Small loose cubes above the crown.
        h.method_32101(0, 22).method_32097(-2, -10.5F, -4.5F, 1, 1, 1)
            .method_32101(4, 22).method_32097(1, -11.5F, -4.5F, 1, 1, 1)
            .method_32101(8, 22).method_32097(-5.5F, -9.5F, -1.5F, 1, 1, 1)
            .method_32101(12, 22).method_32097(4.5F, -9.5F, -1.5F, 1, 1, 1);
        // Pivot at zero, as in bare(), so the whole crown turns with the head.
        b.method_32117("head", h, class_5603.field_27701);
        return class_5607.method_32110(mesh, 64, 64);
    }

    /**
     * The worn look of the cloak, as {@link IClientItemExtensions} overriding
     * {@code getHumanoidArmorModel}. The model is built on the first draw and dropped again by
     * {@link #forget()}.
     */
    public static final IClientItemExtensions CLOAK_LOOK = new IClientItemExtensions() {
        @Override
        public HumanoidModel<?> getHumanoidArmorModel(class_1309 wearer, class_1799 itemStack,
                                                      class_1304 equipmentSlot,
                                                      HumanoidModel<?> original) {
            // One model, built from the baked CLOAK layer on first use, serves every wearer, stack
            // and slot; the arguments are not consulted. It stays until forget() clears it.
            if (RelicArmour.cloakModel == null) {
                RelicArmour.cloakModel = new HumanoidModel<>(class_310.method_1551().method_31974()
                    .method_32072(RelicArmour.CLOAK));
            }
            return RelicArmour.cloakModel;
        }
    };

    /** The worn look of the crown; see {@link #CLOAK_LOOK}. */
    public static final IClientItemExtensions CROWN_LOOK = new IClientItemExtensions() {
        @Override
        public HumanoidModel<?> getHumanoidArmorModel(class_1309 wearer, class_1799 itemStack,
                                                      class_1304 equipmentSlot,
                                                      HumanoidModel<?> original) {
            if (RelicArmour.crownModel == null) {
                RelicArmour.crownModel = new HumanoidModel<>(class_310.method_1551().method_31974()
                    .method_32072(RelicArmour.CROWN));
            }
            return RelicArmour.crownModel;
        }
    };

    /** Throw away the baked models, for the next draw to rebuild them. */
    public static void forget() {
        // Called once the layers have been baked again; the next draw rebuilds from them.
        crownModel = null;
        cloakModel = null;
    }
}
