package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.ability.Relics;
import dev.jonas.skarrn.ability.Snapper;
import dev.jonas.skarrn.beasts.client.BeastModel;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.EventPriority;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.client.legacy.LivingEntityRenderer;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.client.legacy.PlayerModel;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderPlayerEvent;
import dev.jonas.skarrn.neo.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import net.minecraft.class_12249;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_742;

/**
 * Client side of the relics: the snapper's renderer, the worn armour looks, and the player
 * forms. In ink form the player is not drawn at all; in molten form a golem is drawn in his
 * place, moving with the player's own animation.
 *
 * <p>On {@code RenderPlayerEvent.Pre} the player's model is posed as usual and its limb angles
 * are copied onto the golem's bones; then the event is cancelled and the golem renderer
 * draws instead.</p>
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class RelicsClient {

    private RelicsClient() {}

    /** How large the molten form is drawn for a player; 1 unless replaced. */
    public static ToDoubleFunction<class_1657> SIZE =
        e -> 1.0;

    /** The snapper's renderer, and the player-form listener. */
    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(Relics.SNAPPER.get(), SnapperRenderer::new);
        // HIGH priority runs it ahead of NORMAL and lower listeners on RenderPlayerEvent.Pre.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, RelicsClient::player);
    }

    /** The beast layers and the armour layers. */
    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        BeastModel.register(event, GOLEM, SNAPPER);
        event.registerLayerDefinition(RelicArmour.CLOAK, RelicArmour::cloak);
        event.registerLayerDefinition(RelicArmour.CROWN, RelicArmour::crown);
    }

    @SubscribeEvent
    public static void looks(RegisterClientExtensionsEvent event) {
        event.registerItem(RelicArmour.CLOAK_LOOK, Relics.MAW_CLOAK.get());
        event.registerItem(RelicArmour.CROWN_LOOK, Relics.STORM_CROWN.get());
    }

    private static MoltenRenderer molten;

    /** Builds the molten-form renderer once the baked layers are reachable. */
    @SubscribeEvent
    public static void built(EntityRenderersEvent.AddLayers event) {
        molten = new MoltenRenderer(event.getContext());
        // Drop the armour models so they are rebuilt from the freshly baked layers.
        RelicArmour.forget();
    }

    /**
     * GOLEM's value is also the literal form name checked in player().
     */
    private static final String GOLEM = "molten_form";
    private static final String SNAPPER = "snapper";

    /** Hides the player in ink form and draws the golem in his place in molten form. */
    private static void player(RenderPlayerEvent.Pre event) {
        class_742 player = (class_742) event.getEntity();
        // Ink form is checked first, so a player in both forms is hidden, not drawn as the golem.
        if (Relics.in(player, "ink_form")) {
            event.setCanceled(true); // simply not drawn
            return;
        }
        // molten stays null until layers are added; until then a molten-form player is drawn as
        // himself.
        if (Relics.in(player, "molten_form") && molten != null) {
            event.setCanceled(true);
            // pose() reads this model; while it is unset, pose() leaves the golem's bones as they
            // are.
            molten.from = event.getRenderer().getModel();
            float age = class_3532.method_16439(
                event.getPartialTick(), player.field_5982, player.method_36454());
            molten.render(player, age, event.getPartialTick(),
                event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
            return;
        }
    }

    /** One part's rotation, guarded against parts the target model does not carry. */
    static void copy(class_630 to, class_630 from) {
        // Only the target is checked; from must be non-null. Only rotations are copied, so the
        // golem keeps its own pivots.
        if (to == null) {
            return;
        }
        to.field_3654 = from.field_3654;
        to.field_3675 = from.field_3675;
        to.field_3674 = from.field_3674;
    }

    /** A player, drawn as a molten golem: the golem's body over the player's own animation. */
    static final class MoltenRenderer extends LivingEntityRenderer<class_742, BeastModel<class_742>> {

        PlayerModel<class_742> from;

        MoltenRenderer(class_5617.class_5618 ctx) {
            // The model is passed as null and set on the next line, because it needs this::pose,
            // which cannot be referenced before super returns.
            super(ctx, null, 0.7F);
            this.model = new BeastModel<>(ctx.method_32167(BeastModel.layer(GOLEM)), GOLEM, this::pose);
            if (BeastModel.glows(GOLEM)) {
                this.addLayer(new Glow<>(this, GOLEM));
            }
        }

        private void pose(BeastModel<?> kin, class_742 player,
                          float age, float partial) {
            if (from == null) {
                return;
            }
            PlayerModel<class_742> m = from;
            // Run the player model's own animation for this frame.
            m.attackTime = player.method_6055(partial);
            m.riding = player.method_5765();
            m.young = false;
            m.crouching = player.method_18276();
            float swing = player.field_42108.method_48572(partial);
            float ramp = Math.min(1.0F, player.field_42108.method_48570(partial));
            // Head yaw less body yaw, each interpolated: the head's turn relative to the body.
            float yaw = class_3532.method_17821(partial, player.field_6259, player.field_6241)
                - class_3532.method_17821(partial, player.field_6220, player.field_6283);
            m.setupAnim(player, swing, ramp, age, yaw,
                class_3532.method_16439(partial, player.field_6004, player.method_36455()));
            // Each limb, as the player model posed it.
            copy(kin.bone("head"), m.head);
            copy(kin.bone("body"), m.body);
            copy(kin.bone("arm_r"), m.rightArm);
            copy(kin.bone("arm_l"), m.leftArm);
            copy(kin.bone("leg_r"), m.rightLeg);
            copy(kin.bone("leg_l"), m.leftLeg);
            // Runs after the copies, so it scales the angles the player model produced rather than
            // replacing them.
            heavy(kin, player, swing, ramp, age, partial);
        }

        /**
         * Makes the golem move heavily: a shorter leg swing, a body sway with the step, a lowered
         * head swing, and, while the slam is active, both arms raised overhead and brought down.
         * The slam's start age is kept per entity id.
         */
        private final Map<Integer, Float> raised = new HashMap<>();

        private void heavy(BeastModel<?> kin, class_742 player, float swing,
                           float ramp, float age, float partial) {
            class_630 body = kin.bone("body");
            class_630 head = kin.bone("head");
            class_630 armR = kin.bone("arm_r");
            class_630 armL = kin.bone("arm_l");
            class_630 legR = kin.bone("leg_r");
            class_630 legL = kin.bone("leg_l");
            // With ramp capped at 1, the body roll driven by r stays within ±0.09.
            float r = class_3532.method_15362(swing * 0.6662F);
            if (legR != null) {
                // Legs keep 60% of the copied swing, for a shorter stride.
                legR.field_3654 *= 0.6F;
            }
            if (legL != null) {
                legL.field_3654 *= 0.6F;
            }
            if (body != null) {
                body.field_3674 = r * 0.09F * ramp;
            }
            if (head != null) {
                head.field_3654 *= 0.5F;
            }
            // The start age is recorded on the first slam frame and dropped on the first frame
            // without the slam, so each new slam restarts from zero. Outside a slam, climb is -1,
            // which selects the non-slam branch.
            boolean rising = Relics.in(player, "molten_slam");
            if (!rising) {
                raised.remove(player.method_5628());
            }
            float climb = rising ? age - raised.computeIfAbsent(
                player.method_5628(), id -> age) : -1.0F;
            for (int side = -1; side <= 1; side += 2) {
                // Side -1 is the left arm and +1 the right, so a sideways roll of -side times a
                // value mirrors between them.
                class_630 arm = side < 0 ? armL : armR;
                if (arm == null) {
                    continue;
                }
                // c2 rises eased from 0 to 1 over climb 0 to 8, then falls linearly to 0 at climb
                // 10.5 (0.5 at 9.25) and stays 0. Arm pitch goes from 0.5 at c2 0 to -2.9 at c2 1.
                if (climb >= 0) {
                    // Raised over eight ticks, then dropped over two and a half.
                    float c2 = climb < 8 ? ease(climb / 8F)
                        : Math.max(0F, 1F - (climb - 8F) / 2.5F);
                    arm.field_3654 = class_3532.method_16439(c2, 0.5F, -2.9F);
                    arm.field_3674 = -side * 0.25F * c2;
                    arm.field_3675 = 0F;
                } else {
                    // Outside a slam: half the arm swing unless attacking, and the arms hang
                    // slightly outward.
                    if (player.method_6055(partial) <= 0) {
                        arm.field_3654 *= 0.5F;
                    }
                    arm.field_3674 += -side * 0.14F;
                }
            }
        }

        /**
         * Smoothstep on input clamped to 0..1: ease(0.25) = 0.15625, ease(0.5) = 0.5.
         */
        private static float ease(float x) {
            x = class_3532.method_15363(x, 0, 1);
            return x * x * (3 - 2 * x);
        }

        @Override
        public class_2960 getTextureLocation(class_742 player) {
            return BeastModel.texture(GOLEM);
        }

        @Override
        protected void scale(class_742 player, class_4587 pose, float partial) {
            // A SIZE of 3 draws at 2, and 0.1 draws at 0.5.
            float s = (float) Math.max(0.5, Math.min(2.0, SIZE.applyAsDouble(player)));
            pose.method_22905(s, s, s);
        }

        @Override
        protected boolean shouldShowName(class_742 player) {
            // No name tag is drawn over the golem.
            return false;
        }
    }

    /** The snapper: a two-segment stem with a head and a jaw that lunges and bites. */
    static final class SnapperRenderer
        extends MobRenderer<Snapper, BeastModel<Snapper>> {

        SnapperRenderer(class_5617.class_5618 ctx) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(SNAPPER)),
                SNAPPER, SnapperRenderer::pose), 0.35F);
            this.model.follow = 1.0F;
        }

        @Override
        public class_2960 getTextureLocation(Snapper animal) {
            return BeastModel.texture(SNAPPER);
        }

        // Grows in to full size over its first ten ticks.
        @Override
        protected void scale(Snapper animal, class_4587 pose, float partial) {
            // Scale grows from 0 at tick 0 to 1.3 at tick 10, for example 0.65 at tick 5.
            float grown = 1.3F * Math.min(1.0F, (animal.field_6012 + partial) / 10F);
            pose.method_22905(grown, grown, grown);
        }

        private static float ease(float x) {
            x = class_3532.method_15363(x, 0, 1);
            return x * x * (3 - 2 * x);
        }

        /**
         * Idle sway, and the bite: drawing back by bending the two stem segments while the jaw
         * opens, then lunging forward as the jaw snaps shut, shaking, and settling back.
         */
        static void pose(BeastModel<?> kin, Snapper animal,
                          float age, float partial) {
            float play = class_3532.method_15374(age * 0.08F) * 0.08F;
            float t = (animal.field_6012 + partial) - animal.biteAt;
            // Bite timeline, in ticks since the bite began.
            float coil = 0F;
            float spring = 0F;
            float open = 0F;
            float shut = 0F;
            float drag = 0F; // the shake once the jaw has shut
            int snap = 9;
            // Bite phases, with snap at 9: coil and open over t 0 to 7, unwind over 7 to 9, shake
            // over 9 to 19, settle over 19 to 32. The window end 32 equals snap + 10 + 13, so
            // changing snap means changing it too. Outside the window every phase value stays 0.
            if (t >= 0F && t < 32F) {
                if (t < snap - 2) {
                    float u = ease(t / (snap - 2));
                    coil = u;
                    open = u; // coil and open together: drawing back is what opens it
                } else if (t < snap) {
                    float u = (t - (snap - 2)) / 2F;
                    coil = 1F - u;
                    spring = u; // unwinds faster than it drew back
                    open = 1F - u;
                    shut = u;
                } else if (t < snap + 10) {
                    // The shake's amplitude falls linearly from 1 at t 9 to 0 at t 19.
                    spring = 1F;
                    shut = 1F;
                    // A fast shake dying out over ten ticks.
                    drag = class_3532.method_15374((t - snap) * 2.2F)
                        * (1F - (t - snap) / 10F);
                } else {
                    float u = ease((t - snap - 10) / 13F);
                    spring = 1F - u;
                    shut = 1F - u;
                }
            }
            // How far the lunge reaches, clamped.
            float squeeze = class_3532.method_15363(animal.lunge() / 2.2F, 0.3F, 1F);
            // squeeze is lunge()/2.2 held to 0.3..1: a lunge of 1.1 gives 0.5, and anything from
            // 2.2 up gives 1.
            class_630 stem = kin.bone("stem");
            class_630 stem2 = kin.bone("stem2");
            class_630 head = kin.bone("head");
            class_630 jaw = kin.bone("jaw");
            if (stem != null) {
                stem.field_3674 = play * (1F - spring) + drag * 0.12F;
                stem.field_3654 = 0.35F * coil - (0.55F + 0.35F * squeeze) * spring
                    + class_3532.method_15374(age * 0.06F) * 0.05F;
                stem.field_37939 = 1F + 0.4F * squeeze * spring; // stretches on the lunge
            }
            if (stem2 != null) {
                stem2.field_3654 = 0.3F * coil - (0.6F + 0.3F * squeeze) * spring
                    + class_3532.method_15374(age * 0.06F + 1F) * 0.06F;
                stem2.field_3674 = -play * 0.6F * (1F - spring);
                // At full squeeze and spring this segment stretches to 1.9, the first stem to 1.4.
                stem2.field_37939 = 1F + 0.9F * squeeze * spring;
            }
            if (head != null) {
                head.field_3654 = -0.5F * coil + (0.9F + 0.4F * squeeze) * spring
                    + class_3532.method_15374(age * 0.05F) * 0.04F;
            }
            if (jaw != null) {
                // The idle jaw wobble fades out as the jaw shuts.
                jaw.field_3654 = -0.35F * open + 0.72F * shut
                    + class_3532.method_15374(age * 0.12F) * 0.04F * (1F - shut);
            }
        }
    }

    /** The beast's glow texture, drawn at full brightness. */
    static final class Glow<T extends class_1309> extends RenderLayer<T, BeastModel<T>> {

        private final class_2960 tex;

        Glow(RenderLayerParent<T, BeastModel<T>> parent, String beast) {
            super(parent);
            tex = BeastModel.glowTexture(beast);
        }

        @Override
        public void render(class_4587 pose, class_4597 buffer,
                           int light, T animal, float swing, float ramp, float partial,
                           float age, float yaw, float pitch) {
            // The light passed in is ignored; a fixed value is used so the glow keeps full
            // brightness whatever the world light.
            this.getParentModel().renderToBuffer(pose,
                buffer.method_73477(class_12249.method_76014(tex)),
                0xF00000, class_4608.field_21444, -1);
        }
    }

}
