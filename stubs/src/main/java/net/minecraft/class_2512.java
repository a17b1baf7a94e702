// Stand-in for Minecraft's NbtHelper (intermediary class_2512): block states to NBT.
package net.minecraft;

public final class class_2512 {
    private class_2512() {
    }

    /** {Name: block id, Properties: {name: value}}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_2487 method_10686(class_2680 state) {
        class_2487 tag = new class_2487();
        tag.method_10582("Name", String.valueOf(class_7923.field_41175.method_10221(state.method_26204())));
        if (!state.method_11656().isEmpty()) {
            class_2487 props = new class_2487();
            state.method_11656().forEach((p, v) -> props.method_10582(p.method_11899(), ((class_2769) p).method_11901(v)));
            tag.method_10566("Properties", props);
        }
        return tag;
    }
}
