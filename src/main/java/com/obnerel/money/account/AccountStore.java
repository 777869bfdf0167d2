/*
 * Keeps each world's accounts in one map, held in the overworld's saved data and reached through
 * get. The account method creates an empty entry on demand, while peek and balance never create
 * one. setBalance and setDisplayName change accounts through Account's package-private setters and
 * mark the data dirty so the game writes it. save writes the accounts as a list under "accounts",
 * and load rebuilds the map from that list.
 */
package com.obnerel.money.account;

import com.obnerel.money.api.AccountId;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every account, kept once per world in the overworld's saved data.
 */
public class AccountStore extends SavedData {

    private static final String ID = "money_accounts";

    private final Map<AccountId, Account> accounts = new HashMap<>();

    public static AccountStore get(MinecraftServer server) {
        // computeIfAbsent returns the store already kept under "money_accounts" or makes a new
        // one, so each call for one server yields the same store.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(AccountStore::new, AccountStore::load), ID);
    }

    public Account account(AccountId id) {
        // Creating an account here does not mark the data dirty, and save skips empty unnamed
        // accounts anyway.
        return accounts.computeIfAbsent(id, Account::new);
    }

    /** The account if one exists, without creating an empty one. */
    public Account peek(AccountId id) {
        return accounts.get(id);
    }

    public long balance(AccountId id) {
        Account account = accounts.get(id);
        return account == null ? 0 : account.balance();
    }

    public Collection<Account> all() {
        // A live view of the map's values, not a copy.
        return accounts.values();
    }

    public void setBalance(AccountId id, long cents) {
        // Marks the data dirty even when the balance is unchanged, and Account stores negative
        // amounts as 0.
        account(id).setBalance(cents);
        setDirty();
    }

    public void setDisplayName(AccountId id, String name) {
        Account account = account(id);
        if (!account.displayName().equals(name)) {
            account.setDisplayName(name);
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Account account : accounts.values()) {
            // Empty, unnamed accounts are not written.
            if (account.balance() == 0 && account.displayName().isEmpty()) continue;
            list.add(account.save());
        }
        tag.put("accounts", list);
        return tag;
    }

    public static AccountStore load(CompoundTag tag, HolderLookup.Provider registries) {
        AccountStore store = new AccountStore();
        ListTag list = tag.getList("accounts", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Account account = Account.load(list.getCompound(i));
            // Rows whose id fails to parse are dropped, and a repeated id keeps the later row.
            if (account != null) store.accounts.put(account.id(), account);
        }
        return store;
    }
}
