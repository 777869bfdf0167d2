// Stand-in for Minecraft's ByteTag: a byte, also used for booleans.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    /**
     * A new tag on each call, unlike Minecraft, which hands out cached shared instances.
     */
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    public static ByteTag valueOf(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(value);
    }
}
