package dev.jonas.skarrn.beasts;

import io.netty.buffer.ByteBuf;

import java.util.function.Consumer;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Network payload describing where a blow is about to land: a shape id, a
 * position, a yaw, two size values, a duration in ticks and a colour.
 * {@link #CLIENT} is the hook that handles it on the client.
 */
public record Telegraph(int shape, double x, double y, double z, float yaw, float a, float b, int ticks,
        int colour) implements class_8710 {

    /**
     * Id bestiary:telegraph. Both sides must register the same one.
     */
    public static final class_8710.class_9154<Telegraph> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("bestiary", "telegraph"));

    /**
     * The write order must match the read order exactly. Shape is sent as a byte and ticks as a
     * short, and both are read back signed. For example, ticks of 40000 arrive as -25536.
     */
    public static final class_9139<ByteBuf, Telegraph> STREAM_CODEC = class_9139.method_56437((buf, t) -> {
        buf.writeByte(t.shape);
        buf.writeDouble(t.x);
        buf.writeDouble(t.y);
        buf.writeDouble(t.z);
        buf.writeFloat(t.yaw);
        buf.writeFloat(t.a);
        buf.writeFloat(t.b);
        buf.writeShort(t.ticks);
        buf.writeInt(t.colour);
    },
            buf -> new Telegraph(buf.readByte(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat(), buf.readShort(), buf.readInt()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * Does nothing by default, so payloads are ignored until something assigns CLIENT.
     */
    public static Consumer<Telegraph> CLIENT = (t) -> {
    };
}
