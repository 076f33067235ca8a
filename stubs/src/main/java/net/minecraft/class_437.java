package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's Screen: a title, a size and the widgets on it, one of them focused. */
public abstract class class_437 {
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    protected class_310 client;
    private final class_2561 title;
    private final List<class_339> widgets = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** getTitle */
    public class_2561 method_25440() {
        return title;
    }

    /** init(client, width, height): the widgets are rebuilt by init() */
    public void method_25423(class_310 client, int width, int height) {
        this.client = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        widgets.clear();
        focused = null;
        method_25426();
    }

    /** init */
    protected void method_25426() {
    }

    /** children */
    public List<? extends class_364> method_25396() {
        return widgets;
    }

    /** The live list of widgets, which Fabric API's Screens.getButtons hands out. */
    public List<class_339> widgets() {
        return widgets;
    }

    /** addDrawableChild */
    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** remove */
    protected void method_37066(class_364 child) {
        widgets.remove(child);
        if (focused == child) {
            focused = null;
        }
    }

    /** render: the widgets in order */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : List.copyOf(widgets)) {
            widget.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** keyPressed: offered to the focused widget */
    public boolean method_25404(class_11908 input) {
        return focused != null && focused.method_25404(input);
    }

    /** charTyped: offered to the focused widget */
    public boolean method_25400(char chr) {
        return focused != null && focused.method_25400(chr);
    }

    /** mouseClicked: the widget under the cursor takes the click and the focus */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 widget : List.copyOf(widgets)) {
            if (widget.method_25402(mouseX, mouseY, button)) {
                if (focused != null && focused != widget) {
                    focused.method_25365(false);
                }
                focused = widget;
                widget.method_25365(true);
                return true;
            }
        }
        return false;
    }
}
