/*
 * Item form of the stackable spawner: using it on a block whose state is this item's block and
 * whose entity is a StackableSpawnerBlockEntity hands off to StackableSpawnerBlock.tryStack, and
 * on any other block it places normally.
 */
package fr.cyleto.spawner;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public final class StackableSpawnerBlockItem extends class_1747 {

	private static final int MAX_PLACEMENT_STACK = 64;

	public StackableSpawnerBlockItem(class_2248 block, class_1792.class_1793 settings) {
		super(block, settings);
	}

	@Override
	public class_1269 method_7712(class_1750 context) {
		// A null context, world or position ends early with class_1269.field_5811 and places
		// nothing.
		if (context == null) return class_1269.field_5811;
		class_1937 level = context.method_8045();
		if (level == null) return class_1269.field_5811;
		class_2338 clickedPos = context.method_8037();
		if (clickedPos == null) return class_1269.field_5811;
		class_2680 clickedState = level.method_8320(clickedPos);
		if (clickedState == null) return super.method_7712(context);
		// Clicking an existing spawner stacks onto it instead of placing a new block
		if (clickedState.method_27852(this.method_7711()) && level.method_8321(clickedPos) instanceof StackableSpawnerBlockEntity entity) {
			if (entity == null) return class_1269.field_5811;
			// A successful stack returns field_21466, and a refused one still returns field_5811
			// instead of falling through to normal placement, so no new block appears beside the
			// spawner.
			if (StackableSpawnerBlock.tryStack(level, context.method_8036(), context.method_8041(), entity)) {
				return class_1269.field_21466;
			}
			return class_1269.field_5811;
		}
		return super.method_7712(context);
	}
}
