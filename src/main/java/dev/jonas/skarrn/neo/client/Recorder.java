package dev.jonas.skarrn.neo.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.jetbrains.annotations.Nullable;

/**
 * A buffer source for the older direct-draw code: vertices written through it are kept per
 * render layer, already in the pose they were written with, and handed to the submit queue as
 * custom draws on {@link #flush()}.
 */
public final class Recorder implements class_4597 {
    /** The queue the recorded draws go to. */
    public final class_11659 collector;
    private final Map<class_1921, Layer> layers = new LinkedHashMap<>();

    /** The camera is part of the callers' shape; the vertices already carry the view. */
    public Recorder(class_11659 collector, @Nullable class_12075 camera) {
        this.collector = collector;
    }

    /** The recorder behind a buffer source, or null when it is not one. */
    @Nullable
    public static Recorder of(class_4597 buffers) {
        return buffers instanceof Recorder r ? r : null;
    }

    @Override
    public class_4588 method_73477(class_1921 layer) {
        return layers.computeIfAbsent(layer, k -> new Layer());
    }

    /** Submits every layer's vertices, in the order the layers were first asked for, and forgets them. */
    public void flush() {
        class_4587 identity = new class_4587();
        for (Map.Entry<class_1921, Layer> e : layers.entrySet()) {
            Layer layer = e.getValue();
            if (!layer.vertices.isEmpty()) collector.method_73483(identity, e.getKey(), (pose, out) -> layer.replay(out));
        }
        layers.clear();
    }

    /** One vertex; only the attributes that were written are replayed. */
    private static final class Vertex {
        static final int COLOR = 1, UV = 2, OVERLAY = 4, LIGHT = 8, NORMAL = 16;
        final float x, y, z;
        int set;
        int r, g, b, a, overlayU, overlayV, lightU, lightV;
        float u, v, nx, ny, nz;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    private static final class Layer implements class_4588 {
        final List<Vertex> vertices = new ArrayList<>();
        private Vertex last;

        void replay(class_4588 out) {
            for (Vertex v : vertices) {
                out.method_22912(v.x, v.y, v.z);
                if ((v.set & Vertex.COLOR) != 0) out.method_1336(v.r, v.g, v.b, v.a);
                if ((v.set & Vertex.UV) != 0) out.method_22913(v.u, v.v);
                if ((v.set & Vertex.OVERLAY) != 0) out.method_60796(v.overlayU, v.overlayV);
                if ((v.set & Vertex.LIGHT) != 0) out.method_22921(v.lightU, v.lightV);
                if ((v.set & Vertex.NORMAL) != 0) out.method_22914(v.nx, v.ny, v.nz);
            }
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            last = new Vertex(x, y, z);
            vertices.add(last);
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            last.r = red;
            last.g = green;
            last.b = blue;
            last.a = alpha;
            last.set |= Vertex.COLOR;
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            last.u = u;
            last.v = v;
            last.set |= Vertex.UV;
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            last.overlayU = u;
            last.overlayV = v;
            last.set |= Vertex.OVERLAY;
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            last.lightU = u;
            last.lightV = v;
            last.set |= Vertex.LIGHT;
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            last.nx = x;
            last.ny = y;
            last.nz = z;
            last.set |= Vertex.NORMAL;
            return this;
        }
    }
}
