package net.minecraft;

/** Stand-in for Minecraft's TabManager: which tab is shown. */
public class class_8088 {
    private class_8087 currentTab;

    /** getCurrentTab */
    public class_8087 method_48614() {
        return currentTab;
    }

    /** setCurrentTab */
    public void method_48616(class_8087 tab, boolean clickSound) {
        this.currentTab = tab;
    }
}
