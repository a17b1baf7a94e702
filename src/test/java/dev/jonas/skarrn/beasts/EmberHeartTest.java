/*
 * Two tests on fire beasts. The first puts an ember heart to sleep and wakes it by striking from 2
 * blocks away, then waits for a blow to land. It then forces phase 2, waits for fire pillars and a
 * Meteor, and checks that a reload keeps phase, wakefulness and method_6032. The second has a
 * bombardier hurt a crowded player and draws a spark fawn with lightning. Last, it reloads an ash
 * hen and the bombardier to check variant and method_6032.
 */
package dev.jonas.skarrn.beasts;

import static dev.jonas.skarrn.SurvivalArea.X;
import static dev.jonas.skarrn.SurvivalArea.near;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;

import host.Game;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

/** The ember heart's fight (fire pillars, meteors) and the cinder creatures. */
class EmberHeartTest {
    @Test
    void theHeartWakesHurlsMeteorsAndRaisesFirePillars() {
        Game game = SurvivalArea.at(2200);
        EmberHeart heart = SurvivalArea.summon(game, "bestiary:ember_heart", 20.5, 2200.5);
        heart.sleep();
        game.tick(40);
        assertTrue(heart.asleep(), "asleep until hurt or come close");
        game.command("tp " + (X + 18.5) + " " + Game.SURFACE + " 2200.5");
        game.attack();
        game.tick(20);
        // Fight is clicked only when field_1755 is non-null, so the test goes on whether or not
        // waking opened a screen.
        if (game.client.field_1755 != null) game.click("Fight");
        float lowest = 20;
        // Ends at the first tick where the player's method_6032 is seen under 20, or after 600
        // ticks. It is reset to 20 each tick so hits never add up.
        for (int i = 0; i < 600 && lowest == 20; i++) {
            lowest = Math.min(lowest, game.player.method_6032());
            game.player.method_6033(20);
            game.tick();
        }
        assertTrue(lowest < 20, "its blows land");

        // 0.6 of method_6063 plus 2 ticks must give phase 2 with its pillars standing.
        heart.method_6033(heart.method_6063() * 0.6f);
        game.tick(2);
        assertEquals(2, heart.phase());
        assertTrue(heart.pillars != null && heart.pillars.standing(), "fire pillars ward it");
        boolean meteor = false;
        // Up to 1500 ticks, with the player kept at 20, for any Meteor to show within 40 of z
        // 2200.
        for (int i = 0; i < 1500 && !meteor; i++) {
            game.player.method_6033(20);
            game.tick();
            meteor = !near(game, Meteor.class, 2200, 40).isEmpty();
        }
        assertTrue(meteor, "from phase 2 it hurls meteors");
        EmberHeart copy = (EmberHeart) SurvivalArea.reload(game, heart);
        assertEquals(List.of(heart.method_6032(), 2, false), List.of(copy.method_6032(), copy.phase(), copy.asleep()));
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }

    @Test
    void cinderCreaturesSprayFollowLightningAndKeepTheirKind() {
        Game game = SurvivalArea.at(2400);
        CinderBeetle bombardier = SurvivalArea.summon(game, "bestiary:bombardier", 1.5, 2400.5);
        game.tick(30);
        assertTrue(game.player.method_6032() < 20, "crowded, the bombardier sprays");

        // a bolt of lightning draws the spark fawns within 48 blocks to it
        SparkFawn fawn = SurvivalArea.summon(game, "bestiary:spark_fawn", -14.5, 2400.5);
        // The strike lies 25 blocks along x and 10 along z from the fawn's spot, about 26.9
        // blocks, inside the 48-block reach.
        net.minecraft.class_243 strike = new net.minecraft.class_243(X + 10.5, Game.SURFACE, 2410.5);
        double before = fawn.method_5707(strike);
        // (a fawn busy with a play or rest of its own lets a bolt pass; a later one draws it)
        for (int i = 0; i < 5 && fawn.method_5707(strike) > before - 9; i++) {
            game.command("summon minecraft:lightning_bolt " + strike.field_1352 + " " + Game.SURFACE + " " + strike.field_1350);
            game.tick(60);
        }
        assertTrue(fawn.method_5707(strike) < before - 9, "the fawn comes to the strike");

        // saved and loaded, an ash hen and a beetle keep their variant and health
        AshHen hen = SurvivalArea.summon(game, "bestiary:ash_hen", 4.5, 2404.5);
        for (CinderAnimal a : List.<CinderAnimal>of(hen, bombardier)) {
            a.method_6033(a.method_6063() / 2);
            CinderAnimal copy = (CinderAnimal) SurvivalArea.reload(game, a);
            // Variant and method_6032 are compared as one list so a failure shows both pairs at
            // once.
            assertEquals(List.of(a.variant(), a.method_6032()), List.of(copy.variant(), copy.method_6032()));
        }
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
