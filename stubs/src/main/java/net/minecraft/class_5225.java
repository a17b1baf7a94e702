// Stand-in for Minecraft's TextHandler (intermediary class_5225): measures and wraps text, every character the same width.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {
    private final int charWidth;

    public class_5225(int charWidth) {
        this.charWidth = charWidth;
    }

    int width(String text) {
        return text.length() * charWidth;
    }

    public List<class_5348> method_27498(String text, int maxWidth, class_2583 style) {
        List<class_5348> out = new ArrayList<>();
        for (String line : wrap(text, maxWidth)) out.add(class_5348.method_29430(line));
        return out;
    }

    public List<class_5348> method_27495(class_5348 text, int maxWidth, class_2583 style) {
        return method_27498(text.getString(), maxWidth, style);
    }

    /** Greedy word wrap: breaks at spaces (or mid-word when a word alone is too wide) and at newlines. */
    List<String> wrap(String text, int maxWidth) {
        List<String> out = new ArrayList<>();
        int max = Math.max(1, maxWidth / charWidth);
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                if (!line.isEmpty() && line.length() + 1 + word.length() > max) {
                    out.add(line.toString());
                    line.setLength(0);
                }
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
                while (line.length() > max) {
                    out.add(line.substring(0, max));
                    line.delete(0, max);
                }
            }
            out.add(line.toString());
        }
        return out;
    }
}
