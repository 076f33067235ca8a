/*
 * Payload that carries a shop search string under the insurv:shop_search id. The codec is built
 * with MAX_QUERY_LENGTH as its argument. The constructor also shortens longer strings built in
 * code, so a stored query never exceeds 256 chars.
 */
package fr.cyleto.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ShopSearchPayload(String query) implements class_8710 {
    public static final int MAX_QUERY_LENGTH = 256;

    public static final class_8710.class_9154<ShopSearchPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("insurv", "shop_search"));

    public static final class_9139<class_9129, ShopSearchPayload> CODEC = class_9139.method_56434(
            class_9135.method_56364(MAX_QUERY_LENGTH),
            ShopSearchPayload::query,
            ShopSearchPayload::new
    );

    public ShopSearchPayload {
        // A null query is kept as null. A 300-char query keeps only chars 0 to 255.
        if (query != null && query.length() > MAX_QUERY_LENGTH) {
            query = query.substring(0, MAX_QUERY_LENGTH);
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
