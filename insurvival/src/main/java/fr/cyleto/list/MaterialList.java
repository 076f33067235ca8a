/*
 * Holds a named list of item quantities that is read and written through CODEC under the fields
 * "name" and "entries". The constructor copies the given entries into a private list, and
 * entries() hands out an unmodifiable copy. addOrMerge, setQuantity and remove edit the private
 * list by item id.
 */
package fr.cyleto.list;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

public final class MaterialList {

    public static final Codec<MaterialList> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("name").forGetter(MaterialList::name),
            MaterialListEntry.CODEC.listOf().fieldOf("entries").forGetter(MaterialList::entries)
    ).apply(instance, MaterialList::new));

    private final String name;
    private final List<MaterialListEntry> entries = new ArrayList<>();

    public MaterialList(String name, List<MaterialListEntry> entries) {
        this.name = name;
        this.entries.addAll(entries);
    }

    public String name() {
        return name;
    }

    public List<MaterialListEntry> entries() {
        return List.copyOf(entries);
    }

    /**
     * Null or non-positive entries are ignored. For a matching id the quantities are summed in
     * long and capped, so Integer.MAX_VALUE plus 5 stays Integer.MAX_VALUE.
     */
    public void addOrMerge(MaterialListEntry entry) {
        if (entry == null || entry.itemId() == null) {
            return;
        }
        if (entry.quantity() <= 0) {
            return;
        }

        for (int index = 0; index < entries.size(); index++) {
            MaterialListEntry existing = entries.get(index);
            if (existing != null && entry.itemId().equals(existing.itemId())) {
                long sum = (long) existing.quantity() + entry.quantity();
                int newQty = (int) Math.min(Integer.MAX_VALUE, sum);
                entries.set(index, new MaterialListEntry(entry.itemId(), newQty));
                return;
            }
        }
        entries.add(entry);
    }

    /**
     * Only the first entry with the id is updated, or removed when the quantity is at most 0; an
     * absent id is appended only for a positive quantity.
     */
    public void setQuantity(class_2960 itemId, int quantity) {
        if (itemId == null) {
            return;
        }

        for (int index = 0; index < entries.size(); index++) {
            MaterialListEntry existing = entries.get(index);
            if (existing == null) {
                continue;
            }
            if (itemId.equals(existing.itemId())) {
                if (quantity <= 0) {
                    entries.remove(index);
                } else {
                    entries.set(index, new MaterialListEntry(itemId, quantity));
                }
                return;
            }
        }

        if (quantity <= 0) {
            return;
        }
        if (itemId != null) {
            entries.add(new MaterialListEntry(itemId, quantity));
        }
    }

    public void remove(class_2960 itemId) {
        if (itemId == null) {
            return;
        }
        // Unlike setQuantity, removes every entry with the id, not just the first.
        entries.removeIf(entry -> entry != null && itemId.equals(entry.itemId()));
    }
}
