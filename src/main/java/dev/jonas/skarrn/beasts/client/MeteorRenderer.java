package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Meteor;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * The Ember Heart's meteor: a glowing core box with a second box turned inside it, wrapped in
 * two flame shells that trail behind along its flight. Also holds the textured box helpers the
 * chunks, ice shards and power orbs draw with.
 */
public class MeteorRenderer extends EntityRenderer<Meteor> {
    private static final class_2960 CORE = tex("fireball_core");
    private static final int FULL = 0xF000F0;
    /** Core half-size; the meteor's box is 1.2 wide. */
    private static final float SIZE = 0.6f;

    private static class_2960 tex(String name) {
        return class_2960.method_60655("bestiary", "textures/entity/beast/" + name + ".png");
    }

    public MeteorRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public void render(Meteor e, float yaw, float pt, class_4587 pose, class_4597 buf, int light) {
        float age = e.field_6012 + pt;
        // The frame steps every two ticks through the four flame textures.
        int fr = e.field_6012 / 2 % 4;
        // Heading from this tick's step; a meteor that has not moved yet points straight down.
        double vx = e.method_23317() - e.field_6014, vy = e.method_23318() - e.field_6036, vz = e.method_23321() - e.field_5969;
        double vl = Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (vl < 1.0E-3) {
            vx = 0;
            vy = -1;
            vz = 0;
            vl = 1;
        }
        pose.method_22903();
        // +z is turned onto the flight direction.
        pose.method_22907(class_7833.field_40716.rotationDegrees((float) Math.toDegrees(Math.atan2(vx / vl, vz / vl))));
        pose.method_22907(class_7833.field_40714.rotationDegrees(
                (float) -Math.toDegrees(Math.asin(class_3532.method_15350(vy / vl, -1, 1)))));
        pose.method_22907(class_7833.field_40718.rotationDegrees(age * 6f));

        class_4588 cv = buf.method_73477(class_12249.method_75994(CORE));
        box(cv, pose, SIZE * 0.8f, SIZE * 0.8f, SIZE * 0.8f, 1f);
        pose.method_22903();
        pose.method_22907(class_7833.field_40714.rotationDegrees(45f));
        pose.method_22907(class_7833.field_40716.rotationDegrees(45f));
        box(cv, pose, SIZE * 0.68f, SIZE * 0.68f, SIZE * 0.68f, 1f);
        pose.method_22909();

        // Two flame shells, offset in roll and pulsing a little, each on its own frame.
        float pulse = 1f + 0.08f * class_3532.method_15374(age * 1.3f);
        for (int k = 0; k < 2; k++) {
            pose.method_22903();
            pose.method_22907(class_7833.field_40718.rotationDegrees(k * 45f - age * 3f));
            float g = SIZE * (k == 0 ? 1.05f : 1.3f) * pulse;
            shell(buf.method_73477(class_12249.method_75994(tex("fireball_fire_" + (fr + k) % 4))), pose,
                    g, g, g * (k == 0 ? 3.2f : 2.5f));
            pose.method_22909();
        }
        pose.method_22909();
        super.render(e, yaw, pt, pose, buf, light);
    }

    @Override
    public class_2960 getTextureLocation(Meteor e) {
        return CORE;
    }

    // ---- box helpers -----------------------------------------------------------------------

    /**
     * A cube of half-size {@code size} around the origin, each face showing {@code uv} of the
     * texture, lit with {@code light} and tinted {@code argb}.
     */
    public static void cube(class_4588 vc, class_4587 pose, float size, float uv, int light, int argb) {
        faces(vc, pose.method_23760(), size, size, size, uv, light, argb);
    }

    /** A full-bright, untinted box of half-extents x, y, z. */
    public static void box(class_4588 vc, class_4587 pose, float x, float y, float z, float uv) {
        faces(vc, pose.method_23760(), x, y, z, uv, FULL, 0xFFFFFFFF);
    }

    /**
     * A full-bright flame sleeve of half-widths x and y and the given length along z: it starts
     * just ahead of the origin and trails back along -z, open at both ends and seen from inside
     * and out. The texture's v runs from the tips at the back to the base at the front.
     */
    public static void shell(class_4588 vc, class_4587 pose, float x, float y, float length) {
        class_4587.class_4665 p = pose.method_23760();
        float z1 = x, z0 = x - length;
        for (int side = 0; side < 2; side++) {
            boolean in = side == 1;
            // top, bottom, right, left
            quad(vc, p, in, FULL, -1, 0, 1, 0,
                    -x, y, z1, 0, 1, x, y, z1, 1, 1, x, y, z0, 1, 0, -x, y, z0, 0, 0);
            quad(vc, p, in, FULL, -1, 0, -1, 0,
                    x, -y, z1, 0, 1, -x, -y, z1, 1, 1, -x, -y, z0, 1, 0, x, -y, z0, 0, 0);
            quad(vc, p, in, FULL, -1, 1, 0, 0,
                    x, y, z1, 0, 1, x, -y, z1, 1, 1, x, -y, z0, 1, 0, x, y, z0, 0, 0);
            quad(vc, p, in, FULL, -1, -1, 0, 0,
                    -x, -y, z1, 0, 1, -x, y, z1, 1, 1, -x, y, z0, 1, 0, -x, -y, z0, 0, 0);
        }
    }

    /** Six outward faces of a box centred on the origin. */
    private static void faces(class_4588 vc, class_4587.class_4665 p, float x, float y, float z, float t,
                              int light, int argb) {
        quad(vc, p, false, light, argb, 0, 1, 0,
                -x, y, -z, 0, 0, -x, y, z, 0, t, x, y, z, t, t, x, y, -z, t, 0);
        quad(vc, p, false, light, argb, 0, -1, 0,
                -x, -y, z, 0, 0, -x, -y, -z, 0, t, x, -y, -z, t, t, x, -y, z, t, 0);
        quad(vc, p, false, light, argb, 0, 0, 1,
                -x, y, z, 0, 0, -x, -y, z, 0, t, x, -y, z, t, t, x, y, z, t, 0);
        quad(vc, p, false, light, argb, 0, 0, -1,
                x, y, -z, 0, 0, x, -y, -z, 0, t, -x, -y, -z, t, t, -x, y, -z, t, 0);
        quad(vc, p, false, light, argb, 1, 0, 0,
                x, y, z, 0, 0, x, -y, z, 0, t, x, -y, -z, t, t, x, y, -z, t, 0);
        quad(vc, p, false, light, argb, -1, 0, 0,
                -x, y, -z, 0, 0, -x, -y, -z, 0, t, -x, -y, z, t, t, -x, y, z, t, 0);
    }

    /**
     * One quad given as four (x, y, z, u, v) corners, counter-clockwise seen from the side the
     * normal points to; {@code in} writes it the other way round, facing inward.
     */
    private static void quad(class_4588 vc, class_4587.class_4665 p, boolean in, int light, int argb,
                             float nx, float ny, float nz, float... c) {
        Matrix4f m = p.method_23761();
        float s = in ? -1 : 1;
        for (int i = 0; i < 4; i++) {
            int k = (in ? 3 - i : i) * 5;
            vc.method_22918(m, c[k], c[k + 1], c[k + 2]).method_39415(argb).method_22913(c[k + 3], c[k + 4])
                    .method_22922(class_4608.field_21444).method_60803(light).method_60831(p, nx * s, ny * s, nz * s);
        }
    }
}
