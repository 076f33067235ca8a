package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerCommandSource: who runs a command, on which server. */
public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    /** getPlayerOrThrow */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /**
     * hasPermissionLevel: the integrated server's host, the first player who joined, is an operator
     * with every level (cheats on); other players have none
     */
    public boolean method_9259(int level) {
        return player == null || player == server.method_3760().method_14571().getFirst();
    }

    /** getServer */
    public MinecraftServer method_9211() {
        return server;
    }

    /** sendError: red chat text to the player who ran the command */
    public void method_9213(class_2561 message) {
        if (player != null) {
            player.method_64398(class_2561.method_43470(message.getString()).method_27692(class_124.field_1061));
        }
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (player != null) {
            player.method_64398(feedback.get());
        }
    }
}
