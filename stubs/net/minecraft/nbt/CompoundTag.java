// Stand-in for Minecraft's CompoundTag: named tags, with the typed getters that answer a default when absent.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.UUIDUtil;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order; Minecraft's CompoundTag uses a hash map, so its key and write order
     * is not fixed.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) {
        // A null tag is stored here, while Minecraft's put throws IllegalArgumentException for it.
        return tags.put(key, tag);
    }

    public void putByte(String key, byte value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putIntArray(String key, int[] value) {
        put(key, new IntArrayTag(value));
    }

    public void putUUID(String key, UUID value) {
        put(key, new IntArrayTag(UUIDUtil.uuidToIntArray(value)));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.getId();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        int id = getTagType(key);
        return id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    public byte getByte(String key) {
        return contains(key, TAG_ANY_NUMERIC) ? ((NumericTag) get(key)).getAsByte() : 0;
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public int getInt(String key) {
        return contains(key, TAG_ANY_NUMERIC) ? ((NumericTag) get(key)).getAsInt() : 0;
    }

    public long getLong(String key) {
        return contains(key, TAG_ANY_NUMERIC) ? ((NumericTag) get(key)).getAsLong() : 0L;
    }

    public String getString(String key) {
        return contains(key, TAG_STRING) ? get(key).getAsString() : "";
    }

    public int[] getIntArray(String key) {
        return contains(key, TAG_INT_ARRAY) ? ((IntArrayTag) get(key)).getAsIntArray() : new int[0];
    }

    public boolean hasUUID(String key) {
        return get(key) instanceof IntArrayTag tag && tag.getAsIntArray().length == 4;
    }

    public UUID getUUID(String key) {
        return UUIDUtil.uuidFromIntArray(getIntArray(key));
    }

    public CompoundTag getCompound(String key) {
        return contains(key, TAG_COMPOUND) ? (CompoundTag) get(key) : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        if (get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(TAG_END);
    }
}
