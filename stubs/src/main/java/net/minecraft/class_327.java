// Stand-in for Minecraft's TextRenderer (intermediary class_327): text width is a fixed width per character; wraps by words.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public final int field_2000 = 9;
    /**
     * Every character counts as six pixels wide, while the game measures each glyph separately.
     */
    private static final int CHAR_WIDTH = 6;
    private final class_5225 handler = new class_5225(CHAR_WIDTH);

    public int method_1727(String text) {
        return handler.width(text);
    }

    public int method_27525(class_5348 text) {
        return handler.width(text.getString());
    }

    public String method_27523(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_WIDTH)));
    }

    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> out = new ArrayList<>();
        for (String line : handler.wrap(text.getString(), width)) out.add(() -> line);
        return out;
    }

    public class_5225 method_27527() {
        return handler;
    }
}
