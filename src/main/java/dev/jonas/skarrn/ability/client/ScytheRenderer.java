package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.ability.StormScythe;
import dev.jonas.skarrn.neo.client.ItemDraw;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_1059;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders the thrown Stormscythe item: spinning end-over-end in flight, or stuck tip-first at an angle once it has landed.
 *
 * <p>The model's tip-to-middle axis is aligned with the chosen world direction, scaled down, and shifted so the pivot
 * point (the tip when stuck, the middle in flight) sits at the entity's origin.
 */
public final class ScytheRenderer extends EntityRenderer<StormScythe.Thrown> {

    private final class_918 items;

    public ScytheRenderer(class_5617.class_5618 context) {
        super(context);
        this.items = class_310.method_1551().method_1480();
    }

    private static final Vector3f TIP = new Vector3f(-1.7f, 23.8f, 8f); // Blade tip, model pixels.
    private static final Vector3f MID = new Vector3f(12.5f, 12.5f, 8f);
    private static final float SIZE = 0.62f;

    @Override
    public void render(StormScythe.Thrown thrown, float yaw, float pt, class_4587 stack, class_4597 buffers, int light) {
        // Face the horizontal travel direction while moving.
        double dx = thrown.method_23317() - thrown.field_6014;
        double dz = thrown.method_23321() - thrown.field_5969;
        // Below 0.01 blocks of horizontal movement since the last tick, the yaw is kept, so a
        // stuck scythe keeps its last heading. fly rebuilds the vector as (sin, cos), so it must
        // stay paired with atan2(dx, dz).
        if (dx * dx + dz * dz > 1.0E-4) {
            thrown.method_36456((float) Math.toDegrees(Math.atan2(dx, dz)));
        }
        float fy = (float) Math.toRadians(thrown.method_36454());
        Vector3f fly = new Vector3f((float) Math.sin(fy), 0, (float) Math.cos(fy));
        // fly x up = (-cos, 0, sin): horizontal and never zero, since fly is a horizontal unit
        // vector.
        Vector3f side = new Vector3f(fly).cross(0, 1, 0).normalize(); // Sideways, for the tumble.

        stack.method_22903();
        Vector3f along;
        Vector3f up;
        Vector3f pivot;
        if (thrown.stuck()) {
            // Stuck: pointing back and up, pivoting on the tip.
            along = new Vector3f(fly).mul(-0.87f).add(0, 0.5f, 0).normalize();
            // Perpendicular to along within the vertical plane of travel. wn is computed after any
            // negation, so the basis stays right-handed.
            up = new Vector3f(along).cross(side).normalize();
            if (up.y < 0) {
                up.negate(); // Keep "up" pointing upward.
            }
            pivot = TIP;
            // Push the model back along its axis so the tip sits in the surface.
            stack.method_46416(-along.x * 0.35f, -along.y * 0.35f, -along.z * 0.35f);
        } else {
            // Tumbling end-over-end through the air.
            float a = (thrown.field_6012 + pt) * 0.7f;
            // along and up turn together in the vertical plane of travel about side, one turn
            // every ~9 ticks at 0.7 rad per tick.
            along = new Vector3f(fly).mul((float) Math.cos(a)).add(0, (float) Math.sin(a), 0);
            up = new Vector3f(fly).mul((float) -Math.sin(a)).add(0, (float) Math.cos(a), 0);
            pivot = MID;
            stack.method_22904(0, 0.3, 0); // Lift toward the body's centre.
        }
        // u is the tip-to-middle axis in model pixels, about (14.2, -11.3, 0) before normalising,
        // and is orthogonal to v.
        Vector3f u = new Vector3f(MID).sub(TIP).normalize(); // Model axis: tip toward middle.
        Vector3f v = new Vector3f(0, 0, 1); // Model plane normal.
        Vector3f w = new Vector3f(u).cross(v);
        Vector3f wn = new Vector3f(along).cross(up);
        Matrix3f world = new Matrix3f(along, up, wn);
        Matrix3f model = new Matrix3f(u, v, w);
        // world and model columns are orthonormal and right-handed, so world * model^T maps u to
        // along, v to up and w to wn. JOML mul and transpose change world and model in place.
        stack.method_22907(new Quaternionf().setFromUnnormalized(world.mul(model.transpose()))); // World ← model basis.
        stack.method_22905(SIZE, SIZE, SIZE);
        // Pivot point onto the origin: model px/16, centred, negated.
        stack.method_46416(0.5f - pivot.x / 16f, 0.5f - pivot.y / 16f, 0.5f - pivot.z / 16f);
        ItemDraw.renderStatic(thrown.item(), class_811.field_4315,
                Math.max(light & 0xFFFF, 0xB0) | Math.max(light >>> 16, 0xB0) << 16, class_4608.field_21444, stack, buffers, thrown.method_73183(), thrown.method_5628());
        stack.method_22909();
        // Called after the pop so the base render gets the untransformed stack.
        super.render(thrown, yaw, pt, stack, buffers, light);
    }

    @Override
    public class_2960 getTextureLocation(StormScythe.Thrown thrown) {
        return class_1059.field_5275;
    }
}
