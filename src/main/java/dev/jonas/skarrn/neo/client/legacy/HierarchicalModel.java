package dev.jonas.skarrn.neo.client.legacy;

import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

/** A model that is one tree of parts under a root, drawn whole. */
public abstract class HierarchicalModel<T extends class_1297> extends EntityModel<T> {

    public abstract class_630 root();

    @Override
    public void renderToBuffer(class_4587 pose, class_4588 buffer, int light, int overlay, int color) {
        root().method_22699(pose, buffer, light, overlay, color);
    }

    /** The first part anywhere in the tree with that name; "root" is the root itself. */
    public Optional<class_630> getAnyDescendantWithName(String name) {
        if (name.equals("root")) return Optional.of(root());
        return root().method_32088().stream().filter(p -> p.method_41919(name)).findFirst().map(p -> p.method_32086(name));
    }
}
