/*
 * Drives the mod from text lines. start() builds the single Game and runs the entrypoints listed
 * in fabric.mod.json. openWorld() starts the server that command, chat and player lines go to, and
 * join() sets the player those lines act on. Each run() call starts a fresh output list and
 * handles one line, turning an IllegalArgumentException or IllegalStateException into an "error>"
 * line. It then delivers the queued packets, so chat, titles, opened menus and changed slots come
 * back as text.
 */
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_11908;
import net.minecraft.class_1267;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1706;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2645;
import net.minecraft.class_2658;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3944;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_6880;
import net.minecraft.class_7439;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9288;
import net.minecraft.class_9290;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;


/**
 * Plays the game's part for the mod, as the Fabric loader and the game would: it creates the
 * client, runs the mod's "main" then "client" entrypoints from fabric.mod.json, opens worlds on an
 * integrated server, and turns input lines into what a player does, answering with what the
 * player would see. It holds no logic of the mod.
 */
public final class Game {
    private static Game instance;

    private final class_310 client = new class_310();
    private MinecraftServer server;
    private class_3222 player;
    private final Map<Integer, String> shownSlots = new HashMap<>();
    private class_1703 shownMenu;
    private String shownCursor = "";
    private List<String> output = new ArrayList<>();

    private Game() {
    }

    /** The game process: started once, as the game is. */
    public static synchronized Game start() {
        if (instance == null) {
            Objects.requireNonNull(class_1802.field_8162);
            Objects.requireNonNull(class_2246.field_10124);
            instance = new Game();
            instance.runEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
            instance.runEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
        return instance;
    }

    private <T> List<T> runEntrypoints(String name, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(Game.class.getResourceAsStream("/fabric.mod.json"),
                "fabric.mod.json is not on the class path"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points != null && points.has(name)) {
                for (JsonElement entry : points.getAsJsonArray(name)) {
                    // Each entry is read as a class name, either a plain string or the "value" of
                    // an object entry, and is built with its no-argument constructor. The
                    // "adapter" key is ignored here. The Class::member form, which Fabric Loader's
                    // default adapter accepts for fields and methods, would fail here in
                    // Class.forName.
                    String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                    entrypoints.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
                }
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("Cannot load the " + name + " entrypoints", e);
        }
        return entrypoints;
    }

    /** Starts the integrated server of a world saved under saves/ in the working directory. */
    public void openWorld(String worldName) {
        server = new MinecraftServer(Path.of("saves", worldName).toAbsolutePath());
        server.method_3735();
        player = null;
        client.field_1724 = null;
        client.method_1507(null);
    }

    public MinecraftServer server() {
        return server;
    }

    public class_310 client() {
        return client;
    }

    /** The player the client plays as. */
    public class_3222 player() {
        return player;
    }

    /** Runs one input line and returns what it showed. */
    public List<String> run(String line) {
        output = new ArrayList<>();
        try {
            handle(line.strip());
        } catch (IllegalArgumentException | IllegalStateException e) {
            say("error> " + e.getMessage());
        }
        deliver();
        return output;
    }

    private void handle(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        if (line.startsWith("/")) {
            server.runCommand(requirePlayer(), line);
            return;
        }
        String[] words = line.split(" ");
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        switch (words[0]) {
            case "join" -> join(rest);
            case "player" -> switchTo(rest);
            case "click" -> click(words);
            case "close" -> {
                class_3222 current = requirePlayer();
                client.method_1507(null);
                current.method_14247();
                server.method_16075();
            }
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "give" -> give(words);
            case "hold" -> requirePlayer().method_31548().selectedSlot = Integer.parseInt(words[1]);
            case "chat" -> server.chat(requirePlayer(), rest);
            case "die" -> server.kill(requirePlayer());
            case "difficulty" -> server.method_3776(Objects.requireNonNull(class_1267.method_16691(rest), "unknown difficulty"));
            case "gamemode" -> requirePlayer().method_7336(Objects.requireNonNull(class_1934.method_8378(rest), "unknown game mode"));
            case "xp" -> requirePlayer().field_7520 = Integer.parseInt(words[1]);
            case "anvil" -> anvil(rest);
            case "place" -> place(pos(words));
            case "use" -> use(pos(words));
            case "break" -> breakBlock(pos(words));
            case "pickup" -> pickup();
            case "inv" -> showInventory();
            case "menu" -> showMenu();
            case "render" -> client.render().forEach(drawn -> say("draw> " + drawn.replaceAll("\u00a7.", "")));
            case "key" -> key(Integer.parseInt(words[1]));
            case "enter" -> key(257);
            case "type" -> {
                for (char c : rest.toCharArray()) {
                    if (client.field_1755 != null) {
                        client.field_1755.method_25400(c);
                    }
                }
            }
            case "mouse" -> client.field_1729.moveTo(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "mousedown" -> mouse(true);
            case "mouseup" -> mouse(false);
            case "tooltip" -> tooltip(words);
            default -> throw new IllegalArgumentException("unknown line '" + line + "' (see the README for the lines)");
        }
    }

    private class_3222 requirePlayer() {
        if (player == null) {
            throw new IllegalStateException("no player has joined");
        }
        return player;
    }

    /** A player joins with a client that receives the channels the mod's client registered. */
    public class_3222 join(String name) {
        class_3222 joined = server.createPlayer(name);
        joined.field_13987.clientChannels().addAll(ClientPlayNetworking.channels());
        player = joined;
        client.field_1724 = joined;
        client.field_1687 = joined.method_51469();
        server.connect(joined);
        return joined;
    }

    private void switchTo(String name) {
        class_3222 other = server.method_3760().method_14566(name);
        if (other == null) {
            throw new IllegalArgumentException("no player named " + name);
        }
        player = other;
        client.field_1724 = other;
        client.field_1687 = other.method_51469();
        client.method_1507(null);
        shownMenu = null;
    }

    private void click(String[] words) {
        class_3222 current = requirePlayer();
        int slot = Integer.parseInt(words[1]);
        List<String> flags = List.of(words).subList(2, words.length);
        current.field_7512.method_7593(slot, flags.contains("right") ? 1 : 0,
                flags.contains("shift") ? class_1713.field_7794 : class_1713.field_7790, current);
        server.method_16075();
    }

    /**
     * Server and client ticks alternate in lockstep here, and packets are delivered between them.
     * In the game the integrated server ticks on its own thread, so this fixed order holds only in
     * this stub.
     */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            deliver();
            client.tick();
        }
    }

    private void give(String[] words) {
        class_2960 id = class_2960.method_12829(words[1].contains(":") ? words[1] : "minecraft:" + words[1]);
        class_1792 item = id == null ? null : class_7923.field_41178.method_10223(id).map(class_6880::comp_349).orElse(null);
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + words[1]);
        }
        int count = words.length > 2 ? Integer.parseInt(words[2]) : 1;
        class_1799 stack = new class_1799(item, count);
        requirePlayer().method_31548().method_7394(stack);
    }

    private void anvil(String text) {
        if (!(requirePlayer().field_7512 instanceof class_1706 anvil)) {
            throw new IllegalStateException("no anvil screen is open");
        }
        anvil.method_7625(text);
        server.method_16075();
    }

    private static class_2338 pos(String[] words) {
        return new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private void place(class_2338 pos) {
        class_3222 current = requirePlayer();
        class_1799 held = current.method_6047();
        if (!(held.method_7909() instanceof class_1747 blockItem)) {
            throw new IllegalStateException("the held item is not a block");
        }
        say("place> " + blockItem.method_7712(new class_1750(current.method_51469(), current, held, new class_3965(pos))));
        server.method_16075();
    }

    /** Using a block: with the held stack first, then with the hand if the stack did nothing. */
    private void use(class_2338 pos) {
        class_3222 current = requirePlayer();
        class_3218 world = current.method_51469();
        class_2680 state = world.method_8320(pos);
        class_3965 hit = new class_3965(pos);
        class_1799 held = current.method_6047();
        class_1269 result = held.method_7960() ? class_1269.field_5811
                : state.method_55780(held, world, current, class_1268.field_5808, hit);
        if (!result.method_23665()) {
            result = state.method_55781(world, current, hit);
        }
        say("use> " + result);
        server.method_16075();
    }

    /** Breaking a block: it is removed, then, outside creative mode, it drops what it drops. */
    private void breakBlock(class_2338 pos) {
        class_3222 current = requirePlayer();
        class_3218 world = current.method_51469();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) {
            throw new IllegalStateException("there is no block at " + pos);
        }
        class_2586 blockEntity = world.method_8321(pos);
        // The block is removed at once. Unlike breaking outside creative mode in the game, no
        // mining time passes and the held tool takes no wear.
        world.method_8501(pos, class_2246.field_10124.method_9564());
        if (!current.method_68878()) {
            state.method_26204().method_9556(world, current, pos, state, blockEntity, current.method_6047().method_7972());
        }
        for (class_1542 drop : world.itemEntities()) {
            say("drop> " + describe(drop.method_6983()));
        }
        server.method_16075();
    }

    /** The player walks over the items lying in its world and picks up what fits. */
    private void pickup() {
        // Every item entity in the player's world is tried at once, however far away it is and
        // however recently it dropped. In the game an item is picked up only when the player
        // touches it and its pickup delay has run out.
        class_3222 current = requirePlayer();
        for (class_1542 drop : current.method_51469().itemEntities()) {
            class_1799 stack = drop.method_6983();
            String shown = describe(stack);
            current.method_31548().method_7394(stack);
            if (stack.method_7960()) {
                current.method_51469().removeEntity(drop);
                say("pickup> " + shown);
            }
        }
    }

    private void key(int code) {
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25404(new class_11908(code, 0, 0));
        } else {
            class_304.method_1420(code);
        }
    }

    private void mouse(boolean down) {
        client.field_1729.setButton(0, down);
        class_437 screen = client.field_1755;
        if (down && screen != null) {
            double scale = client.method_22683().method_4495();
            screen.method_25402(client.field_1729.method_1603() / scale, client.field_1729.method_1604() / scale, 0);
        }
    }

    private void tooltip(String[] words) {
        class_3222 current = requirePlayer();
        class_1799 stack = words.length > 1 ? current.field_7512.method_7611(Integer.parseInt(words[1])).method_7677() : current.method_6047();
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7964());
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, net.minecraft.class_1792.class_9635.field_51353, class_1836.field_41939, lines);
        lines.forEach(text -> say("tooltip> " + plain(text)));
    }

    /** Hands each player's packets to what shows them: the chat, the screen, the client. */
    private void deliver() {
        for (class_3222 each : List.copyOf(server == null ? List.<class_3222>of() : server.method_3760().method_14571())) {
            String who = each == player ? "" : "[" + each.method_5820() + "] ";
            class_2596 packet;
            while ((packet = each.field_13987.poll()) != null) {
                if (packet instanceof class_7439 message) {
                    say(who + (message.overlay() ? "actionbar> " : "chat> ") + plain(message.content()));
                } else if (packet instanceof class_5904 title) {
                    say(who + "title> " + plain(title.text()));
                } else if (packet instanceof class_5903 subtitle) {
                    say(who + "subtitle> " + plain(subtitle.text()));
                } else if (each == player && packet instanceof class_3944 open) {
                    say("menu> " + plain(open.title()) + " (" + open.type() + ")");
                    client.method_1507(new class_465<>(each.field_7512, each.method_31548(), open.title()));
                    shownMenu = null;
                } else if (each == player && packet instanceof class_2645) {
                    client.method_1507(null);
                    say("menu> closed");
                } else if (each == player && packet instanceof class_2658 payload) {
                    ClientPlayNetworking.receive(payload);
                }
            }
        }
        client.runTasks();
        if (player != null) {
            showMenuChanges();
        }
    }

    private void showMenuChanges() {
        class_1703 menu = player.field_7512;
        if (menu != shownMenu) {
            shownMenu = menu;
            shownSlots.clear();
        }
        if (menu != player.field_7498) {
            for (int slot = 0; slot < containerSlots(menu); slot++) {
                String now = describe(menu.method_7611(slot).method_7677());
                if (!now.equals(shownSlots.getOrDefault(slot, ""))) {
                    say("  " + slot + ": " + (now.isEmpty() ? "(empty)" : now));
                    shownSlots.put(slot, now);
                }
            }
        }
        String cursor = describe(menu.method_34255());
        if (!cursor.equals(shownCursor)) {
            say("cursor> " + (cursor.isEmpty() ? "(empty)" : cursor));
            shownCursor = cursor;
        }
    }

    private void showMenu() {
        class_1703 menu = requirePlayer().field_7512;
        for (int slot = 0; slot < containerSlots(menu); slot++) {
            String stack = describe(menu.method_7611(slot).method_7677());
            if (!stack.isEmpty()) {
                say("  " + slot + ": " + stack);
            }
        }
    }

    private void showInventory() {
        class_1661 inventory = requirePlayer().method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            if (!inventory.method_5438(slot).method_7960()) {
                say("inv> " + slot + ": " + describe(inventory.method_5438(slot)));
            }
        }
        say("inv> level " + player.field_7520);
    }

    /** The menu's own slots, which come before the player's inventory slots. */
    private static int containerSlots(class_1703 menu) {
        int count = 0;
        while (count < menu.field_7761.size() && !(menu.method_7611(count).field_7871 instanceof class_1661)) {
            count++;
        }
        return count;
    }

    /** A stack as a player reads it: count, id, name, lore, contents and enchantments. */
    public static String describe(class_1799 stack) {
        if (stack.method_7960()) {
            return "";
        }
        StringBuilder text = new StringBuilder(stack.method_7947() + " " + class_7923.field_41178.method_10221(stack.method_7909()));
        text.append(" \"").append(plain(stack.method_7964())).append('"');
        class_9290 lore = stack.method_57824(class_9334.field_49632);
        if (lore != null) {
            lore.lines().forEach(line -> text.append(" | ").append(plain(line)));
        }
        class_9288 contents = stack.method_57824(class_9334.field_49622);
        if (contents != null) {
            text.append(" holding ").append(contents);
        }
        class_9304 enchantments = stack.method_57824(class_9334.field_49633);
        if (enchantments != null) {
            text.append(" enchanted ").append(enchantments);
        }
        class_9304 stored = stack.method_57824(class_9334.field_49643);
        if (stored != null) {
            text.append(" stores ").append(stored);
        }
        class_9279 data = stack.method_57824(class_9334.field_49628);
        if (data != null) {
            text.append(" data ").append(data);
        }
        return text.toString();
    }

    /** Text without its colour codes. */
    public static String plain(class_2561 text) {
        return text.getString().replaceAll("\u00a7.", "");
    }

    private void say(String line) {
        output.add(line);
    }
}
