// Stand-in for Fabric API's Screens: a screen's buttons as a list that can be added to and removed from.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.AbstractList;
import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;

public final class Screens {
    private Screens() {
    }

    public static List<class_339> getButtons(class_437 screen) {
        @SuppressWarnings("unchecked")
        List<class_364> children = (List<class_364>) screen.method_25396();
        return new AbstractList<>() {
            private List<class_339> buttons() {
                return children.stream().filter(c -> c instanceof class_339).map(c -> (class_339) c).toList();
            }

            public class_339 get(int index) {
                return buttons().get(index);
            }

            public int size() {
                return buttons().size();
            }

            public void add(int index, class_339 button) {
                // The index is ignored and the button is appended to children only, while Fabric
                // API's button list also adds it to drawables and selectables.
                children.add(button);
            }

            public class_339 remove(int index) {
                class_339 b = get(index);
                children.remove(b);
                return b;
            }

            public boolean remove(Object o) {
                return o instanceof class_339 && children.remove(o);
            }
        };
    }
}
