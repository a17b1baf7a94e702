// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the player this client controls; the lines it is
// shown (the chat HUD's) are printed and kept.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    protected final class_310 field_3937;

    public class_746(class_310 client, class_638 world, GameProfile profile) {
        super(world, profile);
        this.field_3937 = client;
    }

    /** The lines this client's chat showed, chat and action bar, oldest first, as printed. */
    public final java.util.List<String> shown = new java.util.ArrayList<>();

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        String line = (overlay ? "[actionbar] " : "[chat] ") + message.getString();
        shown.add(line);
        System.out.println(line);
    }
}
