// Stand-in for Minecraft's Vec3ArgumentType (intermediary class_2277): a position argument, absolute or ~relative.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2277 implements ArgumentType<class_2277.Pos> {
    /** Three coordinates; a relative one is added to the source's position. */
    public record Pos(double x, boolean rx, double y, boolean ry, double z, boolean rz) {
        public class_243 resolve(class_2168 source) {
            class_243 at = source.method_9222();
            return new class_243(rx ? at.field_1352 + x : x, ry ? at.field_1351 + y : y, rz ? at.field_1350 + z : z);
        }
    }

    public static class_2277 method_9737() {
        return new class_2277();
    }

    public static class_243 method_9736(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, Pos.class).resolve(context.getSource());
    }

    @Override
    public Pos parse(StringReader reader) throws CommandSyntaxException {
        double[] v = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) reader.expect(' ');
            rel[i] = reader.canRead() && reader.peek() == '~';
            if (rel[i]) reader.skip();
            // A whole number is kept as typed, whereas Minecraft's default argument adds 0.5 to
            // whole x and z; ^ local coordinates throw here.
            v[i] = rel[i] && (!reader.canRead() || reader.peek() == ' ') ? 0 : reader.readDouble();
        }
        return new Pos(v[0], rel[0], v[1], rel[1], v[2], rel[2]);
    }
}
