// Stand-in for Minecraft's Tameable (intermediary class_6025): an entity with an owner reference.
package net.minecraft;

public interface class_6025 {
    class_10583<class_1309> method_66287();

    default class_1309 method_35057() {
        class_10583<class_1309> ref = method_66287();
        if (ref == null || !(this instanceof class_1297 self)) return null;
        return self.method_73183().method_18470(ref.method_66263()) instanceof class_1309 owner ? owner
                : self.method_73183() instanceof class_3218 sw && sw.method_14190(ref.method_66263()) instanceof class_1309 owner ? owner : null;
    }
}
