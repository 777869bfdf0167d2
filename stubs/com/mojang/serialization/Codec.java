// Stand-in for DFU's Codec: encodes to plain Java values (String, Long, Integer, Boolean, Map) and back; bad input throws IllegalStateException.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(value -> value, value -> as(value, String.class));
    Codec<Long> LONG = of(value -> value, value -> as(value, Number.class).longValue());
    Codec<Integer> INT = of(value -> value, value -> as(value, Number.class).intValue());
    /**
     * Any number decodes by its int value, so 256 gives true here, while DFU's ops compare the
     * number's byte value and give false.
     */
    Codec<Boolean> BOOL = of(value -> value,
            value -> value instanceof Number number ? number.intValue() != 0 : as(value, Boolean.class));

    Object encodeJava(A value);

    A decodeJava(Object value);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encodeJava(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decodeJava(Object value) {
                return decoder.apply(value);
            }
        };
    }

    static <A> Codec<A> unit(A value) {
        return MapCodec.unit(value).codec();
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encodeJava(from.apply(value)), value -> to.apply(decodeJava(value)));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, map) -> map.put(name, encodeJava(value)), map -> {
            if (!map.containsKey(name)) {
                throw new IllegalStateException("No key " + name + " in " + map);
            }
            return decodeJava(map.get(name));
        });
    }

    private static <T> T as(Object value, Class<T> type) {
        if (!type.isInstance(value)) {
            throw new IllegalStateException("Not a " + type.getSimpleName() + ": " + value);
        }
        return type.cast(value);
    }
}
