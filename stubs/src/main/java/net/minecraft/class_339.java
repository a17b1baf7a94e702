// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a widget with bounds, a label, visibility and hover state.
package net.minecraft;

/**
 * Widget base holding bounds, label and hover state: drawing first refreshes hover from the mouse
 * and then calls the subclass renderer, and a click inside the bounds calls the press hook.
 */
public abstract class class_339 implements class_4068, class_364 {
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    private int x;
    private int y;
    protected int field_22758;
    protected int field_22759;
    private class_2561 message;
    private class_7919 tooltip;
    protected boolean field_22762;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = method_25405(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!method_25405(click.comp_4798(), click.comp_4799())) return false;
        method_25348(click, doubled);
        return true;
    }

    public void method_25348(class_11909 click, boolean doubled) {
    }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    public void method_46421(int x) { this.x = x; }

    public void method_46419(int y) { this.y = y; }

    public int method_25368() { return field_22758; }

    public int method_25364() { return field_22759; }

    public class_2561 method_25369() { return message; }

    public void method_25355(class_2561 message) { this.message = message; }

    public boolean method_25367() { return field_22762; }

    public boolean method_49606() { return field_22762; }

    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }
}
