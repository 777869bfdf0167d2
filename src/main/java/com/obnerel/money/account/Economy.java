package com.obnerel.money.account;

import com.obnerel.money.Config;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.api.TransactionResult;
import com.obnerel.money.compat.CalendarBridge;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The economy settings: taxes, the state account, the starting balance, interest, fees and the
 * daily reward. Days are Tycoon Calendar days when that mod is there, else game days.
 */
@EventBusSubscriber(modid = "money")
public final class Economy {

    /** The state account: taxes and fees land here when economy.stateAccount is on. */
    public static final AccountId STATE = AccountId.of("money",
            UUID.nameUUIDFromBytes("money:state".getBytes(StandardCharsets.UTF_8)));

    /** A transfer's ledger result and the tax the receiver paid on it. */
    public record Taxed(TransactionResult result, long tax) {
    }

    private Economy() {
    }

    /** The ppm part of an amount, rounded down. Split at a million so the product cannot overflow. */
    public static long share(long amount, long ppm) {
        return amount / 1_000_000L * ppm + amount % 1_000_000L * ppm / 1_000_000L;
    }

    /** A transfer a player makes; the transfer tax is then taken from what the receiver got. */
    public static Taxed playerTransfer(MinecraftServer server, AccountId from, AccountId to, long cents,
                                       String note) {
        TransactionResult result = Ledger.transfer(server, from, to, cents, note);
        if (!result.success()) return new Taxed(result, 0);
        long tax = share(cents, Config.ppm(Config.TRANSFER_TAX_PERCENT));
        // The receiver was just credited the whole amount, so the take only fails for a zero tax.
        if (!Ledger.take(server, to, tax, Statement.TAX).success()) return new Taxed(result, 0);
        toState(server, tax, Statement.TAX, to);
        return new Taxed(result, tax);
    }

    /** The tax on a vending machine sale. */
    public static long vendingTax(long price) {
        return share(price, Config.ppm(Config.VENDING_TAX_PERCENT));
    }

    /** Taxes and fees: to the state account when it is on, otherwise the money is gone. */
    public static void toState(MinecraftServer server, long cents, String kind, AccountId payer) {
        if (Config.STATE_ACCOUNT.get()) Ledger.put(server, STATE, cents, kind, payer, "");
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        AccountId account = MoneyAPI.accountOf(player);
        // Read before setDisplayName creates the account.
        boolean fresh = AccountStore.get(server).peek(account) == null;
        String name = player.getGameProfile().getName();
        Statement.get(server).knowOwner(player.getUUID(), name, account);
        // Only the player's own account takes their name; a shared one keeps none.
        if (account.equals(AccountId.ofPlayer(player))) AccountStore.get(server).setDisplayName(account, name);
        MoneyAPI.syncTo(player);
        long start = MoneyAPI.dollars(Config.STARTING_BALANCE_DOLLARS.get());
        if (fresh && start > 0) Ledger.put(server, account, start, Statement.START);
        dayWork(server, player, today(server));
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        long today = today(server);
        Days days = Days.get(server);
        if (today == days.seen) return;
        days.seen = today;
        // The day work is marked per account and player, so running it twice a day books nothing.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) dayWork(server, player, today);
    }

    /** Calendar days when the calendar is there, else game days. */
    private static long today(MinecraftServer server) {
        LocalDate date = CalendarBridge.today(server);
        long today = date != null ? date.toEpochDay() : server.overworld().getDayTime() / 24000L;
        Days.get(server).count(date != null, today);
        return today;
    }

    private static void dayWork(MinecraftServer server, ServerPlayer player, long today) {
        AccountId account = MoneyAPI.accountOf(player);
        settle(server, account, today);
        long reward = Config.cents(Config.DAILY_REWARD_DOLLARS);
        if (reward > 0 && Days.get(server).reward(player.getUUID(), today)) {
            Ledger.put(server, account, reward, Statement.DAILY);
        }
    }

    /** Interest and fees due since the last ones, at most catchUpIntervals of each. */
    private static void settle(MinecraftServer server, AccountId account, long today) {
        // Only player and team accounts earn interest and pay fees.
        if (!account.isPlayer() && !AccountId.TEAM.equals(account.namespace())) return;
        Days days = Days.get(server);
        AccountStore store = AccountStore.get(server);
        // At least the interval due now, even with catchUpIntervals at 0.
        long cap = Math.max(1, Config.CATCH_UP_INTERVALS.get());
        long interest = Math.min(cap, days.due(days.interest, account, today, Config.INTEREST_INTERVAL_DAYS.get()));
        for (long i = 0; i < interest; i++) {
            long balance = store.balance(account);
            if (balance < Config.cents(Config.INTEREST_MIN_BALANCE_DOLLARS)) break;
            long paid = share(balance, Config.ppm(Config.INTEREST_PERCENT));
            long max = Config.cents(Config.INTEREST_MAX_DOLLARS);
            // A zero amount is refused by the ledger, so no interest books nothing.
            Ledger.put(server, account, max > 0 ? Math.min(paid, max) : paid, Statement.INTEREST);
        }
        long fees = Math.min(cap, days.due(days.fee, account, today, Config.FEE_INTERVAL_DAYS.get()));
        for (long i = 0; i < fees; i++) {
            // Never more than the account holds.
            long fee = Math.min(Config.cents(Config.FEE_DOLLARS), store.balance(account));
            if (Ledger.take(server, account, fee, Statement.FEE).success()) {
                toState(server, fee, Statement.FEE, account);
            }
        }
    }

    /**
     * The days interest and fees were last booked per account, and the last daily reward per
     * player, kept with the world.
     */
    static final class Days extends SavedData {
        /** Key in the overworld data storage; renaming it leaves existing saves unread. */
        private static final String ID = "money_economy";

        private final Map<AccountId, Long> interest = new HashMap<>();
        private final Map<AccountId, Long> fee = new HashMap<>();
        private final Map<UUID, Long> reward = new HashMap<>();
        /** Whether the marks are calendar days rather than game days. */
        private boolean calendar;
        /** The day the tick last saw in this world, not saved; the day work runs when it changes. */
        private long seen = Long.MIN_VALUE;

        static Days get(MinecraftServer server) {
            return server.overworld().getDataStorage()
                    .computeIfAbsent(new SavedData.Factory<>(Days::new, Days::load), ID);
        }

        /**
         * When the calendar comes or goes, every mark moves to today, so the intervals count on
         * from the switch and the days of the other kind book nothing.
         */
        void count(boolean calendarDays, long today) {
            if (calendarDays == calendar) return;
            calendar = calendarDays;
            interest.replaceAll((account, day) -> today);
            fee.replaceAll((account, day) -> today);
            reward.replaceAll((player, day) -> today);
            setDirty();
        }

        /**
         * Whole intervals since the account's mark, moving the mark past them. The first sight
         * of an account only sets the mark, so nothing is owed for the time before.
         */
        long due(Map<AccountId, Long> marks, AccountId account, long today, int interval) {
            Long last = marks.get(account);
            // A day before the mark (the day time was set back) starts the count again.
            if (last == null || today < last) {
                marks.put(account, today);
                setDirty();
                return 0;
            }
            long due = (today - last) / interval;
            if (due > 0) {
                marks.put(account, last + due * interval);
                setDirty();
            }
            return due;
        }

        /** True when the player has not had today's reward yet, and marks it given. */
        boolean reward(UUID player, long today) {
            Long last = reward.put(player, today);
            if (last != null && last == today) return false;
            setDirty();
            return true;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            tag.put("interest", write(interest));
            tag.put("fee", write(fee));
            tag.put("reward", write(reward));
            tag.putBoolean("calendar", calendar);
            return tag;
        }

        private static ListTag write(Map<?, Long> days) {
            ListTag list = new ListTag();
            days.forEach((key, day) -> {
                CompoundTag one = new CompoundTag();
                one.putString("id", key.toString());
                one.putLong("day", day);
                list.add(one);
            });
            return list;
        }

        static Days load(CompoundTag tag, HolderLookup.Provider registries) {
            Days days = new Days();
            read(tag.getList("interest", Tag.TAG_COMPOUND), days.interest, AccountId::parse);
            read(tag.getList("fee", Tag.TAG_COMPOUND), days.fee, AccountId::parse);
            read(tag.getList("reward", Tag.TAG_COMPOUND), days.reward, UUID::fromString);
            days.calendar = tag.getBoolean("calendar");
            return days;
        }

        private static <K> void read(ListTag list, Map<K, Long> days, Function<String, K> parse) {
            for (int i = 0; i < list.size(); i++) {
                CompoundTag one = list.getCompound(i);
                try {
                    K key = parse.apply(one.getString("id"));
                    if (key != null) days.put(key, one.getLong("day"));
                } catch (RuntimeException ignored) {
                    // An unreadable id is skipped.
                }
            }
        }
    }
}
