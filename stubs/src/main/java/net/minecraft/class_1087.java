// Stand-in for Minecraft's BlockStateModel, formerly BakedModel (intermediary class_1087): a baked model; the mod only names the type.
package net.minecraft;

public interface class_1087 {
}
