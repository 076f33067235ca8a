package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_437;

/** Stand-in for Fabric API's Screens. */
public final class Screens {
    private Screens() {
    }

    /** The screen's live widget list: what is added is drawn and clickable. */
    public static List<class_339> getButtons(class_437 screen) {
        return screen.widgets();
    }
}
