/*
 * Defines the block for stackable spawners, whose stack count, type and contents live in a
 * StackableSpawnerBlockEntity created for each placed block. Right-clicking opens that entity's
 * menu, while holding a spawner item against it tries to stack the item onto it through tryStack.
 * Placing copies the item's data into the new entity, breaking first drops the stored contents,
 * and the loot splits the stack count into spawner items of at most 64. Ticking is wired only when
 * level.method_8608() is false, and is forwarded to StackableSpawnerBlockEntity.tick. Almost every
 * step is wrapped in try/catch that falls back to field_5811 or to a plain spawner item.
 */
package fr.cyleto.spawner;

import com.mojang.serialization.MapCodec;

import fr.cyleto.InSurvival;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_173;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_8567;

import org.jetbrains.annotations.Nullable;

/**
 * Holds no state of its own; each method reads the block entity at the position.
 */
public final class StackableSpawnerBlock extends class_2237 {
    public StackableSpawnerBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        // method_54094 builds the codec from the constructor that takes settings, so the block can
        // be recreated from its settings alone.
        return method_54094(StackableSpawnerBlock::new);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Each placed block gets a new StackableSpawnerBlockEntity at its position.
        return new StackableSpawnerBlockEntity(pos, state);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        if (level == null || state == null || pos == null || player == null) {
            return class_1269.field_5811;
        }

        if (hit == null) {
            return class_1269.field_5811;
        }

        if (level.method_8608()) {
            return class_1269.field_5812;
        }

        try {
            return openSpawnerMenu(player,  level,  pos) ? class_1269.field_21466 : class_1269.field_5811;
        } catch (Exception e) {
            return class_1269.field_5811;
        }
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (level == null || state == null || pos == null || player == null) {
            return class_1269.field_5811;
        }

        if (stack == null) {
            return class_1269.field_5811;
        }

        if (level.method_8608()) {
            return class_1269.field_5812;
        }

        try {
            // Holding the spawner item on a StackableSpawnerBlockEntity never opens the menu,
            // because success and failure both return field_21466. A false from tryStack on the
            // same type is the 999 limit, where tryStack has already sent its own message.
            if (stack.method_31574(InSurvival.STACKABLE_SPAWNER_BLOCK_ITEM)
                    && level.method_8321(pos) instanceof StackableSpawnerBlockEntity spawner) {
                if (spawner == null) {
                    return class_1269.field_5811;
                }
                // If readTypeFromItem returns null, equals throws and the catch below returns
                // field_5811.
                if (tryStack(level, player, stack, spawner)
                        || StackableSpawnerBlockEntity.readTypeFromItem(stack).equals(spawner.getSpawnerType())) {
                    return class_1269.field_21466;
                }

                // Reached only when the held item's type differs from the entity's type.
                if (player != null) {
                    player.method_7353(class_2561.method_43470("Type different: impossible de stacker ce spawner.")
                            .method_27692(class_124.field_1061), true);
                }
                return class_1269.field_21466;
            }
        } catch (Exception e) {
            return class_1269.field_5811;
        }

        try {
            return openSpawnerMenu(player, level, pos) ? class_1269.field_21466 : class_1269.field_5811;
        } catch (Exception e) {
            return class_1269.field_5811;
        }

    }

    /**
     * Adds one to the entity's stack count when the item's type matches and the limit isn't
     * reached, and returns whether it did. Null or empty types on either side and a type mismatch
     * return false without a message; only the limit case tells the player.
     */
    static boolean tryStack(class_1937 level, @Nullable class_1657 player, class_1799 stack, StackableSpawnerBlockEntity spawner) {
        if (level == null || stack == null || stack.method_7960() || spawner == null) {
            return false;
        }

        try {
            String placedType = StackableSpawnerBlockEntity.readTypeFromItem(stack);
            String spawnerType = spawner.getSpawnerType();

            if (placedType == null || placedType.isEmpty() || spawnerType == null || spawnerType.isEmpty()) {
                return false;
            }

            if (!placedType.equals(spawnerType)) {
                return false;
            }

            int currentCount = spawner.getStackCount();
            if (currentCount >= StackableSpawnerBlockEntity.MAX_STACK_COUNT) {
                if (player != null) {
                    player.method_7353(class_2561.method_43470("Ce spawner a atteint la limite de stack maximum.")
                            .method_27692(class_124.field_1061), true);
                }
                return false;
            }

            // The count is raised before the item is consumed; the held stack loses one only when
            // the player's method_31549().field_7477 flag is false.
            spawner.setStackCount(currentCount + 1);

            if (player != null && !player.method_31549().field_7477) {
                stack.method_7934(1);
            }

            // The sound has its own try, so a failure there still reports the stack as done.
            try {
                level.method_8396(null, spawner.method_11016(),
                        class_3417.field_14559, class_3419.field_15245, 0.65f, 1.15f);
            } catch (Exception e) {
            }

            // Reads the count back from the entity, so the message shows the value stored by
            // setStackCount.
            if (player != null) {
                player.method_7353(class_2561.method_43470(
                                "Spawner stack x" + spawner.getStackCount() + " (" + spawner.getSpawnerType() + ")")
                        .method_27692(class_124.field_1060), true);
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Opens the menu only for a class_3222 player and only when the entity at pos implements
     * class_3908. Other players, a missing entity or an exception give false, which callers turn
     * into field_5811.
     */
    private static boolean openSpawnerMenu(class_1657 player, class_1937 level, class_2338 pos) {
        if (player == null) {
            return false;
        }
        if (player instanceof class_3222 serverPlayer) {
            if (level == null || pos == null) {
                return false;
            }
            try {
                class_2586 blockEntity = level.method_8321(pos);
                if (!(blockEntity instanceof class_3908 provider)) {
                    return false;
                }

                serverPlayer.method_17355(provider);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 entity, class_1799 stack) {
        try {
            super.method_9567(level, pos, state, entity, stack);
        } catch (Exception e) {
        }

        if (level == null || level.method_8608()) {
            return;
        }

        if (stack == null || stack.method_7960()) {
            return;
        }

        try {
            class_2586 blockEntity = level.method_8321(pos);
            if (blockEntity instanceof StackableSpawnerBlockEntity spawner) {
                spawner.applyItemData(stack);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void method_9556(class_1937 level,
                            class_1657 player,
                            class_2338 pos,
                            class_2680 state,
                            @Nullable class_2586 blockEntity,
                            class_1799 tool) {
        try {
            if (level != null && !level.method_8608() && blockEntity instanceof StackableSpawnerBlockEntity spawner) {
                spawner.dropContentsGrouped(level, pos);
            }
        } catch (Exception e) {
        }

        try {
            super.method_9556(level, player, pos, state, blockEntity, tool);
        } catch (Exception e) {
        }
    }

    @Override
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        if (state == null || builder == null) {
            return List.of(new class_1799(InSurvival.STACKABLE_SPAWNER_BLOCK_ITEM));
        }

        try {
            // Adds the block state as class_181.field_1224 and builds with class_173.field_1172;
            // the entity is then read back from the built parameters as field_1228.
            class_8567 params = builder.method_51874(class_181.field_1224, state)
                    .method_51875(class_173.field_1172);

            if (params == null) {
                return List.of(new class_1799(InSurvival.STACKABLE_SPAWNER_BLOCK_ITEM));
            }

            class_2586 blockEntity = params.method_65014().method_64968(class_181.field_1228);

            if (blockEntity instanceof StackableSpawnerBlockEntity spawner) {
                List<class_1799> drops = new ArrayList<>();
                int remaining = Math.max(1, spawner.getStackCount());

                while (remaining > 0) {
                    int amount = Math.min(64, remaining);

                    class_1799 dropStack = spawner.createSpawnerStack(amount);
                    if (dropStack != null && !dropStack.method_7960()) {
                        drops.add(dropStack);
                    }

                    remaining -= amount;
                }

                return drops.isEmpty()
                        ? List.of(new class_1799(InSurvival.STACKABLE_SPAWNER_BLOCK_ITEM))
                        : drops;
            }

        } catch (Exception e) {
        }

        return List.of(new class_1799(InSurvival.STACKABLE_SPAWNER_BLOCK_ITEM));
    }

    @Override
    protected class_1799 method_9574(class_4538 level, class_2338 pos, class_2680 state, boolean includeData) {
        if (level == null || pos == null) {
            return new class_1799(InSurvival.STACKABLE_SPAWNER_BLOCK_ITEM);
        }

        try {
            class_2586 blockEntity = level.method_8321(pos);
            if (blockEntity instanceof StackableSpawnerBlockEntity spawner) {
                return spawner.createSpawnerStack(Math.min(64, Math.max(1, spawner.getStackCount())));
            }
        } catch (Exception e) {
        }

        return new class_1799(InSurvival.STACKABLE_SPAWNER_BLOCK_ITEM);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        return level.method_8608()
                ? null
                : method_31618(type,
                InSurvival.STACKABLE_SPAWNER_BLOCK_ENTITY,
                (world, tickPos, blockState, blockEntity) ->
                        StackableSpawnerBlockEntity.tick(world, tickPos, blockState,
                                blockEntity));
    }
}
