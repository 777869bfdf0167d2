// Stand-in for Minecraft's ByteBufCodecs: the basic wire codecs (BOOL, VAR_INT, VAR_LONG, STRING_UTF8).
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;
import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    StreamCodec<FriendlyByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVar, ByteBufCodecs::readVar);
    /**
     * Reads up to ten bytes and keeps the low 32 bits, while the game's VarInt reader throws after
     * five.
     */
    StreamCodec<FriendlyByteBuf, Integer> VAR_INT = VAR_LONG.map(Long::intValue, value -> value & 0xFFFFFFFFL);
    /**
     * No length limit, unlike the game's 32767-character cap.
     */
    StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of((buffer, text) -> {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }, buffer -> {
        byte[] bytes = new byte[VAR_INT.decode(buffer)];
        buffer.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });

    private static void writeVar(FriendlyByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
    }

    private static long readVar(FriendlyByteBuf buffer) {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = buffer.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new RuntimeException("VarLong too big");
    }
}
