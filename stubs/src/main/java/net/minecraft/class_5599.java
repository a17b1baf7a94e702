// Stand-in for Minecraft's LoadedEntityModels (intermediary class_5599): the model definitions by layer, baked on request.
// With no map given, it reads the layers registered through Fabric's EntityModelLayerRegistry.
package net.minecraft;

import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

public class class_5599 {
    private final Map<class_5601, class_5607> models;

    public class_5599() {
        this(null);
    }

    public class_5599(Map<class_5601, class_5607> models) {
        this.models = models;
    }

    public class_630 method_32072(class_5601 layer) {
        class_5607 data = models != null ? models.get(layer) : null;
        if (data == null && models == null) {
            var provider = EntityModelLayerRegistry.PROVIDERS.get(layer);
            if (provider != null) data = provider.createModelData();
        }
        if (data == null) throw new IllegalArgumentException("No model for layer " + layer);
        return data.method_32109();
    }
}
