// A small working replacement of DataFixerUpper's JsonOps, written for this mod's calls (not the library).
package com.mojang.serialization;

/**
 * Names the JSON format when a codec encodes or parses. This replacement only knows JSON (Gson's
 * JsonElement), so the object carries no behaviour of its own.
 */
public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
