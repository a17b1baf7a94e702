/*
 * Carries a flag and a list of ids from server to client. CODEC writes the flag, the id count and
 * each id, and reads them back in the same order. send wraps the arguments and sends the record to
 * one player, and CLIENT is the replaceable consumer that receives decoded payloads.
 */
package dev.jonas.skarrn.bestiary;

import dev.jonas.skarrn.neo.neoforge.network.PacketDistributor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** S2C: the discovered set (login sync) or the ids just found (live update). */
public record BestiaryPayload(boolean full, List<class_2960> ids) implements class_8710 {

    /**
     * Payload type id bestiary:bestiary, which names the channel this codec is bound to.
     */
    public static final class_8710.class_9154<BestiaryPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("bestiary", "bestiary"));

    /**
     * The write order (flag, count, ids) must match the read order below, or every field after the
     * first mismatch is misread.
     */
    public static final class_9139<class_2540, BestiaryPayload> CODEC = class_9139.method_56437(
            (class_2540 buf, BestiaryPayload p) -> {
                buf.method_52964(p.full);
                buf.method_10804(p.ids.size());
                for (class_2960 id : p.ids) {
                    buf.method_10812(id);
                }
            },
            (class_2540 buf) -> {
                boolean full = buf.readBoolean();
                int n = buf.method_10816();
                // The list is sized from the decoded count, so an empty list reads back as zero
                // ids.
                List<class_2960> ids = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    ids.add(buf.method_10810());
                }
                return new BestiaryPayload(full, ids);
            });

    /** Client handler; a no-op until the client side replaces it. */
    public static Consumer<BestiaryPayload> CLIENT = p -> {};

    /**
     * Pass full=true for a whole-set replace, as at login, and false for newly found ids, as in
     * discover.
     */
    public static void send(class_3222 player, List<class_2960> ids, boolean full) {
        PacketDistributor.sendToPlayer(player, new BestiaryPayload(full, ids));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
