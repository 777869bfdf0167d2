package com.obnerel.money.account;

import com.obnerel.money.api.AccountId;

import net.minecraft.nbt.CompoundTag;

/** One account: a balance in cents and a display name. */
public class Account {

    private final AccountId id;
    private long cents;
    private String displayName;

    public Account(AccountId id) {
        // A fresh account starts at zero cents with no name.
        this(id, 0, "");
    }

    public Account(AccountId id, long cents, String displayName) {
        this.id = id;
        this.cents = cents;
        // A null name is stored as an empty string, so the isEmpty checks in save and AccountStore
        // never see null.
        this.displayName = displayName == null ? "" : displayName;
    }

    public AccountId id() {
        return id;
    }

    public long balance() {
        return cents;
    }

    /** Package-private so that changes go through {@link AccountStore}, which marks the data dirty.
     *  Negative values are clamped to 0. */
    void setBalance(long cents) {
        // For example -500 is stored as 0; a balance is never below zero.
        this.cents = Math.max(0, cents);
    }

    public String displayName() {
        return displayName;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName == null ? "" : displayName;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id.toString());
        tag.putLong("cents", cents);
        // An empty name is left out; load reads the missing key back as an empty string.
        if (!displayName.isEmpty()) tag.putString("name", displayName);
        return tag;
    }

    /** @return the account, or {@code null} when the id does not parse, so a bad row
     *  is skipped instead of failing the whole file. */
    public static Account load(CompoundTag tag) {
        // A missing cents key loads as 0.
        AccountId id = AccountId.parse(tag.getString("id"));
        if (id == null) return null;
        return new Account(id, tag.getLong("cents"), tag.getString("name"));
    }
}
