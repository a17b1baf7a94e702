/*
 * Supplies ready-made StreamCodec instances that write and read booleans, numbers, strings, byte
 * arrays and compound tags on a Netty ByteBuf, plus factories for length-limited strings and for
 * collections. Fixed-width values use ByteBuf's own methods directly, while the other codecs go
 * through the class_2540 obtained from wrap. A collection is written as its element count, encoded
 * the way VAR_INT encodes, followed by each element through the element codec, and is read back in
 * that same order.
 */
package dev.jonas.skarrn.v21.codec;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.class_2487;
import net.minecraft.class_2540;

public final class ByteBufCodecs {

    private ByteBufCodecs() {}

    /**
     * Reuses the buffer when it already is a class_2540; otherwise a new wrapper is built on every
     * call.
     */
    private static class_2540 wrap(ByteBuf buf) {
        return buf instanceof class_2540 w ? w : new class_2540(buf);
    }

    public static final StreamCodec<ByteBuf, Boolean> BOOL =
            StreamCodec.of((buf, v) -> buf.writeBoolean(v), ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Byte> BYTE =
            StreamCodec.of((buf, v) -> buf.writeByte(v), ByteBuf::readByte);
    public static final StreamCodec<ByteBuf, Short> SHORT =
            StreamCodec.of((buf, v) -> buf.writeShort(v), ByteBuf::readShort);
    public static final StreamCodec<ByteBuf, Integer> INT =
            StreamCodec.of((buf, v) -> buf.writeInt(v), ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT =
            StreamCodec.of((buf, v) -> wrap(buf).method_10804(v), buf -> wrap(buf).method_10816());
    public static final StreamCodec<ByteBuf, Long> VAR_LONG =
            StreamCodec.of((buf, v) -> wrap(buf).method_10791(v), buf -> wrap(buf).method_10792());
    public static final StreamCodec<ByteBuf, Long> LONG =
            StreamCodec.of((buf, v) -> buf.writeLong(v), ByteBuf::readLong);
    public static final StreamCodec<ByteBuf, Float> FLOAT =
            StreamCodec.of((buf, v) -> buf.writeFloat(v), ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Double> DOUBLE =
            StreamCodec.of((buf, v) -> buf.writeDouble(v), ByteBuf::readDouble);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 =
            StreamCodec.of((buf, v) -> wrap(buf).method_10814(v), buf -> wrap(buf).method_19772());
    public static final StreamCodec<ByteBuf, byte[]> BYTE_ARRAY =
            StreamCodec.of((buf, v) -> wrap(buf).method_10813(v), buf -> wrap(buf).method_10795());
    public static final StreamCodec<ByteBuf, class_2487> COMPOUND_TAG =
            StreamCodec.of((buf, v) -> wrap(buf).method_10794(v), buf -> wrap(buf).method_10798());

    /**
     * Unlike STRING_UTF8, passes maxLength to both the write and the read call, so one limit
     * governs both directions.
     */
    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, v) -> wrap(buf).method_10788(v, maxLength), buf -> wrap(buf).method_10800(maxLength));
    }

    /**
     * Yields an operation that lifts an element codec into a list codec backed by ArrayList.
     */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> collection(ArrayList::new, codec);
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> make, StreamCodec<? super B, V> codec
    ) {
        return StreamCodec.of(
                (buf, list) -> {
                    wrap(buf).method_10804(list.size());
                    for (V v : list) {
                        codec.encode(buf, v);
                    }
                },
                buf -> {
                    int size = wrap(buf).method_10816();
                    // A negative count is rejected before anything is allocated.
                    if (size < 0) {
                        throw new DecoderException("Negative collection size: " + size);
                    }
                    // Initial capacity is capped by the readable bytes, so a declared count of
                    // 1000000 with 40 bytes left allocates room for 40, while the loop below still
                    // runs the full count.
                    C out = make.apply(Math.min(size, buf.readableBytes()));
                    for (int i = 0; i < size; i++) {
                        out.add(codec.decode(buf));
                    }
                    return out;
                }
        );
    }
}
