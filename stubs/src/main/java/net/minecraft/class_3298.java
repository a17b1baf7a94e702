// Stand-in for Minecraft's Resource (intermediary class_3298): one resource file's contents.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class class_3298 {
    /** Opens the contents afresh each time. */
    public interface Opener {
        InputStream open() throws IOException;
    }

    private final Opener opener;

    public class_3298(Opener opener) {
        this.opener = opener;
    }

    public InputStream method_14482() throws IOException {
        return opener.open();
    }

    public BufferedReader method_43039() throws IOException {
        return new BufferedReader(new InputStreamReader(method_14482(), StandardCharsets.UTF_8));
    }
}
