/*
 * Defines the mod's common configuration: each setting is chained onto one shared
 * ModConfigSpec.Builder, and SPEC is built from that builder only after every field above it has
 * added its entry. The returned value objects are read through get(), and dollar or percent
 * settings are turned into whole cents or parts per million by the two helpers so other code can
 * count in longs. Dotted keys such as "economy.feeDollars" place an entry inside a section of the
 * file.
 */
package com.obnerel.money;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    /**
     * Static fields initialise top to bottom, so every define call below runs on this builder
     * before build() is called for SPEC.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The lower bound of 1 keeps a purse from having no capacity at all; the upper bound fits an
     * int.
     */
    public static final ModConfigSpec.IntValue PURSE_CAPACITY_DOLLARS = BUILDER
        .comment(
                "How many whole dollars a purse holds.",
                "The default is 10,000 - one strap of hundreds, which is the largest sum a",
                "real counting room hands over as a single object. Past this the money has to",
                "be carried as notes, which is the point: cash is meant to be a problem.")
        .defineInRange("purseCapacityDollars", 10_000, 1, 1_000_000_000);

    /**
     * A value of 0 is inside the range and switches the starting balance off.
     */
    public static final ModConfigSpec.IntValue STARTING_BALANCE_DOLLARS = BUILDER
        .comment(
                "Dollars a player finds on their account the first time they join a world.",
                "Only for players who have no account in that world yet - nobody gets it twice,",
                "and players who were there before this setting existed get nothing. 0 turns it off.")
        .defineInRange("startingBalanceDollars", 100, 0, 1_000_000_000);

    /**
     * The dotted path puts this entry in an "intranet" section, apart from the "economy" entries
     * below.
     */
    public static final ModConfigSpec.BooleanValue INTRANET_BANK_SITE = BUILDER
        .comment(
                "Whether the online banking website Kiesel Bank (intranet://bank) exists in the Intranet browser.",
                "false = no tile, no search hit, every address shows the browser's 'not found' page and transfers,",
                "cash withdrawals and deposits through it are refused. Accounts, ATMs and /money are not affected.",
                "Only the server reads it, on every request.")
        .define("intranet.bankSite", true);

    /**
     * Kept as a percent in the file; callers turn it into an integer rate with ppm, so 2.5 becomes
     * 25,000.
     */
    public static final ModConfigSpec.DoubleValue INTEREST_PERCENT = BUILDER
        .comment(
                "Interest in percent of the balance, paid every interestIntervalDays to the accounts of players",
                "(and their teams). 0 = no interest. Counted in Tycoon Calendar days when that mod is there,",
                "otherwise in game days. Not income for other mods (like a refund).")
        .defineInRange("economy.interestPercent", 0.0D, 0.0D, 100.0D);

    public static final ModConfigSpec.IntValue INTEREST_INTERVAL_DAYS = BUILDER
        .comment("Days between two interest payments.")
        .defineInRange("economy.interestIntervalDays", 1, 1, 3650);

    /**
     * Dollar limits go up to 1e12, which cents() turns into 1e14 cents, well inside the range of a
     * long.
     */
    public static final ModConfigSpec.DoubleValue INTEREST_MAX_DOLLARS = BUILDER
        .comment("Most interest one account gets per payment, in dollars. 0 = no limit.")
        .defineInRange("economy.interestMaxDollars", 1_000.0D, 0.0D, 1_000_000_000_000.0D);

    public static final ModConfigSpec.DoubleValue INTEREST_MIN_BALANCE_DOLLARS = BUILDER
        .comment("Balance an account needs to earn interest, in dollars.")
        .defineInRange("economy.interestMinBalanceDollars", 0.0D, 0.0D, 1_000_000_000_000.0D);

    public static final ModConfigSpec.DoubleValue FEE_DOLLARS = BUILDER
        .comment(
                "Account fee in dollars, taken every feeIntervalDays from the accounts of players (and their",
                "teams). Never more than the account holds. 0 = no fee.")
        .defineInRange("economy.feeDollars", 0.0D, 0.0D, 1_000_000_000_000.0D);

    public static final ModConfigSpec.IntValue FEE_INTERVAL_DAYS = BUILDER
        .comment("Days between two account fees.")
        .defineInRange("economy.feeIntervalDays", 7, 1, 3650);

    /**
     * The range allows 0, although the text above says at least one interval is booked.
     */
    public static final ModConfigSpec.IntValue CATCH_UP_INTERVALS = BUILDER
        .comment(
                "Interest and fees an account missed while its players were offline are booked at the next",
                "login - at most this many intervals of each (at least one: the one due now).")
        .defineInRange("economy.catchUpIntervals", 7, 0, 365);

    public static final ModConfigSpec.DoubleValue TRANSFER_TAX_PERCENT = BUILDER
        .comment(
                "Tax in percent on transfers players make themselves (/money pay, online banking), taken from",
                "what the receiver gets. Payments by other mods through the API are never taxed. 0 = none.")
        .defineInRange("economy.transferTaxPercent", 0.0D, 0.0D, 100.0D);

    public static final ModConfigSpec.DoubleValue VENDING_TAX_PERCENT = BUILDER
        .comment("Tax in percent on sales at vending machines, taken from what the seller gets. 0 = none.")
        .defineInRange("economy.vendingTaxPercent", 0.0D, 0.0D, 100.0D);

    public static final ModConfigSpec.BooleanValue STATE_ACCOUNT = BUILDER
        .comment(
                "true = taxes and account fees go to the state account (money:state, see /money state);",
                "false = they are gone.")
        .define("economy.stateAccount", false);

    public static final ModConfigSpec.DoubleValue DEATH_LOSS_PERCENT = BUILDER
        .comment(
                "Percent of the cash a player carries (notes, coins, purses) lost on death. Dirty cash stays",
                "dirty. Not applied with keepInventory off and deathLossMode DROP - then all cash drops anyway.",
                "0 = off.")
        .defineInRange("economy.deathLossPercent", 0.0D, 0.0D, 100.0D);

    /**
     * defineEnum stores the constant's name in the file, so renaming DROP or DESTROY makes
     * existing files hold an unknown value.
     */
    public enum DeathLoss {
        DROP, DESTROY
    }

    public static final ModConfigSpec.EnumValue<DeathLoss> DEATH_LOSS_MODE = BUILDER
        .comment("DROP = the lost cash falls to the ground where the player died, DESTROY = it is gone.")
        .defineEnum("economy.deathLossMode", DeathLoss.DROP);

    public static final ModConfigSpec.DoubleValue DAILY_REWARD_DOLLARS = BUILDER
        .comment(
                "Dollars every player gets once per day (Tycoon Calendar day, otherwise game day) when they are",
                "online. A gift, not income for other mods. 0 = off.")
        .defineInRange("economy.dailyRewardDollars", 0.0D, 0.0D, 1_000_000_000_000.0D);

    public static final ModConfigSpec.BooleanValue BALTOP = BUILDER
        .comment("Whether /money top and /baltop show the richest accounts to every player.")
        .define("economy.baltop", false);

    public static final ModConfigSpec.BooleanValue VENDING = BUILDER
        .comment(
                "Whether the vending machine can be crafted, placed and used. false = no recipe (after /reload),",
                "not placeable, machines already standing do not open and trade. Their stock stays inside and",
                "the owner can still break them to get it back.")
        .define("vending.enabled", false);

    /**
     * Must stay after every definition: an entry added to BUILDER after this line would not be
     * part of SPEC, which Money registers.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Scales dollars by 100 and rounds to the nearest whole cent instead of truncating, so a
     * product that lands just under a whole number is not cut down by one cent; 0.5 dollars gives
     * 50 cents.
     */
    public static long cents(ModConfigSpec.DoubleValue dollars) {
        return Math.round(dollars.get() * 100.0D);
    }

    /**
     * Scales a percent by 10,000 to get parts per million, rounded to the nearest unit: 2.5 %
     * gives 25,000 and 100 % gives 1,000,000.
     */
    public static long ppm(ModConfigSpec.DoubleValue percent) {
        return Math.round(percent.get() * 10_000.0D);
    }

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private Config() {
    }
}
