/*
 * Immutable record of one shop item: its id, shown name, stack size, sell price and shop price.
 * The constructor normalizes input once: it rejects a null id, replaces a blank name with the id
 * text, raises the stack size to at least 1, and clamps both prices to 0..1e12. Equality and
 * hashing use only the item id, so two entries with the same id but different prices count as
 * equal in sets and maps.
 */
package fr.cyleto.shop;

import java.util.Locale;
import java.util.Objects;

import net.minecraft.class_2960;

public final class ShopEntry {
    /** Stack size minimum substitué aux valeurs <= 0. */
    public static final int MIN_STACK_SIZE = 1;
    /** Prix minimum autorisé. */
    public static final long MIN_PRICE = 0L;
    /** Prix maximum autorisé. */
    public static final long MAX_PRICE = 1_000_000_000_000L;

    private final class_2960 itemId;
    private final String displayName;
    private final int stackSize;
    private final long sellPrice;
    private final long shopPrice;

    public ShopEntry(class_2960 itemId, String displayName, int stackSize, long sellPrice, long shopPrice) {
        if (itemId == null) {
            throw new IllegalArgumentException("itemId must not be null");
        }
        this.itemId = itemId;
        // A null, empty or whitespace-only name falls back to the id's toString, so displayName is
        // never null.
        this.displayName = displayName == null || displayName.isBlank() ? itemId.toString() : displayName;
        // Only a lower bound applies here: 0 or -5 becomes 1, and values above 64 are kept
        // (ShopService clamps those later).
        this.stackSize = Math.max(MIN_STACK_SIZE, stackSize);
        this.sellPrice = clampPrice(sellPrice);
        // Example: -10 becomes 0, and 5e12 becomes MAX_PRICE (1e12).
        this.shopPrice = clampPrice(shopPrice);
    }

    /**
     * Borne un prix entre {@link #MIN_PRICE} et {@link #MAX_PRICE}.
     */
    private static long clampPrice(long price) {
        if (price < MIN_PRICE) return MIN_PRICE;
        if (price > MAX_PRICE) return MAX_PRICE;
        return price;
    }

    public class_2960 itemId() {
        return itemId;
    }

    public String displayName() {
        return displayName;
    }

    public int stackSize() {
        return stackSize;
    }

    public long sellPrice() {
        return sellPrice;
    }

    public long shopPrice() {
        return shopPrice;
    }

    public String normalizedDisplayName() {
        // Locale.ROOT keeps the lower-casing the same whatever the server's default locale is.
        return displayName.toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ShopEntry other) {
            // Only itemId is compared; name, stack size and prices are ignored.
            return Objects.equals(itemId, other.itemId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(itemId);
    }

    @Override
    public String toString() {
        return "ShopEntry[" + itemId + ", " + displayName + "]";
    }
}
