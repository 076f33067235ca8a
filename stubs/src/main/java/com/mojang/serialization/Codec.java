// A small working replacement of DataFixerUpper's Codec, written for this mod's calls (not the library).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * Converts values of type A to and from JSON. Bad input comes back as an error DataResult whose
 * message names the field or problem, never as an exception.
 */
public interface Codec<A> {
    /**
     * Every codec in this stub works only with Gson JSON and never uses the ops argument, unlike
     * DataFixerUpper's Codec, which is generic over any DynamicOps.
     */
    DataResult<JsonElement> encodeStart(JsonOps ops, A value);

    DataResult<A> parse(JsonOps ops, JsonElement json);

    Codec<String> STRING = of(s -> DataResult.success(new JsonPrimitive(s)),
        json -> json instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : notA("a string", json));
    Codec<Boolean> BOOL = of(b -> DataResult.success(new JsonPrimitive(b)),
        json -> json instanceof JsonPrimitive p && p.isBoolean() ? DataResult.success(p.getAsBoolean()) : notA("a boolean", json));
    /**
     * INT and LONG here reject fractions and numbers that do not fit, while DataFixerUpper's
     * versions narrow any JSON number with intValue or longValue.
     */
    Codec<Integer> INT = of(i -> DataResult.success(new JsonPrimitive(i)), json -> exact(json, BigDecimal::intValueExact, "an int"));
    Codec<Long> LONG = of(l -> DataResult.success(new JsonPrimitive(l)), json -> exact(json, BigDecimal::longValueExact, "a long"));
    Codec<Double> DOUBLE = of(d -> DataResult.success(new JsonPrimitive(d)), json -> number(json).map(JsonPrimitive::getAsDouble));
    Codec<Float> FLOAT = of(f -> DataResult.success(new JsonPrimitive(f)), json -> number(json).map(JsonPrimitive::getAsFloat));

    /** INT that rejects values outside [min, max] when decoding (and encoding). */
    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = i -> i >= min && i <= max ? DataResult.success(i)
            : DataResult.error(() -> "Value " + i + " outside of range [" + min + ":" + max + "]");
        return of(i -> check.apply(i).flatMap(v -> INT.encodeStart(JsonOps.INSTANCE, v)),
            json -> INT.parse(JsonOps.INSTANCE, json).flatMap(check));
    }

    /** A map written as a JSON object; each key must encode to a JSON string. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            DataResult<JsonObject> result = DataResult.success(new JsonObject());
            for (Map.Entry<K, V> entry : map.entrySet()) {
                result = result.flatMap(object -> keyCodec.encodeStart(JsonOps.INSTANCE, entry.getKey())
                    .flatMap(Codec::keyString)
                    .flatMap(key -> valueCodec.encodeStart(JsonOps.INSTANCE, entry.getValue())
                        .mapError(message -> key + ": " + message)
                        .map(value -> {
                            object.add(key, value);
                            return object;
                        })));
            }
            return result.map(JsonElement.class::cast);
        }, json -> {
            if (!(json instanceof JsonObject object)) {
                return notA("a map (JSON object)", json);
            }
            DataResult<Map<K, V>> result = DataResult.success(new LinkedHashMap<>());
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                result = result.flatMap(map -> keyCodec.parse(JsonOps.INSTANCE, new JsonPrimitive(entry.getKey()))
                    .flatMap(key -> valueCodec.parse(JsonOps.INSTANCE, entry.getValue()).map(value -> {
                        map.put(key, value);
                        return map;
                    }))
                    .mapError(message -> entry.getKey() + ": " + message));
            }
            return result.map(Collections::unmodifiableMap);
        });
    }

    /** A list written as a JSON array. */
    default Codec<List<A>> listOf() {
        return of(list -> {
            DataResult<JsonArray> result = DataResult.success(new JsonArray());
            int index = 0;
            for (A element : list) {
                String at = "[" + index++ + "]: ";
                result = result.flatMap(array -> encodeStart(JsonOps.INSTANCE, element).mapError(at::concat).map(json -> {
                    array.add(json);
                    return array;
                }));
            }
            return result.map(JsonElement.class::cast);
        }, json -> {
            if (!(json instanceof JsonArray array)) {
                return notA("a list (JSON array)", json);
            }
            DataResult<List<A>> result = DataResult.success(new ArrayList<>());
            for (int i = 0; i < array.size(); i++) {
                JsonElement element = array.get(i);
                String at = "[" + i + "]: ";
                result = result.flatMap(values -> parse(JsonOps.INSTANCE, element).mapError(at::concat).map(value -> {
                    values.add(value);
                    return values;
                }));
            }
            return result.map(List::copyOf);
        });
    }

    /** The same JSON, seen as another type: to after decoding, from before encoding. */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encodeStart(JsonOps.INSTANCE, from.apply(value)), json -> parse(JsonOps.INSTANCE, json).map(to));
    }

    /** A required field: decoding fails when it is absent. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public DataResult<JsonObject> encode(A value, JsonObject out) {
                return codec.encodeStart(JsonOps.INSTANCE, value).mapError(message -> name + ": " + message).map(json -> {
                    out.add(name, json);
                    return out;
                });
            }

            @Override
            public DataResult<A> decode(JsonObject in) {
                JsonElement json = in.get(name);
                if (json == null || json.isJsonNull()) {
                    // DataFixerUpper reports a missing field as "No key <name> in <map>", not with
                    // this message.
                    return DataResult.error(() -> "Missing required field \"" + name + "\"");
                }
                return codec.parse(JsonOps.INSTANCE, json).mapError(message -> name + ": " + message);
            }
        };
    }

    /** An optional field: absent decodes to defaultValue, and a value equal to it is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            @Override
            public DataResult<JsonObject> encode(A value, JsonObject out) {
                return Objects.equals(value, defaultValue) ? DataResult.success(out) : field.encode(value, out);
            }

            @Override
            public DataResult<A> decode(JsonObject in) {
                JsonElement json = in.get(name);
                return json == null || json.isJsonNull() ? DataResult.success(defaultValue) : field.decode(in);
            }
        };
    }

    private static <A> Codec<A> of(Function<A, DataResult<JsonElement>> encoder, Function<JsonElement, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
                return value == null ? DataResult.error(() -> "Cannot encode a null value") : encoder.apply(value);
            }

            @Override
            public DataResult<A> parse(JsonOps ops, JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    private static <A> DataResult<A> notA(String what, JsonElement json) {
        return DataResult.error(() -> "Not " + what + ": " + json);
    }

    private static DataResult<JsonPrimitive> number(JsonElement json) {
        return json instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p) : notA("a number", json);
    }

    /** A whole number that must fit the target type exactly (no fraction, no overflow). */
    private static <N> DataResult<N> exact(JsonElement json, Function<BigDecimal, N> convert, String what) {
        return number(json).flatMap(p -> {
            try {
                return DataResult.success(convert.apply(p.getAsBigDecimal()));
            } catch (ArithmeticException | NumberFormatException e) {
                return notA(what, json);
            }
        });
    }

    private static DataResult<String> keyString(JsonElement json) {
        return json instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : notA("a string map key", json);
    }
}
