/*
 * Payload that carries one requested purchase quantity under the insurv:buy_quantity id. The
 * compact constructor runs for both decoded and locally built values and raises anything below 1
 * to 1. Because the upper bound is Integer.MAX_VALUE, it never lowers an int.
 */
package fr.cyleto.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ShopBuyQuantityPayload(int quantity) implements class_8710 {
    public static final int MIN_QUANTITY = 1;
    public static final int MAX_QUANTITY = Integer.MAX_VALUE;

    public static final class_8710.class_9154<ShopBuyQuantityPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("insurv", "buy_quantity"));

    public static final class_9139<class_9129, ShopBuyQuantityPayload> CODEC = class_9139.method_56434(
            class_9135.field_48550,
            ShopBuyQuantityPayload::quantity,
            ShopBuyQuantityPayload::new
    );

    public ShopBuyQuantityPayload {
        // Example: -3 stays -3 after Math.min, then Math.max(1, -3) gives 1. A value of 0 also
        // becomes 1.
        quantity = Math.max(MIN_QUANTITY, Math.min(MAX_QUANTITY, quantity));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
