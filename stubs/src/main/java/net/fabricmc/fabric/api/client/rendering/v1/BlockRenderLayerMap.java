package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_11515;
import net.minecraft.class_2248;

/** Stand-in for Fabric API's BlockRenderLayerMap: nothing is rendered here, so the layer is not kept. */
public final class BlockRenderLayerMap {
    private BlockRenderLayerMap() {
    }

    public static void putBlock(class_2248 block, class_11515 layer) {
    }
}
