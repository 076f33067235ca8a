package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

import java.util.OptionalInt;
import java.util.Set;

/** Stand-in for Minecraft's ServerPlayerEntity: a player on the server, with its connection. */
public class class_3222 extends class_1657 {
    /** networkHandler */
    public class_3244 field_13987;
    private final MinecraftServer server;
    private class_1934 gameMode = class_1934.field_9215;
    private int syncId;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
        this.field_13987 = new class_3244(this);
    }

    /** getServerWorld */
    public class_3218 method_51469() {
        return (class_3218) world;
    }

    /** sendMessage */
    public void method_64398(class_2561 message) {
        method_7353(message, false);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        field_13987.method_14364(new class_7439(message, overlay));
    }

    /** openHandledScreen: closes the open menu, then opens the factory's */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) {
            return OptionalInt.empty();
        }
        if (field_7512 != field_7498) {
            method_7346();
        }
        syncId = syncId % 100 + 1;
        class_1703 handler = factory.createMenu(syncId, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        // No screen-handler listener or initial slot sync is set up here, unlike the real method.
        field_13987.method_14364(new class_3944(syncId, handler.method_17358(), factory.method_5476()));
        field_7512 = handler;
        return OptionalInt.of(syncId);
    }

    @Override
    public void method_7346() {
        field_13987.method_14364(new class_2645(field_7512.field_7763));
        method_14247();
    }

    /** onHandledScreenClosed */
    public void method_14247() {
        class_1703 closing = field_7512;
        closing.method_7595(this);
        if (field_7512 == closing) {
            field_7512 = field_7498;
        }
    }

    /** teleport */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch,
            boolean resetCamera) {
        // Only the fields move; the real teleport also sends the client a position packet.
        this.world = world;
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
        return true;
    }

    /** changeGameMode */
    public boolean method_7336(class_1934 mode) {
        if (mode == gameMode) {
            return false;
        }
        gameMode = mode;
        // No game-state or abilities packet goes to the client, unlike the real method.
        method_31549().field_7477 = mode == class_1934.field_9220;
        return true;
    }

    public class_1934 gameMode() {
        return gameMode;
    }

    public MinecraftServer server() {
        return server;
    }
}
