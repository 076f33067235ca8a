package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;

/** Stand-in for Fabric API's ServerPlayerEvents: only JOIN. */
public final class ServerPlayerEvents {
    public static final Event<Join> JOIN = Event.create(Join.class, listeners -> player -> {
        for (Join listener : listeners) {
            listener.onJoin(player);
        }
    });

    private ServerPlayerEvents() {
    }

    @FunctionalInterface
    public interface Join {
        void onJoin(class_3222 player);
    }
}
