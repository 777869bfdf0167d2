// Stand-in for DFU's MapCodec: encodes a value as entries of a plain Map<String, Object> and back.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract void encodeJava(A value, Map<String, Object> into);

    public abstract A decodeJava(Map<String, Object> from);

    public static <A> MapCodec<A> of(BiConsumer<A, Map<String, Object>> encoder, Function<Map<String, Object>, A> decoder) {
        return new MapCodec<>() {
            @Override
            public void encodeJava(A value, Map<String, Object> into) {
                encoder.accept(value, into);
            }

            @Override
            public A decodeJava(Map<String, Object> from) {
                return decoder.apply(from);
            }
        };
    }

    public static <A> MapCodec<A> unit(A value) {
        return of((ignored, map) -> { }, map -> value);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    @SuppressWarnings("unchecked")
    public Codec<A> codec() {
        return Codec.of(value -> {
            Map<String, Object> map = new LinkedHashMap<>();
            encodeJava(value, map);
            return map;
        }, value -> {
            if (!(value instanceof Map)) {
                throw new IllegalStateException("Not a map: " + value);
            }
            return decodeJava((Map<String, Object>) value);
        });
    }
}
