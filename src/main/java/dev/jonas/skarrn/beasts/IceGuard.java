package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1588;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_8103;

/**
 * An ice guard that holds where it was posted: it keeps within a radius of its post and is not
 * despawned while it has one.
 */
public abstract class IceGuard extends class_1588 {
    @Nullable
    class_2338 post;

    protected IceGuard(class_1299<? extends IceGuard> type, class_1937 level) {
        super(type, level);
    }

    /** How far a guard may stray from its post before it turns home. */
    protected int keepTo() {
        return 14;
    }

    /** Posts (or reposts) the guard at {@code at}. */
    void keep(class_2338 at) {
        this.post = at.method_10062();
        // Restricting to keepTo() blocks around the post is what turns it home. Loading calls keep
        // again, so the restriction and persistence come back with the post.
        method_18408(post, keepTo());
        method_5971();
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 src, float amount) {
        // One tagged kind of damage passes it by; another hurts it half again as much.
        if (src.method_48789(class_8103.field_42252)) return false;
        if (src.method_48789(class_8103.field_42246)) amount *= 1.5f;
        return super.method_64397(level, src, amount);
    }

    @Override
    public boolean method_32316() {
        return false;
    }

    @Override
    public void method_6078(class_1282 src) {
        super.method_6078(src);
        // Shatters into ice on death.
        if (method_73183() instanceof class_3218 s && !method_31481()) {
            s.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10225.method_9564()),
                    method_23317(), method_23318() + method_17682() * 0.5, method_23321(), 30, method_17681() * 0.4,
                    method_17682() * 0.3, method_17681() * 0.4, 0.15);
            BeastFx.burst(s, BeastFx.SHARD, 0xDFF6FF, 1.1f,
                    method_73189().method_1031(0, method_17682() * 0.5, 0), 14, method_17681() * 0.4, 0.3, 0.25);
        }
    }

    // Removed two ticks after death.
    @Override
    protected void method_6108() {
        // Server side only; removal happens on the second death tick.
        if (++field_6213 >= 2 && !method_73183().method_8608() && !method_31481()) {
            method_73183().method_8421(this, (byte) 60);
            method_5650(class_1297.class_5529.field_26998);
        }
    }

    @Override
    protected class_3414 method_6002() {
        return class_3417.field_15081;
    }

    @Override
    public void method_5966() {
        class_3414 s = method_5994();
        // No ambient sound is played when there is none.
        if (s != null) method_5783(s, method_6107(), method_6017());
    }

    @Override
    public void method_5783(class_3414 sound, float volume, float pitch) {
        super.method_5783(sound, volume, pitch);
        // Any sound this guard plays is doubled by its ice counterpart, at the same volume and
        // pitch, when GuardSounds has one.
        class_3414 ice = GuardSounds.iceOf(sound);
        if (ice != null) super.method_5783(ice, volume, pitch);
    }

    @Override
    protected void method_5652(class_11372 out) {
        super.method_5652(out);
        var tag = new class_2487();
        // An unposted guard writes no Post, so it loads unposted and despawns as usual.
        if (post != null) tag.method_10544("Post", post.method_10063());
        Nbt.put(out, tag);
    }

    @Override
    protected void method_5749(class_11368 in) {
        super.method_5749(in);
        var tag = Nbt.tag(in);
        if (tag.method_10545("Post")) keep(class_2338.method_10092(tag.method_68080("Post", 0L)));
    }

    @Override
    public boolean method_5974(double distance) {
        // A posted guard never despawns by distance. An unposted one follows the default rule.
        return post == null && super.method_5974(distance);
    }
}
