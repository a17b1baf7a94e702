// Stand-in for Minecraft's Blocks (intermediary class_2246): the vanilla blocks the mod reads,
// registered under their ids (ids not known here are named block_<field number>).
package net.minecraft;

/**
 * Each block has only the settings shown and a plain Block or bare stub class, so Minecraft's
 * drops, ticking and special behaviour are absent. A one-value strength sets hardness and blast
 * resistance alike, as in Minecraft, so the 1.5 given to most blocks here often differs from the
 * game's figures.
 */
public class class_2246 {
    public static final class_2248 field_9975 = reg("block_9975", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_9977 = reg("block_9977", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_9979 = reg("sandstone", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_9986 = reg("block_9986", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_9989 = reg("block_9989", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10006 = reg("prismarine_bricks", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10007 = reg("block_10007", new class_2482(s().method_9632(1.5F)));
    public static final class_2248 field_10010 = reg("block_10010", new class_2465(s().method_9632(1.5F)));
    public static final class_2248 field_10014 = reg("block_10014", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10020 = reg("block_10020", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10029 = reg("block_10029", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10030 = reg("block_10030", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10033 = reg("block_10033", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10034 = reg("chest", new class_2281(s().method_9632(1.5F)));
    public static final class_2248 field_10036 = reg("fire", new class_4770(s().method_9634().method_51371().method_9618().method_9631(x -> 15)) {});
    public static final class_2248 field_10037 = reg("block_10037", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10056 = reg("block_10056", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10071 = reg("block_10071", new class_2482(s().method_9632(1.5F)));
    /**
     * Minecraft's magma block hurts entities standing on it; this plain Block has no stepping
     * behaviour, so it does not.
     */
    public static final class_2248 field_10092 = reg("magma_block", new class_2248(s().method_9632(0.5F).method_9631(x -> 3)));
    public static final class_2248 field_10096 = reg("block_10096", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10099 = reg("wall_torch", plain(s().method_9634().method_9618().method_9631(x -> 14), class_2741.field_12481));
    /**
     * Minecraft's sand falls when unsupported and has hardness 0.5; this plain Block neither falls
     * nor matches that hardness.
     */
    public static final class_2248 field_10102 = reg("sand", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10110 = reg("frosted_ice", new class_2248(s().method_9632(0.5F).method_9628(0.98F)));
    /**
     * Minecraft's fern is a plant block without collision that breaks at once; this one is a full
     * block of hardness 1.5 and not a class_2261, as are tall_grass, short_grass and dead_bush
     * below.
     */
    public static final class_2248 field_10112 = reg("fern", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10114 = reg("block_10114", new class_2248(s().method_9632(1.5F)));
    /**
     * Minecraft's andesite, granite and diorite have blast resistance 6.0, not the 1.5 this
     * single-value strength gives.
     */
    public static final class_2248 field_10115 = reg("andesite", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10117 = reg("block_10117", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10123 = reg("block_10123", new class_2248(s().method_9632(1.5F)));
    /**
     * A plain Block here, where Minecraft uses its own air block class.
     */
    public static final class_2248 field_10124 = reg("air", new class_2248(s().method_26250()));
    public static final class_2248 field_10131 = reg("block_10131", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10132 = reg("block_10132", plain(s().method_9632(1.5F), class_2741.field_12508));
    public static final class_2248 field_10135 = reg("prismarine", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10143 = reg("block_10143", new class_2248(s().method_9632(1.5F)));
    /**
     * Minecraft's lava and water are fluid blocks with a level property; these plain Blocks have
     * no properties, so their states carry no level.
     */
    public static final class_2248 field_10164 = reg("lava", new class_2248(s().method_9634().method_51371().method_9631(x -> 15)));
    public static final class_2248 field_10166 = reg("block_10166", new class_2465(s().method_9632(1.5F)));
    public static final class_2248 field_10174 = reg("sea_lantern", new class_2248(s().method_9632(0.3F).method_9631(x -> 15)));
    public static final class_2248 field_10184 = reg("block_10184", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10194 = reg("block_10194", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10201 = reg("block_10201", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10205 = reg("block_10205", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10211 = reg("block_10211", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10214 = reg("tall_grass", new class_2248(s().method_9632(1.5F)));
    /**
     * Minecraft's grass block has a snowy property and can be fertilized; this plain Block has
     * neither.
     */
    public static final class_2248 field_10219 = reg("grass_block", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10225 = reg("packed_ice", new class_2248(s().method_9632(0.5F).method_9628(0.98F)));
    public static final class_2248 field_10234 = reg("block_10234", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10235 = reg("block_10235", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10244 = reg("block_10244", new class_2465(s().method_9632(1.5F)));
    public static final class_2248 field_10246 = reg("block_10246", new class_2533(s().method_9632(1.5F)));
    public static final class_2248 field_10251 = reg("block_10251", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10253 = reg("coarse_dirt", new class_2248(s().method_9632(1.5F)));
    /**
     * Minecraft's gravel falls and has hardness 0.6; this one does neither.
     */
    public static final class_2248 field_10255 = reg("gravel", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10262 = reg("block_10262", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10271 = reg("block_10271", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10280 = reg("block_10280", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10288 = reg("block_10288", new class_2244(s().method_9632(1.5F)));
    public static final class_2248 field_10292 = reg("block_10292", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10295 = reg("ice", new class_2248(s().method_9632(0.5F).method_9628(0.98F)));
    public static final class_2248 field_10297 = reg("dark_prismarine", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10313 = reg("block_10313", new class_2320(s().method_9634().method_9618().method_51371()));
    public static final class_2248 field_10323 = reg("block_10323", plain(s().method_9632(1.5F), class_2741.field_12481, class_2741.field_12537, class_2741.field_12484));
    public static final class_2248 field_10328 = reg("block_10328", new class_2248(s().method_9632(1.5F)));
    /**
     * A plain Block, so the support that Minecraft's torch needs below it is never checked.
     */
    public static final class_2248 field_10336 = reg("torch", new class_2248(s().method_9634().method_9618().method_9631(x -> 14)));
    public static final class_2248 field_10337 = reg("block_10337", plain(s().method_9632(1.5F), class_2741.field_12532));
    public static final class_2248 field_10340 = reg("stone", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10343 = reg("block_10343", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10344 = reg("block_10344", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10345 = reg("block_10345", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10359 = reg("block_10359", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10361 = reg("block_10361", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10382 = reg("water", new class_2248(s().method_9634().method_51371()));
    public static final class_2248 field_10384 = reg("blue_ice", new class_2248(s().method_9632(2.8F).method_9628(0.989F)));
    public static final class_2248 field_10409 = reg("block_10409", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10413 = reg("block_10413", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10415 = reg("block_10415", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10420 = reg("block_10420", plain(s().method_9632(1.5F), class_2741.field_12481));
    public static final class_2248 field_10428 = reg("dead_bush", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10436 = reg("block_10436", new class_2465(s().method_9632(1.5F)));
    /**
     * Minecraft gives cobblestone hardness 2.0 and blast resistance 6.0.
     */
    public static final class_2248 field_10445 = reg("cobblestone", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10446 = reg("block_10446", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10460 = reg("clay", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10466 = reg("block_10466", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10467 = reg("block_10467", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10471 = reg("block_10471", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10474 = reg("granite", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10477 = reg("snow", new class_2488(s().method_9632(0.1F).method_51371()));
    public static final class_2248 field_10479 = reg("short_grass", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10481 = reg("block_10481", plain(s().method_9632(1.5F), class_2741.field_12532));
    public static final class_2248 field_10483 = reg("block_10483", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10491 = reg("snow_block", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10500 = reg("block_10500", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10503 = reg("oak_leaves", new class_2397(s().method_9632(0.2F)));
    public static final class_2248 field_10508 = reg("diorite", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10515 = reg("block_10515", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10518 = reg("block_10518", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10520 = reg("podzol", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10521 = reg("block_10521", new class_2323(s().method_9632(1.5F)));
    public static final class_2248 field_10534 = reg("red_sand", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10535 = reg("block_10535", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10536 = reg("block_10536", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10540 = reg("obsidian", new class_2248(s().method_9629(50.0F, 1200.0F)));
    public static final class_2248 field_10541 = reg("block_10541", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10559 = reg("block_10559", new class_2248(s().method_9632(1.5F)));
    /**
     * Minecraft gives dirt hardness 0.5.
     */
    public static final class_2248 field_10566 = reg("dirt", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10569 = reg("block_10569", plain(s().method_9632(1.5F), class_2741.field_12481, class_2741.field_12508));
    public static final class_2248 field_10576 = reg("block_10576", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10588 = reg("block_10588", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10597 = reg("vine", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_10616 = reg("block_10616", plain(s().method_9632(1.5F), class_2741.field_12481));
    public static final class_2248 field_10624 = reg("block_10624", new class_2482(s().method_9632(1.5F)));
    public static final class_2248 field_10630 = reg("block_10630", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_16328 = reg("barrel", new class_3708(s().method_9632(1.5F)));
    public static final class_2248 field_16333 = reg("block_16333", new class_3865(s().method_9632(1.5F)) {});
    public static final class_2248 field_16541 = reg("lantern", new class_3749(s().method_9632(3.5F).method_9631(x -> 15)));
    /**
     * The light function ignores the state and always gives 15; Minecraft's campfire gives 15 only
     * while lit.
     */
    public static final class_2248 field_17350 = reg("campfire", new class_3922(s().method_9632(2.0F).method_9631(x -> 15)));
    public static final class_2248 field_18890 = reg("block_18890", new class_2482(s().method_9632(1.5F)));
    public static final class_2248 field_22090 = reg("block_22090", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_22091 = reg("block_22091", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_22092 = reg("block_22092", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_22110 = reg("soul_lantern", new class_3749(s().method_9632(3.5F).method_9631(x -> 10)));
    public static final class_2248 field_22122 = reg("block_22122", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_22123 = reg("block_22123", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_22124 = reg("block_22124", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_22132 = reg("block_22132", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_23078 = reg("block_23078", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_23079 = reg("block_23079", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_23151 = reg("block_23151", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_23869 = reg("block_23869", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_23872 = reg("block_23872", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_23873 = reg("block_23873", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_23874 = reg("block_23874", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_23876 = reg("block_23876", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_23879 = reg("block_23879", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_23985 = reg("block_23985", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_27099 = reg("block_27099", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_27112 = reg("block_27112", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_27114 = reg("block_27114", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_27165 = reg("tuff", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_27879 = reg("block_27879", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_28048 = reg("block_28048", plain(s().method_9632(1.5F), class_2741.field_28062, class_2741.field_28063, class_2741.field_12508));
    public static final class_2248 field_28673 = reg("block_28673", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_28675 = reg("block_28675", plain(s().method_9632(1.5F), class_2741.field_28716));
    public static final class_2248 field_28676 = reg("block_28676", plain(s().method_9632(1.5F), class_2741.field_28716));
    public static final class_2248 field_28677 = reg("block_28677", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_28680 = reg("block_28680", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_28681 = reg("block_28681", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_28682 = reg("block_28682", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_28683 = reg("block_28683", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_28685 = reg("block_28685", new class_2248(s().method_9632(1.5F)));
    /**
     * Minecraft's deepslate has an axis property and hardness 3.0; this plain Block has no
     * properties.
     */
    public static final class_2248 field_28888 = reg("deepslate", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_28904 = reg("block_28904", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_29032 = reg("block_29032", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_31037 = reg("block_31037", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_33510 = reg("block_33510", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_37545 = reg("block_37545", new class_2465(s().method_9632(1.5F)));
    public static final class_2248 field_37546 = reg("block_37546", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_37547 = reg("block_37547", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_37556 = reg("block_37556", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_37573 = reg("block_37573", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_37576 = reg("mud", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_42728 = reg("block_42728", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_42752 = reg("block_42752", new class_2248(s().method_9632(1.5F)));
    public static final class_2248 field_43227 = reg("block_43227", new class_2248(s().method_9632(1.5F)));

    private static class_4970.class_2251 s() {
        return class_4970.class_2251.method_9637();
    }

    private static class_2248 reg(String name, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(name), block);
    }

    private static class_2769<?>[] pending;

    private static class_2248 plain(class_4970.class_2251 settings, class_2769<?>... properties) {
        pending = properties;
        return new class_2248(settings) {
            @Override
            protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
                builder.method_11667(pending);
            }
        };
    }
}
