package net.minecraft;

/** Stand-in for Minecraft's HandledScreen: the screen of a menu. */
public class class_465<T extends class_1703> extends class_437 {
    private final T handler;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    /** getScreenHandler */
    public T method_17577() {
        return handler;
    }
}
