package net.minecraft;

/**
 * Stand-in for Minecraft's BlockEntityType. The stand-in world gets a block's entity from the block
 * itself (BlockEntityProvider) and saves no chunks, so a type is only an identity to compare.
 */
public final class class_2591<T extends class_2586> {
}
