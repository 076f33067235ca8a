package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

/** Stand-in for Fabric API's ServerMessageEvents: only ALLOW_CHAT_MESSAGE; any false keeps the message. */
public final class ServerMessageEvents {
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = Event.create(AllowChatMessage.class,
            listeners -> (message, sender, params) -> {
                for (AllowChatMessage listener : listeners) {
                    if (!listener.allowChatMessage(message, sender, params)) {
                        return false;
                    }
                }
                return true;
            });

    private ServerMessageEvents() {
    }

    /** The message type parameters are not modelled by this stand-in and are passed as null. */
    @FunctionalInterface
    public interface AllowChatMessage {
        boolean allowChatMessage(class_7471 message, class_3222 sender, Object params);
    }
}
