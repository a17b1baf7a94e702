// Stand-in for Minecraft's Texts (intermediary class_2564): text helpers.
package net.minecraft;

public final class class_2564 {
    private class_2564() {
    }

    public static class_5250 method_10885(class_2561 text) {
        return class_2561.method_43470("[").method_10852(text).method_27693("]");
    }
}
