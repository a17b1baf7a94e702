/*
 * Defines a sized sub-entity attached to a class_1308 parent that passes hits on to the parent
 * when the parent implements Host, and that can be bound to a named bone with an offset. The owner
 * builds a part with width, height and weight, may bind it with on(), and moves it with centre()
 * or place(). Pickability follows the parent's method_5805 and the Host's flag. A part keeps no
 * synced or saved data of its own.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.jetbrains.annotations.Nullable;

public class BeastPart extends PartEntity<class_1308> {

    public interface Host {
        boolean hurtPart(final BeastPart part, final class_1282 source, final float amount);

        default boolean partsPickable() {
            return true;
        }
    }

    final float weight;

    private final class_4048 size;

    public @Nullable String bone;
    public float bx, by, bz;

    public float weight() {
        return this.weight;
    }

    public BeastPart(final class_1308 parent, final float width, final float height, final float weight) {
        super(parent);
        this.size = class_4048.method_18384(width, height);
        this.weight = weight;
        // This call comes last because method_18377 returns this.size, which is only assigned two
        // lines earlier.
        this.method_18382();
    }

    /**
     * Returns this, so a part can be built and bound in one expression. bone stays null until this
     * is called.
     */
    public BeastPart on(final String bone, final float x, final float y, final float z) {
        this.bone = bone;
        this.bx = x;
        this.by = y;
        this.bz = z;
        return this;
    }

    /** Places the part so that its box is centred on the given point. */
    public void centre(final class_243 offset) {
        // For example, if method_17682 returns 2.0 and the offset is (0, 10, 0), place receives
        // (0, 9, 0).
        this.place(offset.method_1023(0.0, this.method_17682() / 2.0f, 0.0));
    }

    public void place(final class_243 at) {
        // Both sets of old-position fields are filled from coordinates read before method_33574
        // moves the part, so they hold where it was rather than the new point.
        this.field_6014 = this.method_23317();
        this.field_6036 = this.method_23318();
        this.field_5969 = this.method_23321();
        this.field_6038 = this.field_6014;
        this.field_5971 = this.field_6036;
        this.field_5989 = this.field_5969;
        this.method_33574(at);
    }

    @Override
    public boolean method_64397(final class_3218 level, final class_1282 src, final float amount) {
        // The part never takes damage itself. It returns false when method_64421 accepts the
        // source or the parent is not a Host, and otherwise returns whatever the host decides.
        return !this.method_64421(src)
            && this.getParent() instanceof Host host
            && host.hurtPart(this, src, amount);
    }

    public boolean method_5863() {
        return this.getParent().method_5805()
            && (!(this.getParent() instanceof Host host) || host.partsPickable());
    }

    public boolean method_5779(final class_1297 entity) {
        return this == entity || this.getParent() == entity;
    }

    public class_4048 method_18377(final class_4050 pose) {
        return this.size;
    }

    public boolean method_31746() {
        return false;
    }

    @Override
    protected void method_5693(final class_2945.class_9222 builder) {
        // No data.
    }

    @Override
    protected void method_5749(final class_11368 input) {
        this.oldLoad_(Nbt.tag(input));
    }

    private void oldLoad_(final class_2487 tag) {
        // No data.
    }

    @Override
    protected void method_5652(final class_11372 output) {
        // The tag is always empty, because oldSave_ adds nothing.
        final var tag = new class_2487();
        this.oldSave_(tag);
        Nbt.put(output, tag);
    }

    private void oldSave_(final class_2487 tag) {
        // No data.
    }

}
