// A small working replacement of DataFixerUpper's MapCodec, written for this mod's calls (not the library).
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;
import java.util.function.Supplier;

/** Reads and writes a value as one or more fields of an enclosing JSON object. */
public abstract class MapCodec<A> {
    /** Adds the fields for value to out and returns out, or an error. */
    public abstract DataResult<JsonObject> encode(A value, JsonObject out);

    /** Reads the value from the fields of in, or returns an error. */
    public abstract DataResult<A> decode(JsonObject in);

    /** Pairs this field with the getter that reads it from the record O, for RecordCodecBuilder.group. */
    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** A codec that writes nothing and always decodes to the supplied value. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public DataResult<JsonObject> encode(A ignored, JsonObject out) {
                return DataResult.success(out);
            }

            @Override
            public DataResult<A> decode(JsonObject in) {
                return DataResult.success(value.get());
            }
        };
    }
}
