/*
 * Draws the power orb each frame from its age, size, owner and motion. The heading comes from the
 * orb's movement since the previous tick, or, while it has an owner, from the tangent of the ring
 * path after the pose is shifted onto PowerOrb.ring's point. The pose is turned to that heading
 * plus a steady roll. It then draws two core boxes and two flame shells inside nested pose saves,
 * restores the pose and passes on to the base render.
 */
package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.ability.PowerOrb;
import dev.jonas.skarrn.beasts.client.MeteorRenderer;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;

/**
 * The orb: a fiery core box with a second, smaller box turned inside it,
 * wrapped in two animated flame shells, oriented along its motion.
 *
 * The flame shells pulse slightly in size.
 */
public final class PowerOrbRenderer extends EntityRenderer<PowerOrb>
{
    private static final class_2960 FLAME = tex("flame");
    private static final class_2960 RIM = tex("void_rim");
    private static final int FULL = 0xF000F0;

    private static class_2960 tex(String name)
    {
        return class_2960.method_60655("bestiary", "textures/entity/spell/" + name + ".png");
    }

    public PowerOrbRenderer(class_5617.class_5618 c)
    {
        super(c);
    }

    @Override
    public void render(PowerOrb e, float yaw, float partial, class_4587 pose, class_4597 buf, int light)
    {
        // Age includes the partial tick, so roll, spin and pulse move smoothly between ticks.
        float age = e.field_6012 + partial;
        float s = e.size();
        // Subtle pulse from two sine waves of different speeds.
        float pulse = 1f + 0.10f * class_3532.method_15374(age * 0.9f) + 0.05f * class_3532.method_15374(age * 2.3f);
        int colour = e.colour();

        class_2960 core = class_2960.method_60655("bestiary", "textures/entity/beast/fireball_core.png");
        // The flame frame steps every two ticks through 0 to 3; at tick 9 it is 9 / 2 = 4, and 4 %
        // 4 = 0.
        int fr = e.field_6012 / 2 % 4;

        // The heading is the displacement from the previous-tick coordinates to the current ones.
        double vx = e.method_23317() - e.field_6014, vy = e.method_23318() - e.field_6036, vz = e.method_23321() - e.field_5969;
        double vl = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // Near-zero motion would make the divisions below unstable, so a unit up vector replaces
        // it, giving yaw 0 and pitch -90 degrees.
        if (vl < 1.0E-3)
        {
            vx = 0;
            vy = 1;
            vz = 0;
            vl = 1.0;
        }

        pose.method_22903();

        // While owned, draw the orb where the ring places it for this frame
        // around the owner.
        class_1297 owner = e.owner();
        if (owner != null)
        {
            double time = e.method_73183().method_75260() + partial;
            class_243 want = PowerOrb.ring(owner.method_5836(partial), time, e.phase());
            // The shift is the ring point minus the position interpolated with the same partial
            // tick.
            pose.method_22904(want.field_1352 - class_3532.method_16436(partial, e.field_6014, e.method_23317()),
                    want.field_1351 - class_3532.method_16436(partial, e.field_6036, e.method_23318()),
                    want.field_1350 - class_3532.method_16436(partial, e.field_5969, e.method_23321()));
            // Face along the ring's tangent.
            double a = time * 0.10 + e.phase();
            // (-sin a, 0, cos a) is already a unit tangent of a circle at angle a in the x-z
            // plane, so vl is just 1.
            vx = -Math.sin(a);
            vy = 0;
            vz = Math.cos(a);
            vl = 1;
        }

        pose.method_22907(class_7833.field_40716.rotationDegrees((float) Math.toDegrees(Math.atan2(vx / vl, vz / vl))));
        // Rounding can push vy / vl slightly past 1, where asin returns NaN, so the value is
        // clamped first.
        pose.method_22907(class_7833.field_40714.rotationDegrees(
                (float) -Math.toDegrees(Math.asin(class_3532.method_15350(vy / vl, -1, 1)))));
        pose.method_22907(class_7833.field_40718.rotationDegrees(age * 4f));

        class_4588 cv = buf.method_73477(class_12249.method_75994(core));
        MeteorRenderer.box(cv, pose, s * 0.5f, s * 0.5f, s * 0.5f, 1f);

        // A second, smaller core box turned 45 degrees on two axes.
        pose.method_22903();
        pose.method_22907(class_7833.field_40714.rotationDegrees(45f));
        pose.method_22907(class_7833.field_40716.rotationDegrees(45f));
        MeteorRenderer.box(cv, pose, s * 0.42f, s * 0.42f, s * 0.42f, 1f);
        pose.method_22909();

        // Two flame shells, offset in roll, each on its own animation frame.
        for (int k = 0; k < 2; k++)
        {
            // Shell k uses frame (fr + k) % 4, so the two shells differ; with fr = 3 they use
            // frames 3 and 0.
            class_2960 fire = class_2960.method_60655("bestiary", "textures/entity/beast/fireball_fire_" + ((fr + k) % 4) + ".png");
            pose.method_22903();
            pose.method_22907(class_7833.field_40718.rotationDegrees(k * 45f - age * 2f));
            // The inner shell is 0.62 of size and the outer 0.78, both times pulse, and they are
            // stretched 2.8 and 2.2 times along the last axis.
            float g = s * (k == 0 ? 0.62f : 0.78f) * pulse;
            MeteorRenderer.shell(buf.method_73477(class_12249.method_75994(fire)), pose, g, g, g * (k == 0 ? 2.8f : 2.2f));
            pose.method_22909();
        }

        // Popping before super.render gives the base renderer the pose as it was on entry.
        pose.method_22909();
        super.render(e, yaw, partial, pose, buf, light);
    }

    private static void square(class_4588 vc, class_4587.class_4665 p, float r, int colour, int alpha)
    {
        v(vc, p, r, r, 1, 0, colour, alpha);
        v(vc, p, -r, r, 0, 0, colour, alpha);
        v(vc, p, -r, -r, 0, 1, colour, alpha);
        v(vc, p, r, -r, 1, 1, colour, alpha);
    }

    private static void v(class_4588 vc, class_4587.class_4665 p, float x, float y, float u, float w, int colour,
                          int alpha)
    {
        vc.method_22918(p.method_23761(), x, y, 0f).method_1336(
                        colour >> 16 & 0xff, colour >> 8 & 0xff, colour & 0xff, alpha)
                .method_22913(u, w).method_22922(class_4608.field_21444).method_60803(FULL).method_60831(p, 0f, 1f, 0f);
    }

    @Override
    public class_2960 getTextureLocation(PowerOrb e)
    {
        return FLAME;
    }
}
