// Stand-in for Minecraft's SimpleParticleType (intermediary class_2400): a particle type without parameters.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400(boolean alwaysShow) {
        super(alwaysShow);
    }

    @Override
    public class_2400 method_10295() {
        return this;
    }

    @Override
    public MapCodec<class_2400> method_29138() {
        return MapCodec.unit(this);
    }

    @Override
    public class_9139<? super class_9129, class_2400> method_56179() {
        return class_9139.method_56437((buf, v) -> { }, buf -> this);
    }
}
