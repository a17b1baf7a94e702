// Stand-in for Fabric API's FabricRenderState: extra keyed data on a render state (render states implement it).
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public interface FabricRenderState {
    @SuppressWarnings("unchecked")
    default <T> T getData(RenderStateDataKey<T> key) {
        Map<RenderStateDataKey<?>, Object> data = Store.DATA.get(this);
        return data == null ? null : (T) data.get(key);
    }

    default <T> void setData(RenderStateDataKey<T> key, T value) {
        Store.DATA.computeIfAbsent(this, s -> new HashMap<>()).put(key, value);
    }

    final class Store {
        static final Map<FabricRenderState, Map<RenderStateDataKey<?>, Object>> DATA = Collections.synchronizedMap(new WeakHashMap<>());

        private Store() {
        }
    }
}
