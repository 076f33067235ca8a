package fr.cyleto;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import fr.cyleto.economy.EconomyManager;

import launcher.Game;

/**
 * Drives the launcher as a player does: each test gets a new world in the one game process of its
 * test class, and gets back what the player was shown.
 */
public final class Play {
    private static final AtomicInteger WORLDS = new AtomicInteger();

    private Play() {
    }

    /** A new world with one player, "Steve", joined. */
    public static Game world() {
        Game game = Game.start();
        game.openWorld("w" + System.nanoTime() + "-" + WORLDS.incrementAndGet());
        game.run("join Steve");
        return game;
    }

    /** A new world where Steve holds that money, in survival mode. */
    public static Game world(long money) {
        Game game = world();
        run(game, "gamemode creative", "/money give Steve " + money, "gamemode survival");
        return game;
    }

    public static long balance(Game game) {
        return EconomyManager.get(game.server()).balance();
    }

    /** Runs the lines in order and returns everything they showed, one line each. */
    public static String run(Game game, String... lines) {
        List<String> shown = new ArrayList<>();
        for (String line : lines) {
            shown.addAll(game.run(line));
        }
        return String.join("\n", shown);
    }

    /** Runs the launcher in its own process, as the README starts it, and returns its output. */
    public static String launch(String world, String... lines) throws IOException, InterruptedException {
        String java = ProcessHandle.current().info().command().orElse("java");
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "launcher.Main", world, "Steve")
                .directory(Path.of("").toAbsolutePath().toFile()).redirectErrorStream(true).start();
        try (OutputStream input = process.getOutputStream()) {
            input.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }
}
