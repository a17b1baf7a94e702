/*
 * Draws the spear entirely from glowing ribbons, with no model, and builds everything anew each
 * frame. One FxDraw bound to the GLOW render type collects all geometry; the method computes an
 * interpolated axis, a growth factor g and a flicker factor w, then places butt, neck and tip
 * along the axis. The shaft, head, barbs and fins are stacked halo, mid and core layers, while the
 * internal lightning and stray filaments come from Shapes.bolt. State 1 brightens the spear and
 * doubles the filaments, and state 2 adds a trailing streak.
 */
package dev.jonas.skarrn.client.render;

import dev.jonas.skarrn.client.fx.FxDraw;
import dev.jonas.skarrn.client.fx.FxRenderTypes;
import dev.jonas.skarrn.client.fx.Shapes;
import dev.jonas.skarrn.entity.LightningSpearEntity;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_1059;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;

import org.joml.Vector3f;

public class LightningSpearRenderer extends EntityRenderer<LightningSpearEntity> {

    private static final float[] CORE = {0.95F, 0.98F, 1.0F};
    private static final float[] MID = {0.5F, 0.78F, 1.0F};
    private static final float[] HALO = {0.22F, 0.45F, 1.0F};

    // offsets along the spear axis, before growth scaling
    private static final double TIP = 1.7, NECK = 0.75, BUTT = -1.4;

    public LightningSpearRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public void render(LightningSpearEntity e, float yaw, float pt, class_4587 pose, class_4597 buf, int light) {
        class_4184 cam = field_4676.field_4686;
        class_243 base = e.method_30950(pt);
        // Every ribbon below goes through this single FxDraw, which carries the pose matrix, the
        // entity's base position and the camera data.
        FxDraw fx = new FxDraw(buf.method_73477(FxRenderTypes.GLOW), pose.method_23760().method_23761(), base,
                cam.method_71156(), new Vector3f(cam.method_35689()), new Vector3f(cam.method_19336()));
        float t = e.field_6012 + pt;
        byte state = e.state();
        // The axis is blended between the previous and current direction by the partial tick, so
        // the spear turns smoothly between ticks. A near-zero result falls back to +z, so
        // normalizing never divides by zero.
        class_243 a = e.cDirO.method_1019(e.cDir.method_1020(e.cDirO).method_1021(pt));
        if (a.method_1027() < 1.0E-6) a = new class_243(0, 0, 1);
        a = a.method_1029();
        class_243 cen = base.method_1031(0, 0.3, 0);

        // --- macro envelope -------------------------------------------------------------
        float g = class_3532.method_15363(t / 8.0F, 0, 1);
        // g ramps over the first 8 ticks: t=2 gives 0.25 and then 0.156, t=4 gives 0.5 and then
        // 0.5. Every length and width is scaled by g, so the spear grows out from a point.
        g = g * g * (3 - 2 * g); // smoothstep formation
        float since = e.field_6012 - e.stateSince + pt;
        // In state 1 the factor rises from 1 to 1.6 over 9 ticks after the state change; for
        // example since=4.5 gives 1.3. In any other state it stays at 1.
        float disch = state == 1 ? 1 + 0.6F * class_3532.method_15363(since / 9.0F, 0, 1) : 1;
        // The product of two sines lies in [-1,1], so the flicker stays between 0.7 and 1.0 before
        // the discharge factor is applied.
        float w = (0.85F + 0.15F * class_3532.method_15374(t * 3.1F) * class_3532.method_15374(t * 1.7F + 1)) * disch;

        // The helper vector is switched when the axis is nearly vertical, so the cross product
        // never collapses. u and v then form a perpendicular basis around the axis for ring.
        class_243 seed = Math.abs(a.field_1351) > 0.9 ? new class_243(1, 0, 0) : new class_243(0, 1, 0);
        class_243 u = a.method_1036(seed).method_1029(), v = a.method_1036(u).method_1029();

        class_243 tipP = at(cen, a, TIP * g), neck = at(cen, a, NECK * g), butt = at(cen, a, BUTT * g);

        // 1) shaft: three nested lines from butt to neck
        line(fx, butt, neck, 0.26F * g, HALO, 0.16F * w);
        line(fx, butt, neck, 0.10F * g, MID, 0.50F * w);
        line(fx, butt, neck, 0.035F * g, CORE, 0.95F * w);

        // 2) head: three nested tapers to the tip, a glow at the point and a short collar at the neck
        taper(fx, neck, tipP, 0.58F * g, 0.0F, HALO, 0.20F * w);
        taper(fx, neck, tipP, 0.30F * g, 0.0F, MID, 0.60F * w);
        taper(fx, neck, tipP, 0.11F * g, 0.0F, CORE, 1.00F * w);
        fx.glow(tipP, 0.30F * g * disch, CORE, 0.7F * w, t * 0.2F);
        line(fx, at(neck, a, -0.06 * g), at(neck, a, 0.06 * g), 0.5F * g, HALO, 0.18F * w);
        for (int i = 0; i < 3; i++) { // three barbs swept back from the neck
            class_243 r = ring(u, v, i, 3, 0);
            class_243 p0 = neck.method_1019(r.method_1021(0.06 * g)), p1 = at(neck, a, -0.42 * g).method_1019(r.method_1021(0.34 * g));
            taper(fx, p0, p1, 0.14F * g, 0.02F, MID, 0.5F * w);
            taper(fx, p0, p1, 0.05F * g, 0.01F, CORE, 0.85F * w);
        }
        for (int i = 0; i < 3; i++) { // three fins at the butt, offset half a step from the barbs
            class_243 r = ring(u, v, i, 3, 0.5);
            class_243 f0 = at(butt, a, 0.65 * g).method_1019(r.method_1021(0.03 * g)), f1 = at(butt, a, 0.02 * g).method_1019(r.method_1021(0.34 * g));
            taper(fx, f0, f1, 0.03F * g, 0.24F * g, MID, 0.35F * w);
            taper(fx, f0, f1, 0.01F * g, 0.07F * g, CORE, 0.6F * w);
        }

        // 3) internal lightning: jagged bolt along the body, reseeded every 1.5 ticks
        int frame = (int) (t / 1.5F);
        for (Shapes.Seg s : Shapes.bolt(butt, tipP, e.method_5628() * 7919L + frame, 0.04F)) {
            float ws = s.depth() == 0 ? 1 : 0.5F;
            fx.ribbon(s.a(), s.b(), 0.10F * ws, MID, 0.35F * w);
            fx.ribbon(s.a(), s.b(), 0.03F * ws, CORE, 0.9F * w);
        }

        // 4) stray filaments off the front or back end; doubled while discharging
        int fil = state == 1 ? 4 : 2;
        for (int i = 0; i < fil; i++) {
            // The low bit of s picks the front or back end. s>>1 modulo 7 picks one of seven
            // directions, and floorMod keeps that index in 0..6 even when s is negative.
            long s = e.method_5628() * 131L + frame * 17L + i;
            boolean dis = (s & 1) == 0;
            class_243 p0 = at(cen, a, (dis ? 1.25 : -1.2) * g);
            // The filament target is a radial offset of length 0.25 to 0.75, plus a push of 0.25
            // forward or 0.35 backward along the axis.
            class_243 to = ring(u, v, Math.floorMod(s >> 1, 7), 7, frac(s * 0.31))
                    .method_1021(0.25 + 0.5 * frac(s * 0.414214)).method_1019(a.method_1021(dis ? 0.25 : -0.35));
            for (Shapes.Seg s2 : Shapes.bolt(p0, p0.method_1019(to.method_1021(g)), s, 0.35F)) {
                fx.ribbon(s2.a(), s2.b(), 0.16F, HALO, 0.12F * w);
                fx.ribbon(s2.a(), s2.b(), 0.03F, CORE, 0.7F * w);
            }
        }

        if (state == 2) {
            // trailing streak behind the butt
            fx.ribbon(at(butt, a, -3.5), butt, 0, 0.4F, HALO, 0, 0.22F);
            fx.ribbon(at(butt, a, -2.5), butt, 0, 0.1F, CORE, 0, 0.55F);
        }
        super.render(e, yaw, pt, pose, buf, light);
    }

    private static class_243 at(class_243 cen, class_243 a, double d) {
        return cen.method_1019(a.method_1021(d));
    }

    private static void line(FxDraw fx, class_243 a, class_243 b, float w, float[] color, float alpha) {
        fx.ribbon(a, b, w, color, alpha);
    }

    private static void taper(FxDraw fx, class_243 a, class_243 b, float wa, float wb, float[] color, float alpha) {
        // The narrow end is drawn at 85% of the alpha of the wide end.
        fx.ribbon(a, b, wa, wb, color, alpha, alpha * 0.85F);
    }

    /** i-th of n evenly spaced directions around the axis (basis u,v), offset by frac of a step. */
    private static class_243 ring(class_243 u, class_243 v, int i, int n, double frac) {
        // For example, i=1, n=3 and frac=0.5 give phi=π, which points along -u.
        double phi = (i + frac) / n * Math.PI * 2;
        return u.method_1021(Math.cos(phi)).method_1019(v.method_1021(Math.sin(phi)));
    }

    private static double frac(double x) {
        // The result is always in [0,1), even for negative input: -0.3 gives 0.7.
        return x - Math.floor(x);
    }

    @Override
    public boolean method_3933(LightningSpearEntity e, class_4604 frustum, double x, double y, double z) {
        // Ignores the frustum, because the filaments and the streak reach up to 3.5 blocks from
        // the entity's position.
        return true;
    }

    @Override
    public class_2960 getTextureLocation(LightningSpearEntity e) {
        return class_1059.field_5275;
    }

}
