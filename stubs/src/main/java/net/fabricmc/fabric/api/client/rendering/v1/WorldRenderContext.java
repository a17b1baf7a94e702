// Stand-in for Fabric API's WorldRenderContext: what a world-render hook is given (the host makes one per frame).
package net.fabricmc.fabric.api.client.rendering.v1;

import org.joml.Matrix4f;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_9779;

public interface WorldRenderContext {
    class_761 worldRenderer();

    class_4587 matrixStack();

    class_9779 tickCounter();

    class_4184 camera();

    Matrix4f positionMatrix();

    Matrix4f projectionMatrix();

    class_638 world();

    class_4597 consumers();
}
