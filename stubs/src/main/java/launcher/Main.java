package launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Starts the game with the mod, as a player would: "java launcher.Main [world] [player]". Each
 * line read from standard input is echoed after "> ", followed by what the player sees.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Game game = Game.start();
        game.openWorld(args.length > 0 ? args[0] : "world");
        game.run("join " + (args.length > 1 ? args[1] : "Player")).forEach(System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.strip().equals("quit")) {
            System.out.println("> " + line);
            game.run(line).forEach(System.out::println);
        }
    }
}
