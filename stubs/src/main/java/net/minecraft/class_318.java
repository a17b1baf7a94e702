// Stand-in for Minecraft's ScreenshotRecorder (intermediary class_318): nothing is rendered, so a screenshot is only named
// (kept and printed) and reported to the callback.
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_318 {
    /** The file names of the screenshots taken, oldest first. */
    public static final List<String> TAKEN = new ArrayList<>();

    public static void method_22690(File gameDirectory, String fileName, class_276 framebuffer, int downscale, Consumer<class_2561> messageReceiver) {
        TAKEN.add(fileName);
        System.out.println("[screenshot] " + fileName);
        messageReceiver.accept(class_2561.method_43469("screenshot.success", fileName));
    }
}
