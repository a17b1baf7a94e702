// Stand-in for Minecraft's ScreenshotRecorder (intermediary class_318): nothing is rendered, so a screenshot is only reported to the callback.
package net.minecraft;

import java.io.File;
import java.util.function.Consumer;

public class class_318 {
    public static void method_22690(File gameDirectory, String fileName, class_276 framebuffer, int downscale, Consumer<class_2561> messageReceiver) {
        messageReceiver.accept(class_2561.method_43469("screenshot.success", fileName));
    }
}
