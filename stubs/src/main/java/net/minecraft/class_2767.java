// Stand-in for Minecraft's PlaySoundS2CPacket (intermediary class_2767): a sound played to one player.
package net.minecraft;

public record class_2767(class_6880<class_3414> sound, class_3419 category, double x, double y, double z, float volume, float pitch, long seed)
        implements class_2596<Object> {
    public class_2767 {
        class_1144.check(sound.comp_349().comp_3319());
    }
}
