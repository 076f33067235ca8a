/*
 * Mod entry point that registers the stackable spawner's block, item and block entity types and
 * then, at initialization, loads the shop catalog and hooks up commands and events. The three
 * registrations run as static field initializers in declaration order, because the item and block
 * entity both need the block already created. onInitialize wraps each setup step in its own try so
 * one failure does not stop the rest, and logs the entry count and elapsed time.
 */
package fr.cyleto;

import fr.cyleto.command.InSurvivalCommands;
import fr.cyleto.shop.ShopCatalog;
import fr.cyleto.spawner.StackableSpawnerBlock;
import fr.cyleto.spawner.StackableSpawnerBlockEntity;
import fr.cyleto.spawner.StackableSpawnerBlockItem;

import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InSurvival implements ModInitializer {
	public static final String MOD_ID = "insurv";
	public static final String MOD_NAME = "InSurvival";
	public static final int MAX_STACK_SIZE = 99;
	public static final int SHULKER_SLOTS = 27;

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	/**
	 * Shared catalog; onInitialize fills it from the game directory.
	 */
	public static final ShopCatalog SHOP_CATALOG = new ShopCatalog();

	/**
	 * Registered while the class loads; the item and block entity fields below read this field, so
	 * it must stay declared first.
	 */
	public static final class_2248 STACKABLE_SPAWNER_BLOCK = registerBlock("stackable_spawner",
			StackableSpawnerBlock::new,
			class_4970.class_2251.method_9637().method_31710(class_3620.field_16009)
					.method_9626(class_2498.field_11533).method_36557(3.0F).method_36558(3_600_000.0F)
					.method_22488().method_26245((state, level, pos) -> false));

	public static final class_1792 STACKABLE_SPAWNER_BLOCK_ITEM = registerStackableSpawnerItem("stackable_spawner",
			STACKABLE_SPAWNER_BLOCK);

	/**
	 * Declared after STACKABLE_SPAWNER_BLOCK because the builder binds the type to that block.
	 */
	public static final class_2591<StackableSpawnerBlockEntity> STACKABLE_SPAWNER_BLOCK_ENTITY = registerBlockEntity();

	@Override
	public void onInitialize() {
		try {
			long startTime = System.nanoTime();
			if (SHOP_CATALOG != null) {
				try {
					SHOP_CATALOG.loadFromGameDirectory();
				} catch (Exception e) {
					LOGGER.warn("Failed to load shop catalog", e);
				}
			}
			try {
				InSurvivalCommands.register();
			} catch (Exception e) {
				LOGGER.warn("Failed to register commands", e);
			}
			try {
				InSurvivalEvents.register();
			} catch (Exception e) {
				LOGGER.warn("Failed to register events", e);
			}
			// Nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 12,500,000 ns logs as
			// 12ms.
			long elapsed = (System.nanoTime() - startTime) / 1_000_000L;
			LOGGER.info("{} initialized with {} shop entries in {}ms.", MOD_NAME,
					SHOP_CATALOG != null ? SHOP_CATALOG.size() : 0, elapsed);
		} catch (Exception e) {
			LOGGER.error("Failed to initialize {}", MOD_NAME, e);
		}
	}

	/**
	 * Builds a key in the class_7924.field_41254 registry with the id "insurv:<name>".
	 */
	private static class_5321<class_2248> blockKey(String name) {
		if (name == null || name.isBlank()) {
			throw new IllegalArgumentException("name must not be null or blank");
		}
		return class_5321.method_29179(class_7924.field_41254, class_2960.method_60655(MOD_ID, name));
	}

	/**
	 * Same as blockKey but for the class_7924.field_41197 registry.
	 */
	private static class_5321<class_1792> itemKey(String name) {
		if (name == null || name.isBlank()) {
			throw new IllegalArgumentException("name must not be null or blank");
		}
		return class_5321.method_29179(class_7924.field_41197, class_2960.method_60655(MOD_ID, name));
	}

	private static class_2248 registerBlock(String name, Function<class_4970.class_2251, class_2248> factory,
			class_4970.class_2251 properties) {
		if (name == null || name.isBlank()) {
			throw new IllegalArgumentException("name must not be null or blank");
		}
		if (factory == null) {
			throw new IllegalArgumentException("factory must not be null");
		}
		if (properties == null) {
			throw new IllegalArgumentException("properties must not be null");
		}
		class_5321<class_2248> key = blockKey(name);
		// method_63500(key) gives the properties the block's key before the factory builds the
		// block, and the same key is used to register it.
		return class_2378.method_39197(class_7923.field_41175, key, factory.apply(properties.method_63500(key)));
	}

	private static class_1792 registerStackableSpawnerItem(String name, class_2248 block) {
		if (name == null || name.isBlank()) {
			throw new IllegalArgumentException("name must not be null or blank");
		}
		if (block == null) {
			throw new IllegalArgumentException("block must not be null");
		}
		class_5321<class_1792> key = itemKey(name);
		// The item settings get the item key via method_63686 before construction, matching the
		// key it is registered under.
		return class_2378.method_39197(class_7923.field_41178, key,
				new StackableSpawnerBlockItem(block, new class_1792.class_1793().method_63686(key).method_63685()));
	}

	private static class_2591<StackableSpawnerBlockEntity> registerBlockEntity() {
		// Uses the same "insurv:stackable_spawner" id as the block and item.
		class_5321<class_2591<?>> key = class_5321.method_29179(class_7924.field_41255,
				class_2960.method_60655(MOD_ID, "stackable_spawner"));
		return class_2378.method_39197(class_7923.field_41181, key,
				FabricBlockEntityTypeBuilder.create(StackableSpawnerBlockEntity::new, STACKABLE_SPAWNER_BLOCK).build());
	}

}
