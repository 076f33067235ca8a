package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's PlayerManager: the players on the server. */
public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayerList */
    public List<class_3222> method_14571() {
        return players;
    }

    /** getPlayer(name): case-insensitive, null when nobody has that name */
    public class_3222 method_14566(String name) {
        for (class_3222 player : players) {
            if (player.method_7334().name().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** onPlayerConnect: the player is added and the join event fires */
    public void method_14570(class_3222 player) {
        players.add(player);
        broadcast(class_2561.method_43470(player.method_5820() + " joined the game").method_27692(class_124.field_1054));
        net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.JOIN.invoker().onJoin(player);
    }

    /** broadcast: chat text to every player */
    public void broadcast(class_2561 message) {
        for (class_3222 player : players) {
            player.method_64398(message);
        }
    }
}
