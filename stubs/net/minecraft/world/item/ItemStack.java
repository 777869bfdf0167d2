// Stand-in for Minecraft's ItemStack: an item, a count and data components; saved as {id, count, components} by registry ids.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Keeps vanilla's rules for count, split, copy and comparison; component lookup, naming, tooltips
 * and nbt conversion are simpler, as noted at those members.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    /**
     * Only components set on this stack live here; vanilla also reports the item's default
     * components through has and get.
     */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || count <= 0;
    }

    /** The item, or null for an empty stack (the host has no air item). */
    public Item getItem() {
        return isEmpty() ? null : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    public int getMaxStackSize() {
        // Vanilla reads the max-stack-size data component, so a stack can override its item's
        // size; here only the item's default counts, and an item-less stack gives 64.
        return item == null ? 64 : item.getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        // Vanilla also treats a damaged damageable stack as unstackable; this stub checks the size
        // alone.
        return getMaxStackSize() > 1;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public Component getHoverName() {
        // Vanilla shows a custom name component first; this stub always uses the item's translated
        // name.
        return isEmpty() ? Component.translatable("block.minecraft.air") : item.getName(this);
    }

    /**
     * Vanilla adds further lines, such as enchantments and attributes; this stub adds only the
     * name and the item's hover text.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        if (!isEmpty()) {
            item.appendHoverText(this, context, lines, flag);
        }
        return lines;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return item.use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        return item.useOn(context);
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Object> entry : components.entrySet()) {
            if (entry.getKey().codec() != null) {
                saved.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()).toString(),
                        toTag(encode(entry.getKey(), entry.getValue())));
            }
        }
        if (!saved.isEmpty()) {
            tag.put("components", saved);
        }
        return tag;
    }

    /** Reads a stack written by save; an empty tag or an unknown item id gives EMPTY. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        Item item = tag.isEmpty() ? null : BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag saved = tag.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type != null && type.codec() != null) {
                stack.components.put(type, type.codec().decodeJava(fromTag(saved.get(key))));
            }
        }
        return stack;
    }

    @SuppressWarnings("unchecked")
    private static <T> Object encode(DataComponentType<T> type, Object value) {
        Codec<T> codec = type.codec();
        return codec.encodeJava((T) value);
    }

    // The codecs encode to plain Java values; these turn them into nbt and back.
    private static Tag toTag(Object value) {
        if (value instanceof String text) {
            return StringTag.valueOf(text);
        } else if (value instanceof Long number) {
            return LongTag.valueOf(number);
        } else if (value instanceof Integer number) {
            return IntTag.valueOf(number);
        } else if (value instanceof Boolean flag) {
            return ByteTag.valueOf(flag);
        } else if (value instanceof Map<?, ?> map) {
            CompoundTag tag = new CompoundTag();
            map.forEach((key, inner) -> tag.put(String.valueOf(key), toTag(inner)));
            return tag;
        } else if (value instanceof List<?> list) {
            ListTag tag = new ListTag();
            list.forEach(inner -> tag.add(toTag(inner)));
            return tag;
        }
        // Vanilla nbt also holds bytes, shorts, floats and doubles; this converter throws for any
        // value other than strings, longs, ints, booleans, maps and lists.
        throw new IllegalArgumentException("Cannot store " + value + " as nbt");
    }

    private static Object fromTag(Tag tag) {
        if (tag instanceof StringTag) {
            return tag.getAsString();
        } else if (tag instanceof LongTag number) {
            return number.getAsLong();
        } else if (tag instanceof IntTag number) {
            return number.getAsInt();
        } else if (tag instanceof ByteTag flag) {
            // Every byte tag reads back as a boolean here.
            return flag.getAsByte() != 0;
        } else if (tag instanceof CompoundTag compound) {
            Map<String, Object> map = new LinkedHashMap<>();
            compound.getAllKeys().forEach(key -> map.put(key, fromTag(compound.get(key))));
            return map;
        } else if (tag instanceof ListTag list) {
            List<Object> values = new ArrayList<>();
            list.forEach(inner -> values.add(fromTag(inner)));
            return values;
        }
        throw new IllegalArgumentException("Cannot read " + tag);
    }
}
