// Stand-in for Minecraft's Particle (intermediary class_703): a client particle with position, motion, age and gravity.
package net.minecraft;

public abstract class class_703 {
    protected static final class_5819 field_3840 = class_5819.method_43047();
    protected final class_638 field_3851;
    protected double field_3858, field_3838, field_3856;
    protected double field_3874, field_3854, field_3871;
    protected double field_3852, field_3869, field_3850;
    protected boolean field_3845;
    protected boolean field_3862 = true;
    protected boolean field_3843;
    protected int field_3866;
    protected int field_3847;
    protected float field_3844;
    protected float field_28786 = 0.98F;

    protected class_703(class_638 world, double x, double y, double z) {
        this.field_3851 = world;
        this.field_3874 = this.field_3858 = x;
        this.field_3854 = this.field_3838 = y;
        this.field_3871 = this.field_3856 = z;
        this.field_3847 = (int) (4.0F / (field_3840.method_43057() * 0.9F + 0.1F));
    }

    /**
     * Velocity is kept as given; the game's constructor adds random jitter.
     */
    protected class_703(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        this(world, x, y, z);
        this.field_3852 = vx;
        this.field_3869 = vy;
        this.field_3850 = vz;
    }

    public void method_3077(int maxAge) {
        field_3847 = maxAge;
    }

    public void method_3070() {
        field_3858 = field_3874;
        field_3838 = field_3854;
        field_3856 = field_3871;
        if (field_3866++ >= field_3847) {
            method_3085();
            return;
        }
        field_3869 -= 0.04 * field_3844;
        method_3069(field_3852, field_3869, field_3850);
        field_3852 *= field_28786;
        field_3869 *= field_28786;
        field_3850 *= field_28786;
        if (field_3845) {
            field_3852 *= 0.7F;
            field_3850 *= 0.7F;
        }
    }

    /**
     * No block collision; the game's particle clips motion against blocks.
     */
    public void method_3069(double dx, double dy, double dz) {
        field_3874 += dx;
        field_3854 += dy;
        field_3871 += dz;
    }

    public void method_3085() {
        field_3843 = true;
    }

    public boolean method_3086() {
        return !field_3843;
    }

    /**
     * Fixed full light; the game reads world light at the particle.
     */
    protected int method_3068(float tickDelta) {
        return 0xF000F0;
    }
}
