package com.obnerel.money.vending;

import com.obnerel.money.account.Statement;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A shop owned by whoever set it up. Four offers; each one carries its items in {@link #stock stock},
 * the price in whole cents, and whether the block buys that item instead of selling it.
 */
public class VendingBlockEntity extends BlockEntity {

    /**
     * All four offers draw from one shared pool of 18 stock slots.
     */
    public static final int OFFERS = 4;
    public static final int STOCK = 18;
    /** Highest allowed price, in cents. */
    public static final long MAX_PRICE = 1_000_000_000L;

    /** How long, in ticks, an offer counts as recently changed. */
    public static final long CHANGE_GUARD_TICKS = 40L;

    /** Half of {@link Long#MIN_VALUE}, so subtracting it from a game time cannot overflow. */
    private static final long NEVER = Long.MIN_VALUE / 2;

    /** Per offer: the game tick it last changed. */
    private final long[] changedAt = {NEVER, NEVER, NEVER, NEVER};

    /** The goods for sale. */
    private final SimpleContainer stock = new SimpleContainer(STOCK);

    /**
     * One representative stack per offer. Any change to a sample marks that offer as changed.
     */
    private final SimpleContainer samples = new SimpleContainer(OFFERS) {
        @Override
        public void setItem(int slot, ItemStack itemStack) {
            // This must be checked before the slot is overwritten. Putting back an equal stack
            // does not restart the offer's guard.
            boolean changed = !ItemStack.matches(getItem(slot), itemStack);
            super.setItem(slot, itemStack);
            if (changed) {
                touch(slot);
            }
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            ItemStack out = super.removeItem(slot, amount);
            if (!out.isEmpty()) {
                touch(slot);
            }
            return out;
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            ItemStack out = super.removeItemNoUpdate(slot);
            if (!out.isEmpty()) {
                touch(slot);
            }
            return out;
        }

        @Override
        public void clearContent() {
            // Clearing removes every sample, so every offer counts as changed.
            super.clearContent();
            touchAll();
        }
    };

    /** Price of one, in whole cents. */
    private final long[] prices = new long[OFFERS];

    /** {@code true} if the block buys this item from players rather than selling it to them. */
    private final boolean[] buying = new boolean[OFFERS];

    /** Stock counts per offer as received in the last update tag. */
    private final int[] counts = new int[OFFERS];

    /** The owner's player id. */
    private UUID owner;

    /** The owner's name for display, refreshed whenever the owner is seen online. */
    private String ownerName = "";

    /** The money identity. This is what sales actually settle against. */
    private AccountId account;

    /** When set, only operators may edit the shop. */
    private boolean admin;

    public VendingBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.VENDING_MACHINE.get(), pos, state);
        // Any change to either container is saved and pushed to clients.
        stock.addListener(container -> changed());
        samples.addListener(container -> changed());
    }

    // --- ownership ---------------------------------------------------------------------------

    /** Mark this block as belonging to {@code player}, identified by both uuid and account. */
    public void setOwner(Player player) {
        setOwner(player.getUUID(), MoneyAPI.accountOf(player), player.getGameProfile().getName());
    }

    /**
     * A null name is stored as blank, so ownerName is never null.
     */
    public void setOwner(UUID player, AccountId owningAccount, String name) {
        owner = player;
        account = owningAccount;
        ownerName = name == null ? "" : name;
        changed();
    }

    public UUID owner() {
        return owner;
    }

    /** The owner's display name, blank if unknown. */
    public String ownerName() {
        return ownerName;
    }

    public AccountId account() {
        return account;
    }

    /**
     * The owner's account, re-resolved from the online player or the statement's owner records.
     * A newly resolved account replaces the stored one.
     */
    public AccountId currentAccount(MinecraftServer server) {
        // With no owner there is nothing to resolve, and the result is null.
        if (owner == null) {
            return null;
        }
        // Only a resolved, non-null answer replaces the stored account.
        AccountId fresh = null;
        if (server != null) {
            ServerPlayer online = server.getPlayerList().getPlayer(owner);
            if (online != null) {
                fresh = MoneyAPI.accountOf(online);
                // Keep the displayed name up to date if the owner renamed themselves.
                if (!online.getGameProfile().getName().equals(ownerName)) {
                    ownerName = online.getGameProfile().getName();
                    // This only marks the block for saving; no block update is sent.
                    setChanged();
                }
            } else {
                // An offline owner is looked up in the statement's records. If none is found, the
                // stored account stays as it is.
                Statement.Owner known = Statement.get(server).owners().get(owner);
                fresh = known == null ? null : known.account();
            }
        }
        if (fresh != null && !fresh.equals(account)) {
            account = fresh;
            setChanged();
        }
        return account;
    }

    public boolean admin() {
        return admin;
    }

    public void setAdmin(boolean value) {
        // Switching mode in either direction counts as a change for every offer.
        if (admin != value) {
            touchAll();
        }
        admin = value;
        changed();
    }

    /**
     * A uuid match is enough. On the server, a player whose account equals the owner's current
     * account also counts as owner. On the client, only the uuid counts.
     */
    public boolean isOwner(Player player) {
        if (owner == null) {
            return false;
        }
        if (owner.equals(player.getUUID())) {
            return true;
        }
        // Account lookups only happen on the server.
        if (player.level().isClientSide) {
            return false;
        }
        AccountId current = currentAccount(player.getServer());
        return current != null && current.equals(MoneyAPI.accountOf(player));
    }

    /** May {@code player} restock and set prices? */
    public boolean canEdit(Player player) {
        // In admin mode the owner loses edit rights unless they are also an operator.
        if (admin) {
            return player.hasPermissions(Commands.LEVEL_GAMEMASTERS);
        }
        return isOwner(player);
    }

    /**
     * May {@code player} destroy the block? Anyone who {@linkplain #canEdit can edit} it may, as may
     * operators in creative mode.
     */
    public boolean canBreak(Player player) {
        // Operators outside creative mode may only break the block if they can edit it.
        return canEdit(player) || (player.hasPermissions(Commands.LEVEL_GAMEMASTERS) && player.isCreative());
    }

    // --- stock & samples ---------------------------------------------------------------------

    public SimpleContainer stock() {
        return stock;
    }

    public SimpleContainer samples() {
        return samples;
    }

    /** The owner-configured item for an offer - empty until they set one. */
    public ItemStack sample(int offer) {
        return samples.getItem(offer);
    }

    public long price(int offer) {
        return prices[offer];
    }

    public void setPrice(int offer, long cents) {
        // The price is clamped to 0..MAX_PRICE. For example, -5 becomes 0 and 2_000_000_000
        // becomes 1_000_000_000.
        long next = Math.max(0, Math.min(MAX_PRICE, cents));
        // Only a real change restarts the guard, but changed() runs either way.
        if (next != prices[offer]) {
            touch(offer);
        }
        prices[offer] = next;
        changed();
    }

    public boolean buying(int offer) {
        return buying[offer];
    }

    public void setBuying(int offer, boolean value) {
        if (buying[offer] != value) {
            touch(offer);
        }
        buying[offer] = value;
        changed();
    }

    // --- change guard ------------------------------------------------------------------------

    /** Record the current game time as an offer's last change (server side only). */
    private void touch(int offer) {
        // Out-of-range offers are ignored. Nothing is recorded on the client or before a level is
        // set, so there changedAt keeps its old value.
        if (offer >= 0 && offer < OFFERS && level != null && !level.isClientSide) {
            changedAt[offer] = level.getGameTime();
        }
    }

    private void touchAll() {
        for (int i = 0; i < OFFERS; i++) {
            touch(i);
        }
    }

    /**
     * True if the offer changed less than {@link #CHANGE_GUARD_TICKS} ticks before {@code now}.
     */
    public boolean changedRecently(int offer, long now) {
        // Example: an offer changed at tick 100 is recent at tick 139 (39 < 40) but not at tick
        // 140. Out-of-range offers are never recent.
        return offer >= 0 && offer < OFFERS && now - changedAt[offer] < CHANGE_GUARD_TICKS;
    }

    /** The game tick an offer last changed. */
    public long changedAt(int offer) {
        return changedAt[offer];
    }

    /** The stock count for an offer as received in the last update tag. */
    public int shownCount(int offer) {
        return counts[offer];
    }

    /** How many of an offer's item the stock holds, or 0 for an empty sample slot. */
    public int inStock(int offer) {
        // Every stock slot with the same item and components is counted, whichever offer it was
        // stocked for. Two offers with equal samples report the same total.
        ItemStack sample = sample(offer);
        if (sample.isEmpty()) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < stock.getContainerSize(); i++) {
            ItemStack in = stock.getItem(i);
            if (ItemStack.isSameItemSameComponents(in, sample)) {
                total += in.getCount();
            }
        }
        return total;
    }

    // --- sync --------------------------------------------------------------------------------

    /** Mark as changed and, on the server, send a block update to clients. */
    public void changed() {
        // Each call on the server sends a full update, which rebuilds the update tag and scans the
        // whole stock.
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // --- persistence --------------------------------------------------------------------------

    private void saveShared(CompoundTag tag, HolderLookup.Provider registries) {
        if (owner != null) {
            tag.putUUID("owner", owner);
        }
        tag.putString("owner_name", ownerName);
        if (account != null) {
            tag.putString("account", account.toString());
        }
        tag.putBoolean("admin", admin);
        ListTag offers = new ListTag();
        for (int i = 0; i < OFFERS; i++) {
            CompoundTag offer = new CompoundTag();
            // The slot index is stored so loading does not depend on list order and can skip
            // unknown slots.
            offer.putInt("slot", i);
            if (!sample(i).isEmpty()) {
                offer.put("item", sample(i).save(registries));
            }
            offer.putLong("price", prices[i]);
            offer.putBoolean("buy", buying[i]);
            offers.add(offer);
        }
        tag.put("offers", offers);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        saveShared(tag, registries);
        NonNullList<ItemStack> items = NonNullList.withSize(STOCK, ItemStack.EMPTY);
        for (int i = 0; i < STOCK; i++) {
            items.set(i, stock.getItem(i));
        }
        tag.put("stock", ContainerHelper.saveAllItems(new CompoundTag(), items, registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys fall back to no owner, a blank name, no account and not admin.
        owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        ownerName = tag.getString("owner_name");
        account = tag.contains("account") ? AccountId.parse(tag.getString("account")) : null;
        admin = tag.getBoolean("admin");
        ListTag offers = tag.getList("offers", Tag.TAG_COMPOUND);
        for (int n = 0; n < offers.size(); n++) {
            CompoundTag offer = offers.getCompound(n);
            int slot = offer.getInt("slot");
            if (slot >= 0 && slot < OFFERS) {
                samples.setItem(slot, offer.contains("item")
                        ? ItemStack.parseOptional(registries, offer.getCompound("item"))
                        : ItemStack.EMPTY);
                prices[slot] = offer.getLong("price");
                buying[slot] = offer.getBoolean("buy");
            }
        }
        // The update tag carries no stock. On a client sync, the existing stock is left untouched.
        if (tag.contains("stock")) {
            NonNullList<ItemStack> items = NonNullList.withSize(STOCK, ItemStack.EMPTY);
            ContainerHelper.loadAllItems(tag.getCompound("stock"), items, registries);
            for (int i = 0; i < STOCK; i++) {
                stock.setItem(i, items.get(i));
            }
        }
        // Counts only arrive with the update tag; missing entries read as 0.
        int[] shown = tag.getIntArray("counts");
        for (int i = 0; i < OFFERS; i++) {
            counts[i] = i < shown.length ? shown[i] : 0;
        }
        // After a load, every offer counts as just changed, wherever a server-side level is
        // already present.
        touchAll();
    }

    @Override
    public boolean onlyOpCanSetNbt() {
        // Only operators may stamp this block entity's data from items.
        return true;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveShared(tag, registries);
        // Send the live stock counts along so clients can show them.
        int[] shown = new int[OFFERS];
        for (int i = 0; i < OFFERS; i++) {
            shown[i] = inStock(i);
        }
        tag.putIntArray("counts", shown);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the data from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
