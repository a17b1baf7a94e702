// Stand-in for Minecraft's Text (intermediary class_2561): chat text that really produces its string.
package net.minecraft;

import com.mojang.brigadier.Message;

import java.util.List;

public interface class_2561 extends Message, class_5348 {
    class_2583 method_10866();

    List<class_2561> method_10855();

    /** This text's own part, without siblings. */
    String contentString();

    class_5250 method_27662();

    @Override
    default String getString() {
        StringBuilder b = new StringBuilder(contentString());
        for (class_2561 t : method_10855()) b.append(t.getString());
        return b.toString();
    }

    default class_5250 method_27661() {
        class_5250 copy = method_27662().method_10862(method_10866());
        for (class_2561 t : method_10855()) copy.method_10852(t);
        return copy;
    }

    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }
}
