package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;
import net.minecraft.class_2170;

/** Stand-in for Fabric API's CommandRegistrationCallback: fired with each new server's dispatcher. */
@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = Event.create(CommandRegistrationCallback.class, listeners -> (dispatcher, access, environment) -> {
        for (CommandRegistrationCallback listener : listeners) {
            listener.register(dispatcher, access, environment);
        }
    });

    /** The registry access is not modelled by this stand-in and is passed as null. */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, class_2170.class_5364 environment);
}
