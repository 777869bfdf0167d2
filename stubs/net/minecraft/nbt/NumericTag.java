// Stand-in for Minecraft's NumericTag: the number tags, read as any width.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public long getAsLong() {
        return getAsNumber().longValue();
    }

    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    @Override
    public String getAsString() {
        return getAsNumber().toString();
    }
}
