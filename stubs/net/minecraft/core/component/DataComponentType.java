// Stand-in for Minecraft's DataComponentType: a kind of item data with its save codec and network codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** The save codec; null for a transient component that is not saved with the stack. */
    Codec<T> codec();

    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() {
            Codec<T> savedCodec = codec;
            StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec = streamCodec;
            // An identity object per type: two components with equal codecs stay different keys.
            return new DataComponentType<>() {
                @Override
                public Codec<T> codec() {
                    return savedCodec;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
                    return syncCodec;
                }
            };
        }
    }
}
