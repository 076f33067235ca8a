package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1887;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5219;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_7471;
import net.minecraft.class_7924;

/**
 * Stand-in for Minecraft's MinecraftServer, as the integrated server of one world: its save
 * folder, worlds, players, commands, tasks and ticks, with Fabric API's hooks where Fabric puts them.
 */
public class MinecraftServer implements Executor {
    private final Path saveDir;
    private final class_3324 playerManager = new class_3324(this);
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_5455 registryManager = new class_5455();
    private final class_2170 commandManager = new class_2170();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_1267 difficulty = class_1267.field_5802;

    public MinecraftServer(Path saveDir) {
        this.saveDir = saveDir;
        registryManager.add(class_7924.field_41265, class_1887.vanillaRegistry());
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), null, class_2170.class_5364.field_25420);
    }

    /** loadWorld: the overworld, the nether and the end */
    public void method_3735() {
        for (String dimension : new String[] {"overworld", "the_nether", "the_end"}) {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", dimension));
            worlds.put(key, new class_3218(this, key));
        }
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getWorld */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /** getOverworld */
    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    /** getSavePath */
    public Path method_27050(class_5218 path) {
        return saveDir.resolve(path.method_27423());
    }

    /** getSaveProperties */
    public class_5219 method_27728() {
        return () -> saveDir.getFileName().toString();
    }

    /** getRegistryManager */
    public class_5455 method_30611() {
        return registryManager;
    }

    /** getSaveProperties().getDifficulty() */
    public class_1267 method_3722() {
        return difficulty;
    }

    /** setDifficulty */
    public void method_3776(class_1267 difficulty) {
        this.difficulty = difficulty;
    }

    /** Tasks handed over while the server handles a player's action run once that action is done. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** runTasks: runs the queued tasks, including those they queue */
    public void method_16075() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /** A player with an offline-mode profile, at the overworld spawn, not yet connected. */
    public class_3222 createPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(this, method_30002(), new GameProfile(uuid, name));
        player.method_5814(0.5, 64.0, 0.5);
        return player;
    }

    /** The player's connection is accepted: it joins the game. */
    public void connect(class_3222 player) {
        playerManager.method_14570(player);
        method_16075();
    }

    /** A command typed by a player. */
    public void runCommand(class_3222 player, String command) {
        commandManager.method_44252(new class_2168(this, player), command);
        method_16075();
    }

    /** A chat line typed by a player: broadcast unless a listener keeps it. */
    public void chat(class_3222 player, String text) {
        class_7471 message = new class_7471(text, null);
        if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, player, null)) {
            playerManager.broadcast(class_2561.method_43470("<" + player.method_5820() + "> " + text));
        }
        method_16075();
    }

    /** The player dies: its menu closes, then the death event fires. */
    public void kill(class_3222 player) {
        player.method_7346();
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, new class_1282("generic"));
        method_16075();
    }

    /** One tick: worlds, a closed-menu check for each player, then the end-of-tick event and tasks. */
    public void tick() {
        for (class_3218 world : worlds.values()) {
            world.tick();
        }
        for (class_3222 player : playerManager.method_14571()) {
            if (player.field_7512 != player.field_7498 && !player.field_7512.method_7597(player)) {
                player.method_7346();
            }
        }
        method_16075();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        method_16075();
    }
}
