/*
 * Network payload for one visual effect event: a kind byte selects the effect, two positions, two
 * floats and a seed describe it, and owner carries an entity id or -1. CODEC writes the fields in
 * a fixed order and the reader rebuilds them in that same order, about 62 to 66 bytes per event.
 */
package dev.jonas.skarrn.fx;

import java.util.function.Consumer;

import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * One compact packet carries every server-triggered visual; the client rebuilds it from the sent seed,
 * so the wire cost stays a few dozen bytes per event.
 */
public record FxPayload(byte kind, class_243 a, class_243 b, float f1, float f2, int seed, int owner) implements class_8710 {
    public static final byte BOLT = 0;
    public static final byte WARN = 1;
    public static final byte SCORCH = 2;
    public static final byte IMPACT = 3;
    public static final byte CRACK = 4;
    public static final byte WAVE = 5;
    public static final byte BURST = 7;

    public static final class_8710.class_9154<FxPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("bestiary", "fx"));

    public static final class_9139<class_2540, FxPayload> CODEC = class_9139.method_56437(
            (buf, payload) -> {
                buf.method_52997(payload.kind);
                vec(buf, payload.a);
                vec(buf, payload.b);
                buf.method_52941(payload.f1);
                buf.method_52941(payload.f2);
                buf.method_53002(payload.seed);
                // Owner is shifted up by one so the -1 "no owner" value becomes 0 and fits the
                // variable-length int in one byte; the reader subtracts the one again.
                buf.method_10804(payload.owner + 1);
            },
            buf -> new FxPayload(buf.readByte(), vec(buf), vec(buf), buf.readFloat(), buf.readFloat(),
                    buf.readInt(), buf.method_10816() - 1)
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    private static void vec(class_2540 buf, class_243 v) {
        buf.method_52940(v.field_1352);
        buf.method_52940(v.field_1351);
        buf.method_52940(v.field_1350);
    }

    private static class_243 vec(class_2540 buf) {
        return new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /** Client-side handler; a no-op until the client installs one. */
    public static Consumer<FxPayload> CLIENT = p -> { };
}
