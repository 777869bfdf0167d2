package com.obnerel.money.account;

import com.obnerel.money.Money;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.compat.CalendarBridge;

import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A short history per account, plus the known player-to-account owners.
 *
 * <p>Each account keeps at most {@link #MAX_ENTRIES} lines. Consecutive lines
 * of the same kind, party, day and sign without notes are merged into one
 * line with a count.
 */
public class Statement extends SavedData {
    /**
     * Key in the overworld data storage; renaming it leaves existing saves unread.
     */
    private static final String ID = "money_statements";

    public static final int MAX_ENTRIES = 50;

    /** Longest note kept, in code points. */
    public static final int MAX_NOTE = 40;

    /**
     * These strings are saved in the NBT and compared when merging, so a renamed kind no longer
     * merges with lines saved under the old one.
     */
    public static final String TRANSFER = "money:transfer";
    public static final String REFUND = "money:refund";
    public static final String ATM = "money:atm";
    public static final String START = "money:start";
    public static final String ADMIN = "money:admin";
    public static final String CASH_OUT = "money:cash_out";
    public static final String CASH_IN = "money:cash_in";
    public static final String INTEREST = "money:interest";
    public static final String FEE = "money:fee";
    public static final String TAX = "money:tax";
    public static final String DAILY = "money:daily";
    public static final String VENDING = "money:vending";

    /**
     * One line in the ring.
     *
     * <p>{@code day} is the in-game day. {@code date} is the calendar day from
     * {@link CalendarBridge}, or {@link #NO_DATE} when it gives none.
     * {@code time} is the game tick. {@code party} is the other side and
     * {@code note} the caller's text; both may be absent. {@code count} is how
     * many consecutive lines were merged into this one.
     */
    public record Entry(long day, long date, long time, long amount, long balance, String kind,
                        AccountId party, String note, int count) {
        /** "No real date" as a value the NBT can carry and nothing else uses. */
        public static final long NO_DATE = Long.MIN_VALUE;

        public boolean hasDate() {
            return date != NO_DATE;
        }

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putLong("day", day);
            // Without a date the key is left out, and load reads a missing key as NO_DATE.
            if (hasDate()) tag.putLong("date", date);
            tag.putLong("time", time);
            tag.putLong("amount", amount);
            tag.putLong("balance", balance);
            tag.putString("kind", kind);
            if (party != null) tag.putString("party", party.toString());
            // An empty note and a count of 1 are left out; load restores the count through
            // Math.max(1, ...).
            if (!note.isEmpty()) tag.putString("note", note);
            if (count > 1) tag.putInt("count", count);
            return tag;
        }

        static Entry load(CompoundTag tag) {
            AccountId party = null;
            // A key of any other type is ignored.
            if (tag.contains("party", Tag.TAG_STRING)) {
                try {
                    party = AccountId.parse(tag.getString("party"));
                } catch (RuntimeException ignored) {
                    // An unreadable party reads as nobody.
                }
            }
            return new Entry(tag.getLong("day"),
                    tag.contains("date", Tag.TAG_LONG) ? tag.getLong("date") : NO_DATE,
                    tag.getLong("time"), tag.getLong("amount"), tag.getLong("balance"),
                    tag.getString("kind"), party, tag.getString("note"),
                    Math.max(1, tag.getInt("count")));
        }

        /**
         * The sign must match, so a credit never merges into a debit; two absent parties count as
         * equal.
         */
        private boolean joins(long otherDay, long otherDate, String otherKind,
                              AccountId otherParty, String otherNote, long sign) {
            // A line with a note of its own is never merged.
            return note.isEmpty() && otherNote.isEmpty()
                    && day == otherDay && date == otherDate
                    && kind.equals(otherKind) && Objects.equals(party, otherParty)
                    && Long.signum(amount) == sign;
        }
    }

    /** A known player's name and account. */
    public record Owner(String name, AccountId account) {
    }

    private final Map<AccountId, Deque<Entry>> entries = new HashMap<>();
    // Player id to the name and account last seen for them.
    private final Map<UUID, Owner> owners = new HashMap<>();

    // Set by get: save() uses it to skip history of accounts with no balance
    // and no display name.
    private AccountStore store;

    public static Statement get(MinecraftServer server) {
        Statement statement = server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(Statement::new, Statement::load), ID);
        // Set on every get, since a freshly loaded instance has none; until then kept() keeps
        // everything.
        statement.store = AccountStore.get(server);
        return statement;
    }

    /** Remember who owns an account. Ignores incomplete input. */
    public void knowOwner(UUID player, String name, AccountId account) {
        if (player == null || name == null || name.isEmpty() || account == null) return;
        Owner owner = new Owner(name, account);
        // put returns the previous owner, so the data is marked dirty only when the name or
        // account changed.
        if (!owner.equals(owners.put(player, owner))) setDirty();
    }

    public Map<UUID, Owner> owners() {
        return Collections.unmodifiableMap(owners);
    }

    /** Book one line beside a ledger write. Records nothing without a server
     * or for a zero amount. */
    public static void record(MinecraftServer server, AccountId account, long amount,
                              long balance, String kind, AccountId party, String note) {
        if (server == null || amount == 0) return;
        try {
            final long time = server.overworld().getGameTime();
            // 24000 ticks make an in-game day: a day time of 50000 is day 2.
            final long day = server.overworld().getDayTime() / 24000L;
            // The calendar day when the bridge gives one, NO_DATE otherwise.
            final LocalDate today = CalendarBridge.today(server);
            final long date = today == null ? Entry.NO_DATE : today.toEpochDay();
            get(server).add(account, new Entry(day, date, time, amount, balance,
                    kind == null ? "" : kind, party, cleanNote(note), 1));
        } catch (RuntimeException e) {
            // A failed statement line must never keep the money from moving.
            Money.LOGGER.warn("Money: could not write the statement line", e);
        }
    }

    /** Drops control characters and section signs, collapses whitespace and
     * cuts the note to {@link #MAX_NOTE} code points. */
    public static String cleanNote(String note) {
        if (note == null) return "";
        StringBuilder out = new StringBuilder();
        note.codePoints().forEach(codePoint -> {
            // Tabs and newlines are control characters, so they are dropped, not turned into
            // spaces.
            if (!Character.isISOControl(codePoint) && codePoint != ChatFormatting.PREFIX_CODE) {
                out.appendCodePoint(codePoint);
            }
        });
        // "  pay   rent " becomes "pay rent".
        String clean = out.toString().trim().replaceAll("\\s+", " ");
        if (clean.codePointCount(0, clean.length()) <= MAX_NOTE) return clean;
        // Cut by code points so a surrogate pair is never split; the trim drops a space left at
        // the cut.
        return clean.substring(0, clean.offsetByCodePoints(0, MAX_NOTE)).trim();
    }

    void add(AccountId account, Entry entry) {
        Deque<Entry> entries = this.entries.computeIfAbsent(account, id -> new ArrayDeque<>());
        Entry previous = entries.peekLast();
        // Only the newest line can absorb the new one.
        if (previous != null && previous.joins(entry.day(), entry.date(), entry.kind(), entry.party(),
                entry.note(), Long.signum(entry.amount()))) {
            // Removed before the sum is known; the overflow path puts it back.
            entries.pollLast();
            long merged;
            try {
                merged = Math.addExact(previous.amount(), entry.amount());
            } catch (ArithmeticException overflow) {
                // The sum does not fit a long: keep both lines apart.
                entries.addLast(previous);
                merged = entry.amount();
                previous = null;
            }
            if (previous != null) {
                // Only lines without notes merge, so the merged line has none.
                entry = new Entry(entry.day(), entry.date(), entry.time(),
                        merged, entry.balance(), entry.kind(), entry.party(),
                        "", previous.count() + 1);
            }
        }
        entries.addLast(entry);
        while (entries.size() > MAX_ENTRIES) entries.pollFirst();
        setDirty();
    }

    public List<Entry> of(AccountId account) {
        Deque<Entry> entries = this.entries.get(account);
        // A copy, so callers cannot change the ring.
        return entries == null ? List.of() : List.copyOf(entries);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag accounts = new ListTag();
        for (Map.Entry<AccountId, Deque<Entry>> entry : entries.entrySet()) {
            // Skipped history stays in memory; it is only left out of the save.
            if (entry.getValue().isEmpty() || !kept(entry.getKey())) continue;
            CompoundTag one = new CompoundTag();
            one.putString("account", entry.getKey().toString());
            ListTag lines = new ListTag();
            for (Entry line : entry.getValue()) lines.add(line.save());
            one.put("entries", lines);
            accounts.add(one);
        }
        tag.put("accounts", accounts);
        ListTag who = new ListTag();
        for (Map.Entry<UUID, Owner> entry : owners.entrySet()) {
            CompoundTag one = new CompoundTag();
            one.putString("player", entry.getKey().toString());
            one.putString("name", entry.getValue().name());
            one.putString("account", entry.getValue().account().toString());
            who.add(one);
        }
        tag.put("owners", who);
        return tag;
    }

    private boolean kept(AccountId id) {
        if (store == null) return true;
        Account account = store.peek(id);
        // An account the store does not return is dropped as well.
        return account != null && (account.balance() != 0 || !account.displayName().isEmpty());
    }

    public static Statement load(CompoundTag tag, HolderLookup.Provider registries) {
        Statement statement = new Statement();
        ListTag accounts = tag.getList("accounts", Tag.TAG_COMPOUND);
        for (int i = 0; i < accounts.size(); i++) {
            CompoundTag one = accounts.getCompound(i);
            AccountId id;
            try {
                id = AccountId.parse(one.getString("account"));
            } catch (RuntimeException e) {
                // An unreadable account id is skipped.
                continue;
            }
            if (id == null) continue;
            Deque<Entry> entries = new ArrayDeque<>();
            ListTag lines = one.getList("entries", Tag.TAG_COMPOUND);
            // Lines keep their saved order, oldest first.
            for (int j = 0; j < lines.size(); j++) entries.addLast(Entry.load(lines.getCompound(j)));
            // Trim on read so a smaller MAX_ENTRIES applies to older saves.
            while (entries.size() > MAX_ENTRIES) entries.pollFirst();
            statement.entries.put(id, entries);
        }
        ListTag who = tag.getList("owners", Tag.TAG_COMPOUND);
        for (int i = 0; i < who.size(); i++) {
            CompoundTag one = who.getCompound(i);
            try {
                AccountId account = AccountId.parse(one.getString("account"));
                String name = one.getString("name");
                if (account != null && !name.isEmpty()) {
                    statement.owners.put(UUID.fromString(one.getString("player")),
                            new Owner(name, account));
                }
            } catch (RuntimeException ignored) {
                // One unreadable id must not cost the rest of the record.
            }
        }
        return statement;
    }
}
