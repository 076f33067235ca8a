/*
 * Loads and saves per-world JSON data under config/insurvival/<world folder>, encoding each value
 * with a Codec and caching the decoded objects in memory. getOrLoad checks the cache, then the
 * file, then builds a default from the factory and writes it. save writes the file and refreshes
 * the cache entry. Cache entries are keyed by the world's full normalized path, while the folder
 * on disk is named after only its sanitised last path element. Without a server, getOrLoad returns
 * a new default and save does nothing.
 */
package fr.cyleto.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import fr.cyleto.InSurvival;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class ModDataManager
{
    private static final Path BASE = Path.of("config", "insurvival");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Outer key is worldKey and inner key is the filename without ".json"; values are stored
     * untyped and cast on the way out, so callers must use one type per filename.
     */
    private static final Map<String, Map<String, Object>> cache = new HashMap<>();

    private ModDataManager() {}

    public static Path getWorldDir(MinecraftServer server)
    {
        if (server == null) return BASE.resolve("unknown");

        try
        {
            // Example: a world at /srv/mc/My World! resolves to config/insurvival/My_World_,
            // because each run of other characters becomes one underscore.
            Path p = server.method_27050(class_5218.field_24188)
                           .toAbsolutePath().normalize();
            Path fn = p.getFileName();
            String name = fn != null ? fn.toString() : p.toString();
            name = name.replaceAll("[^a-zA-Z0-9_\\-\\.]+", "_");
            if (name.isBlank()) name = "world";
            return BASE.resolve(name);
        }
        catch (Exception ignored) {}

        try
        {
            // Fallback sanitises the name from method_150, and this time dots are replaced as
            // well.
            String name = server.method_27728().method_150();
            name = name.replaceAll("[^a-zA-Z0-9_\\-]+", "_");
            return BASE.resolve(name.isBlank() ? "world" : name);
        }
        catch (Exception ignored) {}

        return BASE.resolve("unknown");
    }

    @SuppressWarnings("unchecked")
    public static <T> T getOrLoad(MinecraftServer server, String filename,
                                   Codec<T> codec, Supplier<T> factory)
    {
        // Without a server nothing is cached or written, and each call gets a new factory value.
        if (server == null) return factory.get();

        String key = worldKey(server);
        Map<String, Object> worldCache = cache.computeIfAbsent(key, k -> new HashMap<>());
        Object cached = worldCache.get(filename);
        // A null entry counts as missing, so a null default is looked up again on the next call.
        if (cached != null) return (T) cached;

        // A missing, unreadable or undecodable file returns null here, and the default created
        // below is then written over it.
        T loaded = loadFile(server, filename, codec);
        if (loaded != null)
        {
            worldCache.put(filename, loaded);
            return loaded;
        }

        T created = factory.get();
        worldCache.put(filename, created);
        save(server, filename, codec, created);
        return created;
    }

    public static <T> void save(MinecraftServer server, String filename,
                                 Codec<T> codec, T value)
    {
        if (server == null || value == null) return;

        try
        {
            Path dir = getWorldDir(server);
            Files.createDirectories(dir);
            Path path = dir.resolve(filename + ".json");

            // Encoding runs before the writer opens, so an encoding failure leaves the old file
            // and the cache entry untouched.
            JsonElement json = codec.encodeStart(JsonOps.INSTANCE, value)
                                    .getOrThrow(err -> new RuntimeException(
                                        "Failed to encode " + filename + ": " + err));

            try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8))
            {
                GSON.toJson(json, w);
            }

            String key = worldKey(server);
            // The cache entry is updated only after the file has been written.
            cache.computeIfAbsent(key, k -> new HashMap<>()).put(filename, value);
        }
        catch (Exception e)
        {
            InSurvival.LOGGER.warn("Failed to save {}: {}", filename, e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getCached(MinecraftServer server, String filename)
    {
        // Reads only the cache: it returns null until getOrLoad or save has stored this filename
        // for this world.
        if (server == null) return null;
        Map<String, Object> worldCache = cache.get(worldKey(server));
        if (worldCache == null) return null;
        return (T) worldCache.get(filename);
    }

    public static void saveAll(MinecraftServer server) {}

    private static String worldKey(MinecraftServer server)
    {
        try
        {
            // Uses the full normalized path, where getWorldDir keeps only its last element.
            return server.method_27050(class_5218.field_24188)
                         .toAbsolutePath().normalize().toString();
        }
        catch (Exception ignored) {}

        try { return server.method_27728().method_150(); }
        catch (Exception ignored) {}

        return "unknown";
    }

    private static <T> T loadFile(MinecraftServer server, String filename, Codec<T> codec)
    {
        try
        {
            Path path = getWorldDir(server).resolve(filename + ".json");
            // A missing file is not an error and logs nothing.
            if (!Files.exists(path)) return null;

            try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8))
            {
                JsonElement json = JsonParser.parseReader(r);
                // Codec errors become exceptions, which the catch below logs with the filename.
                return codec.parse(JsonOps.INSTANCE, json)
                            .getOrThrow(err -> new RuntimeException(
                                "Failed to parse " + filename + ": " + err));
            }
        }
        catch (Exception e)
        {
            InSurvival.LOGGER.warn("Failed to load {}: {}", filename, e.getMessage());
            return null;
        }
    }
}
