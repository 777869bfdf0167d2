// Stand-in for netty's ByteBuf: a growable in-memory byte buffer read from the front.
package io.netty.buffer;

import java.util.Arrays;

public abstract class ByteBuf {
    private byte[] data = new byte[64];
    private int readerIndex;
    private int writerIndex;

    public ByteBuf writeByte(int value) {
        if (writerIndex == data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("No more bytes to read");
        }
        return data[readerIndex++];
    }

    public ByteBuf writeBytes(byte[] bytes) {
        for (byte b : bytes) {
            writeByte(b);
        }
        return this;
    }

    public ByteBuf readBytes(byte[] into) {
        for (int i = 0; i < into.length; i++) {
            into[i] = readByte();
        }
        return this;
    }

    public ByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public ByteBuf writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            writeByte((int) (value >>> shift));
        }
        return this;
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | (readByte() & 0xFF);
        }
        return value;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }
}
