package net.minecraft;

/** Stand-in for Minecraft's NamedScreenHandlerFactory: what opens a titled menu. */
public interface class_3908 {
    /** getDisplayName */
    class_2561 method_5476();

    /** createMenu (ScreenHandlerFactory) */
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
