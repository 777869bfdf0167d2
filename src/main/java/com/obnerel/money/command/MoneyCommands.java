/*
 * Registers /money and /baltop with Brigadier on the command registration event and runs each
 * subcommand against the server's accounts. balance, pay and top are open to everyone, while give,
 * take, list and state need gamemaster permission. Amounts are typed as one word and parsed by
 * CashValues, and a result of zero or less is refused before any money moves. Transfers go through
 * Economy or Ledger, and the TransactionResult they return decides between a success message and a
 * failure text from explain. The public top(MinecraftServer) builds the ranking, and the /money
 * top handler only formats it when the config allows.
 */
package com.obnerel.money.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obnerel.money.Config;
import com.obnerel.money.account.Account;
import com.obnerel.money.account.Economy;
import com.obnerel.money.account.Ledger;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.api.TransactionResult;
import com.obnerel.money.cash.CashValues;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /money with its subcommands, and /baltop.
 */
@EventBusSubscriber(modid = "money")
public final class MoneyCommands
{
    /** How many accounts the ranking holds. */
    public static final int TOP = 10;

    private MoneyCommands()
    {
    }

    /**
     * Builds a single literal tree; each handler returns 1 or a count on success and 0 on failure.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        LiteralArgumentBuilder<CommandSourceStack> money = Commands.literal("money");
        // A bare /money runs the same handler as /money balance.
        money.executes(context -> balance(context.getSource()));
        money.then(Commands.literal("balance").executes(context -> balance(context.getSource())));

        money.then(Commands.literal("pay")
            .then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("amount", StringArgumentType.word())
                    .executes(context -> pay(context.getSource(),
                        EntityArgument.getPlayer(context, "player"),
                        StringArgumentType.getString(context, "amount"))))));

        // requires gates give at gamemaster level 2; sources below that can neither run nor see
        // it. take, list and state use the same gate.
        money.then(Commands.literal("give").requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("amount", StringArgumentType.word())
                    .executes(context -> adjust(context.getSource(),
                        EntityArgument.getPlayer(context, "player"),
                        StringArgumentType.getString(context, "amount"), true)))));
        money.then(Commands.literal("take").requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("amount", StringArgumentType.word())
                    .executes(context -> adjust(context.getSource(),
                        EntityArgument.getPlayer(context, "player"),
                        StringArgumentType.getString(context, "amount"), false)))));

        money.then(Commands.literal("list").requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .executes(context -> list(context.getSource())));

        money.then(Commands.literal("top").executes(context -> top(context.getSource())));

        money.then(Commands.literal("state").requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .executes(context -> state(context.getSource())));

        dispatcher.register(money);

        // Shorter spelling of /money top.
        dispatcher.register(Commands.literal("baltop").executes(context -> top(context.getSource())));
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event)
    {
        // Runs on each command registration event, so the tree is rebuilt whenever the server
        // registers commands.
        register(event.getDispatcher());
    }

    private static int balance(CommandSourceStack source) throws CommandSyntaxException
    {
        // Throws when the source is not a player, such as the console, and Brigadier reports that
        // as a command error.
        ServerPlayer player = source.getPlayerOrException();
        long balance = MoneyAPI.balance(player);

        source.sendSuccess(() -> Component.literal("Balance: " + CashValues.format(balance)).withStyle(ChatFormatting.GOLD), false);
        return 1;
    }

    private static int pay(CommandSourceStack source, ServerPlayer target, String raw) throws CommandSyntaxException
    {
        ServerPlayer sender = source.getPlayerOrException();
        long amount = CashValues.parse(raw);

        // Any parse result of zero or below is refused, so the transfer only ever sees a positive
        // amount.
        if (amount <= 0L)
        {
            source.sendFailure(Component.literal("Not an amount: " + raw));
            return 0;
        }

        // Through Economy, so the player-to-player tax applies.
        Economy.Taxed cut = Economy.playerTransfer(source.getServer(), MoneyAPI.accountOf(sender),
            MoneyAPI.accountOf(target), amount, "");
        // Taxed carries both the outcome and the tax withheld; on failure nothing is sent to the
        // target.
        TransactionResult outcome = cut.result();

        if (!outcome.success())
        {
            source.sendFailure(Component.literal(explain(outcome)));
            return 0;
        }

        // Captured first for the message lambdas.
        String to = target.getGameProfile().getName();
        String from = sender.getGameProfile().getName();
        long tax = cut.tax();

        // The tax part is added only when the tax is above zero; the sender sees the amount sent
        // and the target is told the tax was deducted.
        source.sendSuccess(() -> Component.literal("Paid " + CashValues.format(amount) + " to " + to
            + (tax > 0L ? " (tax " + CashValues.format(tax) + ")" : "")).withStyle(ChatFormatting.GOLD), false);
        target.sendSystemMessage(Component.literal(from + " paid you " + CashValues.format(amount)
            + (tax > 0L ? " (tax " + CashValues.format(tax) + " deducted)" : "")).withStyle(ChatFormatting.GOLD));
        return 1;
    }

    /** Give or take by hand, trusted. */
    private static int adjust(CommandSourceStack source, ServerPlayer target, String raw, boolean give)
    {
        long amount = CashValues.parse(raw);

        if (amount <= 0L)
        {
            source.sendFailure(Component.literal("Not an amount: " + raw));
            return 0;
        }

        AccountId account = MoneyAPI.accountOf(target);
        // Goes straight to Ledger with the money:admin reason instead of through
        // Economy.playerTransfer.
        TransactionResult outcome = give
            ? Ledger.put(source.getServer(), account, amount, "money:admin")
            : Ledger.take(source.getServer(), account, amount, "money:admin");

        if (!outcome.success())
        {
            source.sendFailure(Component.literal(explain(outcome)));
            return 0;
        }

        String name = target.getGameProfile().getName();
        // The true flag also broadcasts this feedback to other operators.
        source.sendSuccess(() -> Component.literal((give ? "Gave " : "Took ") + CashValues.format(amount)
            + (give ? " to " : " from ") + name), true);
        return 1;
    }

    private static int list(CommandSourceStack source)
    {
        int count = 0;

        for (Account account : MoneyAPI.allAccounts(source.getServer()))
        {
            // Only zero balances are skipped; negative balances are still listed.
            if (account.balance() == 0L)
            {
                continue;
            }

            // Accounts without a display name are shown by their full id.
            String label = account.displayName().isEmpty() ? account.id().toString() : account.displayName();
            long balance = account.balance();
            source.sendSuccess(() -> Component.literal("  " + label + "  " + CashValues.format(balance)), false);
            count++;
        }

        if (count == 0)
        {
            source.sendSuccess(() -> Component.literal("No account holds anything yet."), false);
        }

        // Returns the number of lines listed, which is 0 when the empty message was sent.
        return count;
    }

    /**
     * The top {@link #TOP} player and team accounts with a positive balance, richest first.
     */
    public static List<Account> top(MinecraftServer server)
    {
        List<Account> holders = new ArrayList<>();

        for (Account account : MoneyAPI.allAccounts(server))
        {
            // Keeps only positive balances in the player or team namespace; accounts in any other
            // namespace are left out.
            if (account.balance() > 0L && ("player".equals(account.id().namespace())
                    || "team".equals(account.id().namespace())))
            {
                holders.add(account);
            }
        }

        // Richest first; accounts with equal balances keep their allAccounts order, because
        // List.sort is stable.
        holders.sort(Comparator.comparingLong(Account::balance).reversed());

        // With 14 holders this returns the first 10 in a new list rather than a view over holders;
        // with 10 or fewer, holders itself is returned.
        return holders.size() > TOP ? new ArrayList<>(holders.subList(0, TOP)) : holders;
    }

    private static int top(CommandSourceStack source)
    {
        // With the config switch off, the command fails with a translated message and returns 0.
        if (!Config.BALTOP.get())
        {
            source.sendFailure(Component.translatable("money.top.off"));
            return 0;
        }

        List<Account> top = top(source.getServer());

        source.sendSuccess(() -> Component.translatable("money.top.title").withStyle(ChatFormatting.GOLD), false);

        // The title is always sent; the empty message follows it when no account qualifies.
        if (top.isEmpty())
        {
            source.sendSuccess(() -> Component.translatable("money.top.empty"), false);
        }

        int rank = 0;

        for (Account account : top)
        {
            rank++;
            // Copy of rank, because the message lambda can only capture an effectively final
            // variable.
            int place = rank;
            // Unlike list, the fallback here is only the namespace, such as player or team, not
            // the full id.
            String label = account.displayName().isEmpty() ? account.id().namespace() : account.displayName();

            source.sendSuccess(() -> Component.literal(place + ". " + label + "  "
                + CashValues.format(account.balance())), false);
        }

        // Returns how many ranks were shown, 0 to TOP.
        return top.size();
    }

    /** Shows the balance of the state account. */
    private static int state(CommandSourceStack source)
    {
        // Reads Economy.STATE directly; as a gamemaster command, it does not require the source to
        // be a player.
        long balance = MoneyAPI.balance(source.getServer(), Economy.STATE);

        source.sendSuccess(() -> Component.translatable("money.state.balance", CashValues.format(balance))
            .withStyle(ChatFormatting.GOLD), false);

        return 1;
    }

    private static String explain(TransactionResult outcome)
    {
        // OK maps to empty text; handlers only call this after a failed outcome, so that branch
        // exists only to make the enum switch complete.
        return switch (outcome.reason())
        {
            case INSUFFICIENT_FUNDS -> "Not enough money.";
            case NO_ROOM -> "That account cannot take any more.";
            case INVALID_AMOUNT -> "That is not a usable amount.";
            case NO_SERVER -> "No server.";
            case REFUSED -> "Refused.";
            case OK -> "";
        };
    }
}
