package fr.cyleto.shop;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.cyleto.InSurvival;

import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * The shop's items and prices, read from config/insurvival_shop.json. A missing file is first
 * written from the default catalog shipped in the mod, so that an operator can edit it and reload.
 */
public final class ShopCatalog {
    private static final Path CATALOG_PATH = Path.of("config", "insurvival_shop.json");
    private static final String DEFAULT_CATALOG = "/insurvival_shop.json";
    private static final Codec<List<ShopEntry>> CODEC = RecordCodecBuilder.<ShopEntry>create(instance -> instance.group(
            class_2960.field_25139.fieldOf("itemId").forGetter(ShopEntry::itemId),
            Codec.STRING.fieldOf("displayName").forGetter(ShopEntry::displayName),
            Codec.INT.fieldOf("stackSize").forGetter(ShopEntry::stackSize),
            Codec.LONG.fieldOf("sellPrice").forGetter(ShopEntry::sellPrice),
            Codec.LONG.fieldOf("shopPrice").forGetter(ShopEntry::shopPrice)
    ).apply(instance, ShopEntry::new)).listOf();

    private List<ShopEntry> entries = List.of();

    public ShopCatalog() {
    }

    /**
     * Replaces the catalog with the file's entries. A file that cannot be read leaves the catalog
     * empty and is logged.
     */
    public void loadFromGameDirectory() {
        try {
            if (!Files.exists(CATALOG_PATH)) {
                Files.createDirectories(CATALOG_PATH.getParent());
                try (InputStream defaults = ShopCatalog.class.getResourceAsStream(DEFAULT_CATALOG)) {
                    Files.copy(defaults, CATALOG_PATH);
                }
            }
            try (Reader reader = Files.newBufferedReader(CATALOG_PATH, StandardCharsets.UTF_8)) {
                entries = List.copyOf(CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader))
                        .getOrThrow(error -> new IllegalStateException(error)));
            }
        } catch (Exception e) {
            entries = List.of();
            InSurvival.LOGGER.warn("Unable to read shop catalog '{}': {}", CATALOG_PATH.toAbsolutePath(), e.getMessage());
        }
    }

    public int size() {
        return entries.size();
    }

    public List<ShopEntry> entries() {
        return entries;
    }

    public List<ShopEntry> search(String query, int limit) {
        return search(query, limit, 0);
    }

    /**
     * A blank query matches every entry. Otherwise names, or id paths, that start with the query
     * come first, then the names and ids that contain it, each group in file order.
     */
    public List<ShopEntry> search(String query, int limit, int offset) {
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        return entries.stream()
                .filter(entry -> q.isBlank() || relevance(entry, q) < 2)
                .sorted(Comparator.comparingInt(entry -> q.isBlank() ? 0 : relevance(entry, q)))
                .skip(Math.max(0, offset))
                .limit(Math.max(0, limit))
                .toList();
    }

    private static int relevance(ShopEntry entry, String query) {
        if (entry.normalizedDisplayName().startsWith(query) || entry.itemId().method_12832().startsWith(query)) {
            return 0;
        }
        return entry.normalizedDisplayName().contains(query) || entry.itemId().toString().contains(query) ? 1 : 2;
    }

    public Optional<ShopEntry> findByItem(class_1792 item) {
        if (item == null || item == class_1802.field_8162) {
            return Optional.empty();
        }
        class_2960 id = class_7923.field_41178.method_10221(item);
        return entries.stream().filter(entry -> entry.itemId().equals(id)).findFirst();
    }

    public static class_1792 resolveItem(class_2960 id) {
        return class_7923.field_41178.method_10223(id).map(class_6880::comp_349).orElse(class_1802.field_8162);
    }
}
