package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.neo.neoforge.network.PacketDistributor;
import dev.jonas.skarrn.neo.neoforge.network.handling.IPayloadContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_1308;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** The boss conversation with fixed lines from the language files, sent to the player as dialogue packets. */
public final class BossTalk implements Hooks.Voice {

    /** Chance that a boss lets a leaving player go. */
    private static final float LET_GO = 0.25f;
    /**
     * Every spared player gets this same value, whether the boss is a Beast or a SandMaw.
     */
    private static final int SPARED_FOR = 2400;

    /** Answer ids offered in the dialogue menu. */
    public static final int FIGHT = 1, THREAT = 2, ASK = 3, LEAVE = 4, WHY = 5;

    private BossTalk() {}

    public static void install() {
        // An already installed voice is kept, so calling this again has no effect.
        if (Hooks.VOICE == null) Hooks.VOICE = new BossTalk();
    }

    /** The translatable line for one boss and line key. */
    private static class_2561 translate(final String boss, final String line) {
        // Builds keys of the form skarrn.talk.<boss>.<line>, for example
        // skarrn.talk.sand_maw.a_fight.
        return class_2561.method_43471("skarrn.talk." + boss + "." + line);
    }

    @Override
    public boolean meet(final class_3222 player, final class_1308 who, final String boss) {
        // v is 0, 1 or 2 and selects "meet", "meet2" or "meet3". For ice_colossus the number is
        // still drawn, but "hello" is used.
        final int v = who.method_59922().method_43048(3);
        final var title = boss.equals("ice_colossus")
            ? translate(boss, "hello")
            : translate(boss, "meet" + (v == 0 ? "" : String.valueOf(v + 1)));
        // The opening menu offers FIGHT as the main option plus ASK, and it is not closing.
        PacketDistributor.sendToPlayer(player, new Open(who.method_5628(), who.method_5476(), title,
            List.of(new Option(FIGHT, translate(boss, "a_fight"), true),
                new Option(ASK, translate(boss, "a_ask"), false)),
            false));
        // Always true, so BossVoice.meet always opens the answer window.
        return true;
    }

    @Override
    public void answer(final class_3222 player, final class_1308 who, final String boss,
                       final int id) {
        // The random roll happens before the type check. Any mob other than Beast or SandMaw
        // always gets "leave_no".
        if (id == LEAVE) {
            // Only Beast and SandMaw can spare a player.
            if (who.method_59922().method_43057() < LET_GO
                && (who instanceof Beast || who instanceof SandMaw)) {
                if (who instanceof Beast beast) beast.spare(player, SPARED_FOR);
                else ((SandMaw) who).spare(player, SPARED_FOR);
                say(player, who, translate(boss, "leave_yes"));
            } else say(player, who, translate(boss, "leave_no"));
            return;
        }
        // Every answer but ASK gets the fight reply.
        say(player, who, translate(boss, id == ASK ? "r3" : "r1"));
    }

    /** Replies to a question, then offers what is left to ask (questions already heard are dropped). */
    public void talk(final class_3222 player, final class_1308 who, final String boss, final int id,
            final Set<Integer> heard) {
        // This adds to the caller's set, so a question once heard stays dropped for as long as the
        // caller keeps that set.
        heard.add(id);
        final var options = new ArrayList<Option>();
        // ASK and WHY are offered only while unheard, while LEAVE and FIGHT always are. After ASK,
        // for example, the menu is WHY, LEAVE, FIGHT.
        if (!heard.contains(ASK)) options.add(new Option(ASK, translate(boss, "a_ask"), false));
        if (!heard.contains(WHY)) options.add(new Option(WHY, translate(boss, "a_why"), false));
        options.add(new Option(LEAVE, translate(boss, "a_leave"), false));
        options.add(new Option(FIGHT, translate(boss, "a_fight"), true));
        // ASK is answered with "r3"; any other id gets "why".
        PacketDistributor.sendToPlayer(player, new Open(who.method_5628(), who.method_5476(),
            translate(boss, id == ASK ? "r3" : "why"), options, false));
    }

    /** Opens the conversation again for a returning player. */
    public void again(final class_3222 player, final class_1308 who, final String boss) {
        PacketDistributor.sendToPlayer(player, new Open(who.method_5628(), who.method_5476(),
            translate(boss, "back"),
            List.of(new Option(FIGHT, translate(boss, "a_again"), true),
                new Option(ASK, translate(boss, "a_ask"), false)),
            false));
    }

    private static void say(final class_3222 player, final class_1308 who, final class_2561 line) {
        // An empty option list with closing set shows the line with nothing to answer.
        PacketDistributor.sendToPlayer(player,
            new Open(who.method_5628(), who.method_5476(), line, List.of(), true));
    }

    /** One answer button; its id goes back to the server. */
    public record Option(int id, class_2561 label, boolean main) {
        /**
         * Fields are encoded as id, label, main in this order, which both sides must share.
         */
        static final class_9139<class_9129, Option> CODEC =
            class_9139.method_56436(class_9135.field_48550, Option::id,
                class_8824.field_49666, Option::label,
                class_9135.field_48547, Option::main, Option::new);
    }

    /** Opens the dialogue: who is speaking, what they say and how to answer; {@code closing} marks a
     * final line with no answer. */
    public record Open(int entity, class_2561 title, class_2561 text,
                       List<Option> options, boolean closing) implements class_8710 {
        public static final class_8710.class_9154<Open> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("bestiary", "boss_talk"));

        /**
         * Fields are encoded as entity, title, text, options, closing. Reordering them breaks
         * decoding on the other side.
         */
        public static final class_9139<class_9129, Open> CODEC =
            class_9139.method_56906(class_9135.field_48550, Open::entity,
                class_8824.field_49666, Open::title,
                class_8824.field_49666, Open::text,
                Option.CODEC.method_56433(class_9135.method_56363()), Open::options,
                class_9135.field_48547, Open::closing, Open::new);

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** The player's chosen answer; it is only handled when the player is near the boss. */
    public record Answer(int entity, int choice) implements class_8710 {
        public static final class_8710.class_9154<Answer> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("bestiary", "boss_answer"));

        public static final class_9139<class_9129, Answer> CODEC =
            class_9139.method_56435(class_9135.field_48550, Answer::entity,
                class_9135.field_48550, Answer::choice, Answer::new);

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public static void answered(final Answer packet, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Packets whose sender is not a class_3222 are ignored.
            if (!(ctx.player() instanceof class_3222 player)) return;
            final var entity = player.method_51469().method_8469(packet.entity());
            // The limit is written as 48 * 48 = 2304. An unknown id, or an entity that is not a
            // class_1308, drops the packet.
            if (!(entity instanceof class_1308 who) || who.method_5858(player) > 48 * 48) return;
            // Entities of any other type ignore the answer.
            if (who instanceof Beast beast) beast.answer(player, packet.choice());
            else if (who instanceof SandMaw maw) maw.answer(player, packet.choice());
            else if (who instanceof SkarrnEntity skarrn) skarrn.answer(player, packet.choice());
        });
    }

    /** Client-side handler for Open packets; does nothing until set. */
    public static Consumer<Open> CLIENT = open -> { };
}
