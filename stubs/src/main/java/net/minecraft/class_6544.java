// Stand-in for Minecraft's MultiNoiseUtil (intermediary class_6544): only the noise sampler type.
package net.minecraft;

public class class_6544 {
    // MultiNoiseUtil.MultiNoiseSampler
    public record class_6552() {
    }
}
