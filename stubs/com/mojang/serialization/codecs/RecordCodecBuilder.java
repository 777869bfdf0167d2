// Stand-in for DFU's RecordCodecBuilder: a record codec from one or two fields, each a MapCodec with its getter.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec.codec();
    }

    private static <O, F> void put(RecordCodecBuilder<O, F> field, O value, java.util.Map<String, Object> into) {
        field.codec.encodeJava(field.getter.apply(value), into);
    }

    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        /**
         * Ignores instance, which in DataFixerUpper is the applicative that combines the fields,
         * while here P1 and P2 join them directly.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> function) {
            return of(Function.identity(), MapCodec.of((value, map) -> put(f1, value, map),
                    map -> function.apply(f1.codec.decodeJava(map))));
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> function) {
            return of(Function.identity(), MapCodec.of((value, map) -> {
                put(f1, value, map);
                put(f2, value, map);
            }, map -> function.apply(f1.codec.decodeJava(map), f2.codec.decodeJava(map))));
        }
    }
}
