// A small working replacement of DataFixerUpper's DataResult, written for this mod's calls (not the library).
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/** Either a value (success) or an error message; codecs report bad input this way instead of throwing. */
public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message.get());
    }

    /** Transforms the value of a success; an error is passed on unchanged. */
    public <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) {
        return error == null ? success(function.apply(value)) : new DataResult<>(null, error);
    }

    /** Chains a step that may itself fail; an error is passed on unchanged. */
    public <R2> DataResult<R2> flatMap(Function<? super R, DataResult<R2>> function) {
        return error == null ? function.apply(value) : new DataResult<>(null, error);
    }

    /** Rewrites the message of an error, e.g. to prefix the field it came from. */
    public DataResult<R> mapError(UnaryOperator<String> function) {
        return error == null ? this : new DataResult<>(null, function.apply(error));
    }

    /** Returns the value, or throws the exception built from the error message. */
    public <E extends Throwable> R getOrThrow(Function<String, E> exceptionFactory) throws E {
        if (error != null) {
            throw exceptionFactory.apply(error);
        }
        return value;
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.success[" + value + "]" : "DataResult.error[" + error + "]";
    }
}
