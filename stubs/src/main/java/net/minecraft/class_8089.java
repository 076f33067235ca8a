package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's TabNavigationWidget: the row of tabs, selecting through the manager. */
public class class_8089 {
    private final class_8088 tabManager;
    private final List<class_8087> tabs;

    public class_8089(class_8088 tabManager, List<class_8087> tabs) {
        this.tabManager = tabManager;
        this.tabs = List.copyOf(tabs);
    }

    /** getTabs */
    public List<class_8087> method_71284() {
        return tabs;
    }

    /** selectTab */
    public void method_48987(int index, boolean clickSound) {
        tabManager.method_48616(tabs.get(index), clickSound);
    }
}
