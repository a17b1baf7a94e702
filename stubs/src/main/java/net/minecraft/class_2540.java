// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): a netty buffer with the game's encodings.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 extends WrappedByteBuf {
    public class_2540(ByteBuf parent) {
        super(parent);
    }

    public static void writeVarInt(ByteBuf buf, int v) {
        while ((v & ~0x7F) != 0) {
            buf.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
    }

    public static int readVarInt(ByteBuf buf) {
        int v = 0, shift = 0;
        byte b;
        do {
            b = buf.readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return v;
    }

    /**
     * No length cap here; Minecraft's string writer throws for strings over its maximum length,
     * and its reader checks too.
     */
    public static void writeString(ByteBuf buf, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readString(ByteBuf buf) {
        byte[] bytes = new byte[readVarInt(buf)];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_10804(int v) { writeVarInt(this, v); return this; }
    public int method_10816() { return readVarInt(this); }
    public class_2540 method_10814(String s) { writeString(this, s); return this; }
    public String method_19772() { return readString(this); }
    public class_2540 method_10812(class_2960 id) { return method_10814(id.toString()); }
    public class_2960 method_10810() { return class_2960.method_60654(method_19772()); }
    public class_2540 method_52964(boolean b) { writeBoolean(b); return this; }
    public class_2540 method_52997(int b) { writeByte(b); return this; }
    public class_2540 method_53002(int i) { writeInt(i); return this; }
    public class_2540 method_52941(float f) { writeFloat(f); return this; }
    public class_2540 method_52940(double d) { writeDouble(d); return this; }

    public class_2540 method_10797(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() { return new UUID(readLong(), readLong()); }

    public class_2540 method_10794(class_2520 nbt) {
        writeNbt(this, nbt);
        return this;
    }

    public class_2487 method_10798() {
        // A non-compound element gives null here, where Minecraft's reader throws.
        return readNbt(this) instanceof class_2487 c ? c : null;
    }

    /** Writes an element as its type byte and its payload (null as type 0). */
    public static void writeNbt(ByteBuf buf, class_2520 e) {
        buf.writeByte(e == null ? 0 : e.method_10711());
        // Not Minecraft's NBT wire format: compounds and lists carry a VarInt count instead of an
        // end tag or element type, strings are VarInt-prefixed UTF-8, and every number except
        // floats and longs goes as a double.
        switch (e) {
            case null -> { }
            case class_2487 c -> {
                writeVarInt(buf, c.method_10546());
                for (String k : c.method_10541()) {
                    writeString(buf, k);
                    writeNbt(buf, c.method_10580(k));
                }
            }
            case class_2499 l -> {
                writeVarInt(buf, l.size());
                for (class_2520 x : l) writeNbt(buf, x);
            }
            case class_2519 s -> writeString(buf, s.value());
            case class_2494 f -> buf.writeFloat(f.value());
            case class_2520.Num n when n.type() == 4 -> buf.writeLong(n.value().longValue());
            case class_2520.Num n -> buf.writeDouble(n.value().doubleValue());
            case class_2520.Arr a -> {
                long[] vals = switch (a.array()) {
                    case byte[] b -> { long[] r = new long[b.length]; for (int i = 0; i < b.length; i++) r[i] = b[i]; yield r; }
                    case int[] i -> java.util.Arrays.stream(i).asLongStream().toArray();
                    default -> (long[]) a.array();
                };
                writeVarInt(buf, vals.length);
                for (long v : vals) buf.writeLong(v);
            }
            default -> throw new IllegalArgumentException("Unknown NBT element " + e);
        }
    }

    public static class_2520 readNbt(ByteBuf buf) {
        byte type = buf.readByte();
        switch (type) {
            case 0: return null;
            case 10: {
                class_2487 c = new class_2487();
                for (int n = readVarInt(buf); n > 0; n--) c.method_10566(readString(buf), readNbt(buf));
                return c;
            }
            case 9: {
                class_2499 l = new class_2499();
                for (int n = readVarInt(buf); n > 0; n--) l.add(readNbt(buf));
                return l;
            }
            case 8: return new class_2519(readString(buf));
            case 5: return new class_2494(buf.readFloat());
            case 7: case 11: case 12: {
                long[] vals = new long[readVarInt(buf)];
                for (int i = 0; i < vals.length; i++) vals[i] = buf.readLong();
                Object arr = type == 12 ? vals : type == 11 ? java.util.Arrays.stream(vals).mapToInt(v -> (int) v).toArray() : bytes(vals);
                return new class_2520.Arr(type, arr);
            }
            case 4: return class_2509.field_11560.createNumeric(buf.readLong());
            // Unknown type bytes read a double here instead of throwing, as Minecraft's reader
            // does.
            default: {
                double d = buf.readDouble();
                return class_2509.field_11560.createNumeric(switch (type) {
                    case 1 -> (byte) d;
                    case 2 -> (short) d;
                    case 3 -> (int) d;
                    default -> d;
                });
            }
        }
    }

    private static byte[] bytes(long[] vals) {
        byte[] b = new byte[vals.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) vals[i];
        return b;
    }
}
