package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's World: blocks and block entities kept in memory by position, the
 * block entities' tickers, dropped item entities and the time.
 */
public abstract class class_1937 implements class_4538 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223,
            class_2960.method_60655("minecraft", "overworld"));

    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> blocks = new LinkedHashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private final Map<class_2338, class_5558<class_2586>> tickers = new LinkedHashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private long time;

    protected class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    /** isClient */
    public boolean method_8608() {
        return false;
    }

    /** getServer */
    public MinecraftServer method_8503() {
        return server;
    }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** getRegistryManager */
    public class_5455 method_30349() {
        return server.method_30611();
    }

    /** getDifficulty */
    public class_1267 method_8407() {
        return server.method_3722();
    }

    /** getTime: ticks since the world started */
    public long method_75260() {
        return time;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /**
     * setBlockState: puts the block there, replacing what was there, with a new block entity and
     * its ticker when the block has them. Air removes the block.
     */
    @SuppressWarnings("unchecked")
    public boolean method_8501(class_2338 pos, class_2680 state) {
        blockEntities.remove(pos);
        tickers.remove(pos);
        if (state.method_26215()) {
            return blocks.remove(pos) != null;
        }
        blocks.put(pos, state);
        if (state.method_26204() instanceof class_2343 provider) {
            class_2586 blockEntity = provider.method_10123(pos, state);
            if (blockEntity != null) {
                blockEntity.method_31662(this);
                blockEntities.put(pos, blockEntity);
                class_5558<class_2586> ticker = provider.method_31645(this, state, (class_2591<class_2586>) blockEntity.method_11017());
                if (ticker != null) {
                    tickers.put(pos, ticker);
                }
            }
        }
        return true;
    }

    /** playSound: this stand-in has no audio */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** spawnEntity */
    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        return true;
    }

    /** The item entities lying in this world. */
    public List<class_1542> itemEntities() {
        List<class_1542> items = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_1542 item) {
                items.add(item);
            }
        }
        return items;
    }

    /** Takes an entity out of the world, as when it is picked up. */
    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    /** One game tick: the time advances and every block entity ticker runs. */
    public void tick() {
        time++;
        for (Map.Entry<class_2338, class_5558<class_2586>> entry : new ArrayList<>(tickers.entrySet())) {
            class_2586 blockEntity = blockEntities.get(entry.getKey());
            if (blockEntity != null) {
                entry.getValue().tick(this, entry.getKey(), method_8320(entry.getKey()), blockEntity);
            }
        }
    }
}
