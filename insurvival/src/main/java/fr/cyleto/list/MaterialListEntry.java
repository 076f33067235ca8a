/*
 * One item id with a quantity. Decoding through CODEC rejects quantities below 1, while direct
 * construction throws on a null id and clamps the quantity, so 0 or -5 becomes 1.
 */
package fr.cyleto.list;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_2960;

public record MaterialListEntry(class_2960 itemId, int quantity) {
    public static final int MIN_QUANTITY = 1;
    public static final int MAX_QUANTITY = Integer.MAX_VALUE;

    /**
     * The upper bound equals the top of the int range, so only the lower bound can fail decoding.
     */
    public static final Codec<MaterialListEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            class_2960.field_25139.fieldOf("itemId").forGetter(MaterialListEntry::itemId),
            Codec.intRange(MIN_QUANTITY, MAX_QUANTITY).fieldOf("quantity").forGetter(MaterialListEntry::quantity)
    ).apply(instance, MaterialListEntry::new));

    public MaterialListEntry {
        if (itemId == null) {
            throw new IllegalArgumentException("itemId must not be null");
        }
        quantity = Math.max(MIN_QUANTITY, Math.min(MAX_QUANTITY, quantity));
    }
}
