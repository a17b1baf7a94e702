// Stand-in for the few vanilla commands the mod's jobs are reached through (summon, give, enchant, kill, tp, damage,
// effect give, datapack list, gamemode, tick as "run n game ticks", place structure as world generation would place it, and execute if biome), on the server's dispatcher, for operators (level 2) as in the game.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.minecraft.class_12099;
import net.minecraft.class_1923;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1934;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2232;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_6626;
import net.minecraft.class_7869;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.class_8111;
import net.minecraft.class_9334;

/**
 * Registers cut-down forms of these commands behind one operator check. They take no entity
 * selectors, no relative ~ or ^ coordinates and no NBT or extra options, so give, enchant, tp and
 * gamemode act on the source's own player, and the entity arguments name a type where the game
 * takes a selector.
 */
final class Vanilla {
    private Vanilla() {
    }

    static void register(CommandDispatcher<class_2168> d, Game game) {
        d.register(class_2170.method_9247("summon").requires(Vanilla::op)
                .then(class_2170.method_9244("entity", class_2232.method_9441())
                        .executes(c -> summon(c, c.getSource().method_9222()))
                        .then(class_2170.method_9244("x", DoubleArgumentType.doubleArg())
                                .then(class_2170.method_9244("y", DoubleArgumentType.doubleArg())
                                        .then(class_2170.method_9244("z", DoubleArgumentType.doubleArg())
                                                .executes(c -> summon(c, new class_243(DoubleArgumentType.getDouble(c, "x"),
                                                        DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z")))))))));
        // The game's /give takes a target before the item; this one always gives to the source's
        // player.
        d.register(class_2170.method_9247("give").requires(Vanilla::op)
                .then(class_2170.method_9244("item", class_2232.method_9441())
                        .executes(c -> give(c, 1))
                        .then(class_2170.method_9244("count", IntegerArgumentType.integer(1))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        // The game's /enchant takes targets and fails above the enchantment's maximum level or on
        // an item or existing enchantments it cannot combine with. This one writes the id and
        // level into the held stack's component with no such check, replacing any level that id
        // already had.
        d.register(class_2170.method_9247("enchant").requires(Vanilla::op)
                .then(class_2170.method_9244("enchantment", class_2232.method_9441())
                        .executes(c -> enchant(c, 1))
                        .then(class_2170.method_9244("level", IntegerArgumentType.integer(1))
                                .executes(c -> enchant(c, IntegerArgumentType.getInteger(c, "level"))))));
        // With no argument the game's /kill kills the executing entity; this one never targets the
        // source and takes an entity type where the game takes a selector.
        d.register(class_2170.method_9247("kill").requires(Vanilla::op)
                .executes(c -> kill(c, null))
                .then(class_2170.method_9244("type", class_2232.method_9441())
                        .executes(c -> kill(c, class_2232.method_9443(c, "type")))));
        // Takes only absolute x y z for the source's player; the game's /tp also takes relative
        // coordinates, a destination entity and targets to move.
        d.register(class_2170.method_9247("tp").requires(Vanilla::op)
                .then(class_2170.method_9244("x", DoubleArgumentType.doubleArg())
                        .then(class_2170.method_9244("y", DoubleArgumentType.doubleArg())
                                .then(class_2170.method_9244("z", DoubleArgumentType.doubleArg())
                                        .executes(Vanilla::tp)))));
        d.register(class_2170.method_9247("place").requires(Vanilla::op)
                .then(class_2170.method_9247("structure").then(class_2170.method_9244("structure", class_2232.method_9441())
                        .executes(Vanilla::place))));
        d.register(class_2170.method_9247("damage").requires(Vanilla::op)
                .then(class_2170.method_9244("target", class_2232.method_9441())
                        .then(class_2170.method_9244("amount", FloatArgumentType.floatArg(0))
                                .executes(c -> damage(c, class_8111.field_42348.method_29177()))
                                .then(class_2170.method_9244("damageType", class_2232.method_9441())
                                        .executes(c -> damage(c, class_2232.method_9443(c, "damageType")))))));
        d.register(class_2170.method_9247("effect").requires(Vanilla::op)
                .then(class_2170.method_9247("give").then(class_2170.method_9244("target", class_2232.method_9441())
                        .then(class_2170.method_9244("effect", class_2232.method_9441())
                                .executes(c -> effect(c, 30))
                                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(1))
                                        .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"))))))));
        d.register(class_2170.method_9247("datapack").requires(Vanilla::op)
                .then(class_2170.method_9247("list").executes(Vanilla::datapacks)));
        // Takes only fixed integer coordinates and a biome id, with nothing chained after it; the
        // game's form also takes relative positions and biome tags and can run a further command.
        d.register(class_2170.method_9247("execute").requires(Vanilla::op)
                .then(class_2170.method_9247("if").then(class_2170.method_9247("biome")
                        .then(class_2170.method_9244("x", IntegerArgumentType.integer())
                                .then(class_2170.method_9244("y", IntegerArgumentType.integer())
                                        .then(class_2170.method_9244("z", IntegerArgumentType.integer())
                                                .then(class_2170.method_9244("biome", class_2232.method_9441()).executes(Vanilla::ifBiome))))))));
        // Takes a bare word matched against what method_8381 gives for each mode and sets only the
        // source's player; the game's /gamemode also takes a target.
        d.register(class_2170.method_9247("gamemode").requires(Vanilla::op)
                .then(class_2170.method_9244("mode", StringArgumentType.word()).executes(Vanilla::gamemode)));
        // Not the game's /tick, which is split into subcommands such as step: here a bare count is
        // added to game.pendingTicks and is also the result.
        d.register(class_2170.method_9247("tick").requires(Vanilla::op)
                .then(class_2170.method_9244("n", IntegerArgumentType.integer(1))
                        .executes(c -> {
                            int n = IntegerArgumentType.getInteger(c, "n");
                            game.pendingTicks += n;
                            c.getSource().method_9226(() -> class_2561.method_43470("Stepping " + n + " ticks"), false);
                            return n;
                        })));
    }

    private static boolean op(class_2168 s) {
        return s.method_75037().hasPermission(class_12099.field_63210);
    }

    private static int summon(CommandContext<class_2168> c, class_243 at) {
        class_2168 s = c.getSource();
        class_2960 id = class_2232.method_9443(c, "entity");
        class_1299<?> type = class_7923.field_41177.method_63535(id);
        class_1297 e = type == null ? null : type.method_5883(s.method_9225(), class_3730.field_16462);
        if (e == null) {
            s.method_9213(class_2561.method_43470("Unable to summon " + id));
            return 0;
        }
        e.method_5808(at.field_1352, at.field_1351, at.field_1350, e.method_36454(), e.method_36455());
        if (e instanceof class_1308 mob) mob.method_5943(s.method_9225(), s.method_9225().method_8404(class_2338.method_49638(at)), class_3730.field_16462, null);
        s.method_9225().method_30771(e);
        s.method_9226(() -> class_2561.method_43470("Summoned new ").method_10852(e.method_5476()).method_27693(" #" + e.method_5628()), true);
        return 1;
    }

    /** A structure started in the source's chunk, in any biome, its pieces generated chunk by chunk as world generation generates them. */
    private static int place(CommandContext<class_2168> c) {
        class_2168 s = c.getSource();
        class_3218 world = s.method_9225();
        class_2960 id = class_2232.method_9443(c, "structure");
        class_3195 structure = world.method_30349().method_30530(class_7924.field_41246).method_63535(id);
        if (structure == null) {
            s.method_9213(class_2561.method_43470("Unknown structure " + id));
            return 0;
        }
        class_2794 generator = world.method_14178().method_12129();
        class_7869 placements = world.method_14178().method_46642();
        class_3195.class_7150 start = structure.method_47932(new class_3195.class_7149(world.method_30349(), generator, generator.method_12098(),
                placements.method_46713(), world.method_14183(), placements.method_46714(), new class_1923(class_2338.method_49638(s.method_9222())),
                world, biome -> true)).orElse(null);
        if (start == null) {
            s.method_9213(class_2561.method_43470("Failed to generate structure " + id));
            return 0;
        }
        class_6626 pieces = new class_6626();
        start.generator().accept(pieces);
        for (class_3443 piece : pieces.pieces()) {
            class_3341 box = piece.method_14935();
            for (int x = box.method_35415() >> 4; x <= box.method_35418() >> 4; x++) {
                for (int z = box.method_35417() >> 4; z <= box.method_35420() >> 4; z++) {
                    class_1923 chunk = new class_1923(x, z);
                    piece.method_14931(world, world.method_27056(), generator, world.field_9229, new class_3341(chunk.method_8326(), world.method_31607(),
                            chunk.method_8328(), chunk.method_8327(), world.method_31600(), chunk.method_8329()), chunk, start.position());
                }
            }
        }
        s.method_9226(() -> class_2561.method_43470("Generated structure " + id + " at " + start.position().method_23854()), true);
        return 1;
    }

    /** Whether the biome at x y z is the one named, as the world's chunks hold it. */
    private static int ifBiome(CommandContext<class_2168> c) {
        class_2168 s = c.getSource();
        class_2338 at = new class_2338(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z"));
        if (!s.method_9225().method_23753(at).method_40226(class_2232.method_9443(c, "biome"))) {
            s.method_9213(class_2561.method_43470("Test failed"));
            return 0;
        }
        s.method_9226(() -> class_2561.method_43470("Test passed"), false);
        return 1;
    }

    private static int give(CommandContext<class_2168> c, int count) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        class_2168 s = c.getSource();
        class_3222 player = s.method_9207();
        class_2960 id = class_2232.method_9443(c, "item");
        class_1792 item = class_7923.field_41178.method_63535(id);
        if (item == null) {
            s.method_9213(class_2561.method_43470("Unknown item " + id));
            return 0;
        }
        class_1799 stack = new class_1799(item, count);
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
        s.method_9226(() -> class_2561.method_43470("Gave " + count + " " + id + " to " + player.method_5477().getString()), true);
        return count;
    }

    /** The enchantment at that level on the item in the player's main hand (stored as the stack's enchantments component). */
    private static int enchant(CommandContext<class_2168> c, int level) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        class_2168 s = c.getSource();
        class_3222 player = s.method_9207();
        class_1799 stack = player.method_6047();
        if (stack.method_7960()) {
            s.method_9213(class_2561.method_43470(player.method_5477().getString() + " is not holding any item"));
            return 0;
        }
        Map<class_2960, Integer> all = new LinkedHashMap<>(stack.method_58695(class_9334.ENCHANTMENTS, Map.of()));
        all.put(class_2232.method_9443(c, "enchantment"), level);
        stack.method_57379(class_9334.ENCHANTMENTS, all);
        s.method_9226(() -> class_2561.method_43470("Applied enchantment " + class_2232.method_9443(c, "enchantment") + " " + level + " to " + player.method_5477().getString() + "'s item"), true);
        return 1;
    }

    /** Without a type: the nearest entity that is not a player; with one: every entity of that type. */
    private static int kill(CommandContext<class_2168> c, class_2960 type) {
        class_2168 s = c.getSource();
        class_3218 world = s.method_9225();
        List<class_1297> targets = Game.near(world, s.method_9222(), 256).stream()
                .filter(e -> type == null ? !(e instanceof class_3222) : class_7923.field_41177.method_10221(e.method_5864()).equals(type))
                .limit(type == null ? 1 : Long.MAX_VALUE).toList();
        for (class_1297 e : targets) {
            if (e instanceof class_1309) e.method_64397(world, world.method_48963().method_48795(class_8111.field_44869), Float.MAX_VALUE);
            else e.method_31472();
        }
        if (targets.isEmpty()) s.method_9213(class_2561.method_43470("No entity was found"));
        else s.method_9226(() -> class_2561.method_43470("Killed " + (targets.size() == 1 ? targets.get(0).method_5476().getString() : targets.size() + " entities")), true);
        return targets.size();
    }

    /** The target: the nearest living entity of that type (the stand-in takes an entity type where the game takes a selector). */
    private static class_1309 target(class_2168 s, class_2960 type) {
        class_1309 target = (class_1309) Game.near(s.method_9225(), s.method_9222(), 256).stream()
                .filter(e -> e instanceof class_1309 && class_7923.field_41177.method_10221(e.method_5864()).equals(type)).findFirst().orElse(null);
        if (target == null) s.method_9213(class_2561.method_43470("No entity was found"));
        return target;
    }

    private static int damage(CommandContext<class_2168> c, class_2960 type) {
        class_2168 s = c.getSource();
        class_1309 target = target(s, class_2232.method_9443(c, "target"));
        float amount = FloatArgumentType.getFloat(c, "amount");
        class_5321<class_8110> key = class_5321.method_29179(class_7924.field_42534, type);
        if (target == null) return 0;
        if (s.method_9225().method_30349().method_30530(class_7924.field_42534).method_63535(type) == null) {
            s.method_9213(class_2561.method_43470("Can't find element '" + type + "' of type 'minecraft:damage_type'"));
            return 0;
        }
        if (!target.method_64397(s.method_9225(), s.method_9225().method_48963().method_48795(key), amount)) {
            s.method_9213(class_2561.method_43470("Target is invulnerable to the given damage type"));
            return 0;
        }
        s.method_9226(() -> class_2561.method_43470("Applied " + amount + " damage to " + target.method_5476().getString()), true);
        return 1;
    }

    private static int effect(CommandContext<class_2168> c, int seconds) {
        class_2168 s = c.getSource();
        class_1309 target = target(s, class_2232.method_9443(c, "target"));
        class_2960 id = class_2232.method_9443(c, "effect");
        class_1291 effect = class_7923.field_41174.method_63535(id);
        if (target == null) return 0;
        if (effect == null) {
            s.method_9213(class_2561.method_43470("Can't find element '" + id + "' of type 'minecraft:mob_effect'"));
            return 0;
        }
        if (!target.method_6092(new class_1293(class_7923.field_41174.method_47983(effect), seconds * 20))) {
            s.method_9213(class_2561.method_43470("Unable to apply this effect (target is either immune to effects, or has something stronger)"));
            return 0;
        }
        s.method_9226(() -> class_2561.method_43470("Applied effect " + id + " to " + target.method_5476().getString()), true);
        return 1;
    }

    /** The data packs: the game's, the mods' (Fabric's), then the mods' built-in packs, enabled or only offered. */
    private static int datapacks(CommandContext<class_2168> c) {
        List<String> enabled = new ArrayList<>(List.of("[vanilla]", "[fabric]")), available = new ArrayList<>();
        for (ResourceManagerHelper.BuiltinPack p : ResourceManagerHelper.BUILTIN_PACKS) {
            (p.activationType() == ResourcePackActivationType.NORMAL ? available : enabled).add("[" + p.id() + "]");
        }
        // The enabled list starts from a fixed "[vanilla]" and "[fabric]", and the rest comes from
        // Fabric's built-in pack list, not from the server's pack manager as in the game.
        c.getSource().method_9226(() -> class_2561.method_43470("There are " + enabled.size() + " data pack(s) enabled: " + String.join(", ", enabled)), false);
        c.getSource().method_9226(() -> class_2561.method_43470(available.isEmpty() ? "There are no more data packs available"
                : "There are " + available.size() + " data pack(s) available: " + String.join(", ", available)), false);
        return enabled.size();
    }

    private static int gamemode(CommandContext<class_2168> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        class_2168 s = c.getSource();
        class_3222 player = s.method_9207();
        String name = StringArgumentType.getString(c, "mode");
        class_1934 mode = Arrays.stream(class_1934.values()).filter(m -> m.method_8381().equals(name)).findFirst().orElse(null);
        if (mode == null) {
            s.method_9213(class_2561.method_43470("Unknown game mode: " + name));
            return 0;
        }
        player.field_13974.method_30118(mode);
        s.method_9226(() -> class_2561.method_43470("Set own game mode to " + name), true);
        return 1;
    }

    private static int tp(CommandContext<class_2168> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        class_2168 s = c.getSource();
        class_3222 player = s.method_9207();
        double x = DoubleArgumentType.getDouble(c, "x"), y = DoubleArgumentType.getDouble(c, "y"), z = DoubleArgumentType.getDouble(c, "z");
        player.method_48105(s.method_9225(), x, y, z, Set.of(), player.method_36454(), player.method_36455(), true);
        // as the game's /tp: the fall stops, the player lands
        player.method_18799(player.method_18798().method_18805(1, 0, 1));
        player.method_24830(true);
        s.method_9226(() -> class_2561.method_43470("Teleported " + player.method_5477().getString() + " to " + x + ", " + y + ", " + z), true);
        return 1;
    }
}
