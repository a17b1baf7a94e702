/*
 * Runs the /bestiary operator commands as the player types them, on a grass floor at x = 1600, and
 * checks each command's effect on the creatures, blocks, settings and files it targets. Each test
 * calls area first, because it sets the game field that the helpers and leave use. one summons a
 * creature and returns the last match of its type nearby. say returns the chat lines a command
 * produced, and result returns its number. After each test, leave removes the listed creature
 * types, empties the hand, closes any screen and sends the player back to the origin.
 */
package dev.jonas.skarrn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.ability.PowerBlock;
import dev.jonas.skarrn.beasts.CrackedWard;
import dev.jonas.skarrn.beasts.EagleOwl;
import dev.jonas.skarrn.beasts.FrostWolf;
import dev.jonas.skarrn.beasts.IceColossus;
import dev.jonas.skarrn.beasts.MoorSnake;
import dev.jonas.skarrn.beasts.MoorToad;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.entity.ai.DeerBehaviorGoal;
import dev.jonas.skarrn.folk.Kobold;
import dev.jonas.skarrn.folk.Troll;
import dev.jonas.skarrn.fx.Variants;
import dev.jonas.skarrn.world.grand.Lights;

import host.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1538;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 5 to 8: the operator's /bestiary commands, run as the player types them, in test area 8. */
class SkarrnCommandsTest {
    private static final int X = 1600;
    /**
     * Set by area; stays null until a test calls it.
     */
    private Game game;

    /** The player on a grass floor in the area. */
    private Game area() {
        game = TestGame.get();
        // A 33 by 33 grass floor just below the surface, centred on (X, 0).
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) game.world.method_8652(new class_2338(X + x, Game.SURFACE - 1, z), class_2246.field_10219.method_9564(), 2);
        }
        // The ".5" is added after X so the player stands in the middle of block (X, 0).
        game.command("tp " + X + ".5 " + Game.SURFACE + " 0.5");
        return game;
    }

    /** What the player was told after typing the command. */
    private List<String> say(String command) {
        int n = game.player.shown.size();
        game.command(command);
        // The lines after the count taken before the command. They are copied because shown keeps
        // growing.
        return List.copyOf(game.player.shown.subList(n, game.player.shown.size()));
    }

    /** The command's result, for the ones that answer with a count only. */
    private int result(String command) {
        // The number the command returns, with no chat read. For example, 1 means one creature was
        // affected and 0 means nothing was.
        return game.commands.method_44252(game.source(), command);
    }

    private <T extends class_1297> List<T> all(Class<T> type) {
        // Wider than ConfigTest's margin of 20, so a teleported player and built structures stay
        // in range.
        return game.world.method_18467(type, new class_238(new class_243(X, Game.SURFACE, 0), new class_243(X, Game.SURFACE, 0)).method_1014(40));
    }

    private <T extends class_1297> T one(Class<T> type, String id, int dx, int dz) {
        say("summon bestiary:" + id + " " + (X + dx) + " " + Game.SURFACE + " " + dz);
        // The last entity in the list method_18467 returns.
        return all(type).getLast();
    }

    @AfterEach
    void leave() {
        // Lightning bolts and power blocks are removed along with the creatures, so the counts in
        // the next test start from zero.
        Stream.of(SkarrnEntity.class, MoorSnake.class, MoorToad.class, FrostWolf.class, Troll.class, EagleOwl.class, Kobold.class,
                IceColossus.class, PowerBlock.class, class_1538.class).flatMap(t -> all(t).stream()).forEach(class_1297::method_31472);
        game.player.method_6122(class_1268.field_5808, class_1799.field_8037);
        game.client.method_1507(null);
        game.command("tp 0.5 " + Game.SURFACE + " 0.5");
    }

    @Test
    void drivesTheSkarrnAndTheOtherCreaturesByHand() {
        area();
        SkarrnEntity s = one(SkarrnEntity.class, "skarrn", 6, 0);
        assertEquals(List.of("[chat] graze: 1 Skarrn"), say("bestiary act graze"));
        assertEquals(SkarrnAction.GRAZE, s.action());
        // An unknown action is answered in chat and leaves the earlier action in place.
        assertEquals(List.of("[chat] Unknown action: DANCE"), say("bestiary act dance"));
        assertEquals(SkarrnAction.GRAZE, s.action());
        say("bestiary mood rest");
        assertEquals(DeerBehaviorGoal.Mood.REST, s.behavior.mood());
        assertEquals(List.of("[chat] gallop: 1 Skarrn"), say("bestiary run gallop"));
        // Running switches the mood from REST to FORAGE.
        assertEquals(DeerBehaviorGoal.Mood.FORAGE, s.behavior.mood());
        say("bestiary fight");
        assertSame(game.player, s.method_5968());
        say("bestiary calm");
        assertNull(s.method_5968());
        assertEquals(List.of("[chat] stomp: 1 Skarrn"), say("bestiary attack stomp"));
        assertEquals("stomp", s.combat.currentAttack());
        say("bestiary ai off");
        assertTrue(s.method_5987());
        say("bestiary ai on");
        assertFalse(s.method_5987());
        say("bestiary hp 25");
        // hp 25 sets health to 25% of method_6063, hence the division by 4.
        assertEquals(s.method_6063() / 4, s.method_6032(), 1e-3);
        // 0 is below the argument's minimum of 1 and is rejected with a message.
        assertTrue(say("bestiary hp 0").getFirst().contains("must not be less than 1"));

        MoorSnake snake = one(MoorSnake.class, "mire_adder", 3, 3);
        // The result 1 counts the snakes affected. Act 2 also sets method_5987, and act 0 clears
        // it again.
        assertEquals(1, result("bestiary snake 2"));
        assertTrue(snake.act() == 2 && snake.method_5987());
        result("bestiary snake 0");
        assertTrue(snake.act() == 0 && !snake.method_5987());
        MoorToad toad = one(MoorToad.class, "bog_toad", 3, -3);
        assertEquals(List.of("[chat] 1 toads -> 2"), say("bestiary toad 2"));
        assertEquals(2, toad.act());
        FrostWolf wolf = one(FrostWolf.class, "frost_wolf", -3, 3);
        assertEquals(1, result("bestiary wolfmode 3"));
        assertTrue(wolf.mode() == 3 && wolf.method_5987());
        result("bestiary wolfmode 0");
        // Bounded at 100 ticks, so a howl that never comes is caught by the assertion instead of
        // looping forever.
        assertEquals(1, result("bestiary howl"));
        // It howls at its next goal check while it hunts nothing, once no busier goal holds its
        // legs and head.
        for (int t = 0; t < 100 && wolf.mode() != FrostWolf.HOWLING; t++) {
            wolf.method_5980(null);
            game.tick(1);
        }
        assertEquals(FrostWolf.HOWLING, wolf.mode());
        Troll troll = one(Troll.class, "mountain_troll", -5, -5);
        assertEquals(1, result("bestiary troll slam"));
        // Right after the command, the slam timer is at 0.
        assertEquals(0, troll.slamTime(0), 1e-6);
        EagleOwl owl = one(EagleOwl.class, "eagle_owl", -3, -3);
        assertEquals(1, result("bestiary owl 5"));
        assertEquals(EagleOwl.PERCH, owl.state());
        Kobold kobold = one(Kobold.class, "kobold", 4, -4);
        assertEquals(1, result("bestiary knock"));
        assertTrue(kobold.knockNow);
    }

    /** Every /bestiary command needs permission level 2: for a level-0 source the command is not there at all. */
    @Test
    void aSourceWithoutPermissionCannotUseThem() {
        area();
        SkarrnEntity s = one(SkarrnEntity.class, "skarrn", 6, 0);
        List<String> told = new ArrayList<>();
        class_2168 visitor = new class_2168(m -> told.add(m.getString()), game.player.method_73189(), game.source().method_9210(),
                game.world, 0, "Visitor", game.server, game.player);
        assertEquals(0, game.commands.method_44252(visitor, "bestiary ai off"));
        // The refused command left the AI as it was.
        assertFalse(s.method_5987());
        assertTrue(told.getFirst().startsWith("Unknown command"), told::toString);
    }

    @Test
    void boltsVariantsAndTheFightLog() throws Exception {
        area();
        say("bestiary bolt ground violet " + (X + 5) + " " + Game.SURFACE + " 5");
        say("bestiary bolt ground natural " + (X + 5) + " " + Game.SURFACE + " -5");
        List<class_1538> bolts = all(class_1538.class);
        assertEquals(2, bolts.size());
        // A coloured bolt carries the name skyfire:violet, while the natural one has no
        // method_5797 value.
        assertEquals("skyfire:violet", bolts.getFirst().method_5476().getString());
        assertNull(bolts.getLast().method_5797());
        assertEquals(1, result("bestiary bolt crawl red " + (X + 5) + " 2 5"));
        // The current variant is saved (1 if there is none) and put back at the end, so later
        // tests see it unchanged.
        int was = Variants.of("frost_breath", 1);
        assertEquals(List.of("[chat] frost_breath variant 3"), say("bestiary variant frost_breath 3"));
        assertEquals(3, Variants.of("frost_breath", 0));
        say("bestiary variant frost_breath " + was);

        Path logs = game.runDir.resolve("fightlogs");
        // Files already present are remembered, so only the log this test makes is examined.
        List<Path> before = Files.exists(logs) ? Files.list(logs).toList() : List.of();
        assertEquals(List.of("[chat] fight log on"), say("bestiary fightlog on"));
        IceColossus colossus = one(IceColossus.class, "ice_colossus", 3, 0);
        colossus.method_5977(true);
        game.attack();
        game.tick(10);
        assertEquals(List.of("[chat] fight log off"), say("bestiary fightlog off"));
        // Exactly one new log file from the fight.
        List<Path> made = Files.list(logs).filter(p -> !before.contains(p)).toList();
        assertEquals(1, made.size());
        List<String> rows = Files.readAllLines(made.getFirst());
        assertEquals("tick,event,state,phase,hp,a,b,c,d,e", rows.getFirst());
        // At least one bdmg row has the player as its source.
        assertTrue(rows.stream().anyMatch(r -> r.contains(",bdmg,") && r.contains(",Player,player,")), rows::toString);
    }

    @Test
    void arenaLairTourBeastsWardAndFind() {
        area();
        // Radius 12 is accepted; the message reports a seed and the number of blocks changed.
        assertTrue(say("bestiary arena 12").getFirst().matches("\\[chat] Burnt clearing of radius 12 built \\(seed \\d+, \\d+ blocks changed\\)"));
        // 5 is below the minimum radius of 8.
        assertTrue(say("bestiary arena 5").getFirst().contains("must not be less than 8"));
        // The lair is placed at the player's block: (X, SURFACE, 0), since the player stands at
        // X.5, 0.5.
        assertEquals(List.of("[chat] Lair deep at " + X + ", " + Game.SURFACE + ", 0"), say("bestiary lair deep"));
        // An unknown lair name gives 0.
        assertEquals(0, result("bestiary lair lava"));
        // One tick so the new lair appears in the beasts listing.
        game.tick(1);
        assertTrue(say("bestiary beasts").stream().anyMatch(l -> l.startsWith("[chat] deep_mother: ") && l.contains("lair at")));

        var rooms = Lights.TOUR.get("deep_mother_temple");
        class_2338 hall = rooms.get("hall");
        assertEquals(List.of("[chat] at " + hall.method_23854()), say("bestiary tour deep_mother_temple hall"));
        // The tour puts the player at the room's block plus 0.5, 0.2 and 0.5.
        assertEquals(new class_243(hall.method_10263() + 0.5, hall.method_10264() + 0.2, hall.method_10260() + 0.5), game.player.method_73189());
        // An unknown room is answered with the list of known rooms.
        assertEquals(List.of("[chat] rooms: " + rooms.keySet()), say("bestiary tour deep_mother_temple attic"));
        assertEquals(0, result("bestiary tour nowhere hall"));

        // Moved 10 blocks from the lair so the ward goes on open floor.
        game.command("tp " + X + ".5 " + Game.SURFACE + " 10.5");
        result("bestiary ward");
        assertSame(CrackedWard.BLOCK.get(), game.world.method_8320(game.player.method_24515()).method_26204());
        assertEquals(0, result("bestiary find dragon"));
    }

    @Test
    void castAndDemo() {
        area();
        say("give bestiary:glacier_fist");
        // Casting needs the item given just above; primary succeeds, and 5 ticks later a
        // PowerBlock exists.
        assertEquals(List.of("[chat] cast PRIMARY: true"), say("bestiary cast primary"));
        game.tick(5);
        assertFalse(all(PowerBlock.class).isEmpty());
        all(PowerBlock.class).forEach(class_1297::method_31472);
        // Jump is answered false.
        assertEquals(List.of("[chat] cast JUMP: false"), say("bestiary cast jump"));

        Kobold kobold = one(Kobold.class, "kobold", 2, 0);
        float before = kobold.method_6032();
        // Blow hurts the kobold 2 blocks away.
        assertEquals(1, result("bestiary cast blow"));
        assertTrue(kobold.method_6032() < before);

        game.player.method_6122(class_1268.field_5808, class_1799.field_8037);
        // demo works with an empty hand because it names the item. A stick gives 0.
        assertEquals(1, result("bestiary demo primary bestiary:glacier_fist"));
        game.tick(5);
        assertFalse(all(PowerBlock.class).isEmpty());
        assertEquals(0, result("bestiary demo primary minecraft:stick"));
        // a key that is no power's is told, not thrown
        assertEquals(List.of("[chat] Unknown key jmp"), say("bestiary demo jmp bestiary:glacier_fist"));
        assertEquals(List.of("[chat] Unknown key jmp"), say("bestiary cast jmp"));
    }
}
