// Stand-in for Minecraft's NativeImage (intermediary class_1011): an image with a real ARGB pixel array, read from PNG.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class class_1011 implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    /**
     * useStb is ignored here, and pixels live in a Java array rather than in native memory.
     */
    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage img = ImageIO.read(stream);
        if (img == null) throw new IOException("Could not read an image");
        class_1011 out = new class_1011(img.getWidth(), img.getHeight(), false);
        img.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
        return out;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public int method_61940(int x, int y) {
        return pixels[index(x, y)];
    }

    /** Sets a pixel from an ABGR colour. */
    public void method_4305(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
        return x + y * width;
    }

    /**
     * Frees nothing, and the image stays usable after close, unlike Minecraft, which releases the
     * native pixel memory.
     */
    @Override
    public void close() {
    }
}
