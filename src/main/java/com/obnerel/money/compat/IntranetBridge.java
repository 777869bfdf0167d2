/*
 * Puts the bank into the Intranet browser as a website with an overview page, a statement page and
 * three form actions for transfer, cash out and cash in. register() does nothing unless Intranet
 * is loaded; it then hands off to the nested Site, which binds page renderers and action handlers
 * and adds a home tile and a search entry. Pages read the player's bookings through pageLines and
 * share a header built by start. Actions go through the outer transfer, cashOut and cashIn, which
 * return null while the config switches the site off, and each Banking or CashDesk outcome is
 * turned into a page message.
 */
package com.obnerel.money.compat;

import com.obnerel.intranet.api.ActionResult;
import com.obnerel.intranet.api.IntranetApi;
import com.obnerel.intranet.api.Page;
import com.obnerel.intranet.api.PageRequest;
import com.obnerel.intranet.api.PageText;
import com.obnerel.money.Config;
import com.obnerel.money.Money;
import com.obnerel.money.account.Banking;
import com.obnerel.money.account.CashDesk;
import com.obnerel.money.account.Statement;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.cash.CashValues;
import com.obnerel.money.registry.ModItems;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Optional link to Intranet.
 *
 * <p>With Intranet loaded, the bank offers an online banking website in the
 * Intranet browser: balance, account number, statement with a balance chart,
 * transfer and cash desk.
 */
public final class IntranetBridge {

    /** The site key under the address `intranet://bank`. */
    public static final String SITE = "bank";

    private IntranetBridge() {}

    /** True when Intranet is loaded. */
    public static boolean available() {
        // ModList.get() is checked for null first, so a call made before the mod list exists
        // answers false instead of throwing.
        return ModList.get() != null && ModList.get().isLoaded("intranet");
    }

    /**
     * Registers the pages, the actions, the home-screen tile and the search
     * entry when Intranet is loaded.
     */
    public static void register() {
        // Site is only referenced after this check, so its Intranet API types are never resolved
        // when Intranet is absent.
        if (!available()) return;
        // LinkageError is the parent of NoClassDefFoundError and NoSuchMethodError, so an Intranet
        // lacking any class or method that Site.register uses ends up in the catch below.
        try {
            Site.register();
        } catch (LinkageError e) {
            // An Intranet without the needed API: log and go on without the site.
            Money.LOGGER.warn("Money: this Intranet is too old for the online banking website");
        }
    }

    /** Server setting: should the site show up at all? */
    public static boolean siteOn() {
        // Read on every call rather than cached, so each page render, each action and the tile and
        // search suppliers all see the current setting.
        return Config.INTRANET_BANK_SITE.get();
    }

    /**
     * The player's statement lines, or null when the site is switched off.
     */
    public static List<Statement.Entry> pageLines(Player player) {
        // Null and an empty list mean different things: null turns the page off, while an empty
        // list means the site is on and entries shows its no-bookings notice. The page code reads
        // this list as oldest first.
        if (!siteOn()) return null;
        return Statement.get(player.getServer()).of(MoneyAPI.accountOf(player));
    }

    /**
     * The transfer call a banking terminal makes, with the same rules as the
     * page. Returns null when the site is off.
     */
    public static Banking.Result transfer(Player player, String to, String amount,
                                          String note, long now) {
        if (!siteOn()) return null;
        // The sender is passed both as a UUID and as an account. The clock value comes from the
        // caller; the site passes Util.getMillis().
        return Banking.transferAs(player.getServer(), player.getUUID(),
                MoneyAPI.accountOf(player), to, amount, note, now);
    }

    /** The cash-out call of a banking terminal, null when the site is off. */
    public static CashDesk.Result cashOut(Player player, String amount) {
        // Same gate as transfer: while the site is off the cash desk is not touched and the caller
        // gets null.
        return siteOn() ? CashDesk.withdraw(player, amount) : null;
    }

    /** The cash-in call of a banking terminal, null when the site is off. */
    public static CashDesk.Result cashIn(Player player, String amount, boolean all, BlockPos where) {
        // The site passes the position of the requesting computer as where; all selects depositing
        // every loose note and coin.
        return siteOn() ? CashDesk.deposit(player, amount, all, where) : null;
    }

    /**
     * The Intranet pages and actions of the bank; only loaded once Intranet
     * is known to be present.
     */
    static final class Site {

        static final ResourceLocation INDEX =
                ResourceLocation.fromNamespaceAndPath(SITE, "index");
        /**
         * The path of STATEMENT must match the suffix of STATEMENT_URL, because the navigation
         * chip and the all-bookings link use the URL to reach this page.
         */
        static final ResourceLocation STATEMENT =
                ResourceLocation.fromNamespaceAndPath(SITE, "umsaetze");

        static final String URL = "intranet://" + SITE;
        static final String STATEMENT_URL = URL + "/umsaetze";

        /**
         * These names tie the buttons on the index page to the handlers bound in register;
         * renaming one side alone breaks the button.
         */
        static final String ACTION_TRANSFER = "transfer";
        static final String ACTION_CASH_OUT = "cash_out";
        static final String ACTION_CASH_IN = "cash_in";

        /** The bank's banner picture, drawn on the index page. */
        static final ResourceLocation PICTURE =
                ResourceLocation.fromNamespaceAndPath("money",
                        "textures/gui/bank_banner.png");

        /** Date labels along the statement axis: never cramped, never a smear. */
        static final int MAX_X_LABELS = 5;

        /** How many recent bookings the overview shows. */
        static final int SHORT_LIST = 8;

        /**
         * Shared colours: DARK and ACCENT style the header and banner, GREEN and RED mark incoming
         * and outgoing amounts and a positive balance.
         */
        static final String DARK = "#123c4a";
        static final String ACCENT = "#d9a441";
        static final String GREEN = "#2e9e4f";
        static final String RED = "#d0443c";

        private Site() {}

        static void register() {
            IntranetApi.registerPage(INDEX, Site::index);
            IntranetApi.registerPage(STATEMENT, Site::statement);
            // All three actions are registered under INDEX only, since every button that triggers
            // them sits on the index page.
            IntranetApi.registerAction(INDEX, ACTION_TRANSFER, Site::transfer);
            IntranetApi.registerAction(INDEX, ACTION_CASH_OUT, Site::cashOut);
            IntranetApi.registerAction(INDEX, ACTION_CASH_IN, Site::cashIn);

            // A supplier rather than a fixed flag, so on Intranets that accept it the tile and
            // search entry hide and reappear as the config changes.
            BooleanSupplier shown = IntranetBridge::siteOn;
            var tile = new Page.Tile(t("logo", "Kiesel Bank"), URL, null,
                    new ItemStack(ModItems.PURSE.get()));
            // Older Intranets without the visibility supplier get the tile
            // only if the site is on at start.
            try {
                // The supplier overload is tried first; if this Intranet lacks it, the
                // LinkageError leads to the fallback below.
                IntranetApi.registerTile(tile, shown);
            } catch (LinkageError e) {
                Money.LOGGER.info("Money: older Intranet, the tile of {} follows the config only at start", URL);
                // Fallback without a supplier: the tile is registered only if the site is on right
                // now and then stays as it is until restart.
                if (shown.getAsBoolean()) IntranetApi.registerTile(tile);
            }
            var tagline = t("tagline", "Online-Banking: Kontostand, Umsätze, Überweisung");
            try {
                // Same pattern as the tile: supplier overload first, plain registration only when
                // the site is on at this moment.
                IntranetApi.registerSearchEntry(URL, t("logo", "Kiesel Bank"), tagline, shown);
            } catch (LinkageError e) {
                Money.LOGGER.info("Money: older Intranet, the search entry of {} follows the config only at start", URL);
                if (shown.getAsBoolean()) {
                    IntranetApi.registerSearchEntry(URL, t("logo", "Kiesel Bank"), tagline);
                }
            }
        }

        static PageText t(String key, String fallback, Object... args) {
            // Every key gets the prefix money.bank., and the fallback text is shown when no
            // translation exists; args fill the %s slots in order.
            return PageText.translatable("money.bank." + key, args).fallback(fallback);
        }

        /** Cents formatted as an amount. */
        static PageText money(long cents) {
            return PageText.literal(CashValues.format(cents));
        }

        static PageText signed(long cents) {
            // Positive amounts get a plus sign; everything else gets the typographic minus U+2212
            // in front of the absolute value, so -300 cents prints as that minus followed by the
            // formatted 300.
            return PageText.literal((cents > 0 ? "+" : "\u2212") + CashValues.format(Math.abs(cents)));
        }

        static Page.Builder start(PageRequest req, PageText title, boolean onStatement) {
            // The balance in the header is read anew for each page, so a reload after an action
            // shows the booked result.
            long balance = MoneyAPI.balance(req.player());
            var b = Page.builder(title);
            b.header(new Page.Header(t("logo", "Kiesel Bank"), "KB", URL, DARK, ACCENT,
                    null, null, null, money(balance), t("balance", "Kontostand")));
            // onStatement picks which of the two chips is marked active: the overview chip on the
            // index page, the statement chip on the statement page.
            b.chips(null, List.of(
                    new Page.Chip(t("nav.overview", "Übersicht"), URL, !onStatement),
                    new Page.Chip(t("nav.statement", "Umsätze"), STATEMENT_URL, onStatement)));
            return b;
        }

        // --- index: greeting, account, transfer, cash desk, short list ---------

        static Page index(PageRequest req) {
            var player = req.player();
            List<Statement.Entry> lines = IntranetBridge.pageLines(player);
            // Returns no page at all, not an error page, while the config switches the site off.
            if (lines == null) return null; // site switched off
            var server = player.getServer();
            AccountId account = MoneyAPI.accountOf(player);
            long balance = MoneyAPI.balance(player);

            // false marks the overview chip as the active one.
            var b = start(req, t("title", "Kiesel Bank - Online-Banking"), false);

            var greeting = player.getGameProfile().getName();
            b.banner(new Page.Banner(
                    t("hello", "Guten Tag, %s", greeting),
                    t("hello_text", "Ihr Konto auf einen Blick. Geld bewegt sich nur auf dem Server."),
                    DARK, ACCENT, null, null,
                    List.of(new ItemStack(ModItems.PURSE.get())),
                    null,
                    // The bank's own banner picture.
                    List.of(new Page.Picture(PICTURE, 1, 1))));

            // Two columns: account facts and the cash desk on the left, the transfer form on the
            // right.
            b.columns(
                    left -> {
                        left.panel(t("account", "Girokonto"), p -> {
                            // The balance fact is coloured green only when it is above zero; zero
                            // and negative balances use the default colour.
                            p.facts(List.of(
                                    new Page.Fact(t("holder", "Kontoinhaber"),
                                            PageText.literal(holder(server, account, player)), null),
                                    new Page.Fact(t("number", "Kontonummer"),
                                            PageText.literal(number(account)), null),
                                    new Page.Fact(t("balance", "Kontostand"), money(balance),
                                            balance > 0 ? GREEN : null),
                                    new Page.Fact(t("cash", "Bargeld dabei"),
                                            money(MoneyAPI.cashCarried(player)), null)));
                        });

                        left.panel(t("cash_desk", "Bargeld"), p -> {
                            p.text(t("cash_text", "Auszahlung in Scheinen und Münzen ins Inventar. Einzahlen nimmt lose Scheine und Münzen, Geldbörsen bleiben, wie sie sind."),
                                    "muted");
                            // One shared cash field feeds all three cash buttons; the handlers
                            // read it under the name cash.
                            p.input("cash", t("cash_amount", "Betrag, z. B. 100"), "");
                            p.actionButton(t("cash_out", "Auszahlen"), ACTION_CASH_OUT, Map.of());
                            p.actionButton(t("cash_in", "Einzahlen"), ACTION_CASH_IN, Map.of());
                            // The extra parameter all=1 is what cashIn checks to deposit every
                            // loose note and coin and ignore the typed amount.
                            p.actionButton(t("cash_in_all", "Alles einzahlen"),
                                    ACTION_CASH_IN, Map.of("all", "1"));
                        });
                    },
                    right -> {
                        right.panel(t("transfer", "Überweisung"), p -> {
                            p.text(t("transfer_text", "An einen Spieler, auch wenn er gerade nicht online ist."), "muted");
                            // The recipient field is prefilled from the request's to parameter
                            // when present, and is empty otherwise.
                            p.input("to", t("to", "Empfänger (Spielername)"), req.param("to", ""));
                            p.input("amount", t("amount", "Betrag, z. B. 25.50"), "");
                            p.input("note", t("note", "Verwendungszweck (optional)"), "");
                            p.actionButton(t("send", "Jetzt überweisen"), ACTION_TRANSFER, Map.of());
                        });
                    });

            // The chart comes before the list; chart itself skips drawing when there are fewer
            // than two entries.
            chart(b, lines);

            // The link to the full statement appears only when there is more than fits here: with
            // 12 entries the link shows and 8 rows are listed, with 8 entries there is no link.
            b.heading(t("recent", "Letzte Umsätze"), 2,
                    lines.size() > SHORT_LIST ? t("all", "Alle Umsätze") : null,
                    lines.size() > SHORT_LIST ? STATEMENT_URL : null);
            // Only the newest SHORT_LIST bookings go here; the statement page lists up to
            // Statement.MAX_ENTRIES.
            entries(b, server, lines, SHORT_LIST);

            return b.build();
        }

        // --- statement: chart and the longer list of bookings ------------------

        static Page statement(PageRequest req) {
            var player = req.player();
            List<Statement.Entry> lines = IntranetBridge.pageLines(player);
            // Same switch-off rule as index: no page while the site is off.
            if (lines == null) return null;
            var server = player.getServer();

            var b = start(req, t("statement_title", "Kiesel Bank - Umsätze"), true);
            b.heading(t("statement", "Kontoauszug"), 1);
            // The number in the text is Statement.MAX_ENTRIES itself, so the sentence follows any
            // change to that limit.
            b.text(t("statement_text", "Die letzten %s Buchungen. Gleichartige Buchungen eines Tages stehen in einer Zeile.",
                    Statement.MAX_ENTRIES), "muted");

            chart(b, lines);
            entries(b, server, lines, Statement.MAX_ENTRIES);
            return b.build();
        }

        /** The balance over time as a line chart. */
        static void chart(Page.Builder b, List<Statement.Entry> lines) {
            // A line needs at least two points; with zero or one entry neither the chart nor its
            // heading is added.
            if (lines.size() < 2) return;
            List<Double> values = new ArrayList<>();
            List<PageText> tips = new ArrayList<>();
            long max = 0;
            for (Statement.Entry e : lines) {
                // Chart values are in whole currency units (cents divided by 100), while tooltips
                // show the exact formatted amount with the date.
                values.add(e.balance() / 100.0);
                tips.add(PageText.concat(date(e), PageText.literal(": " + CashValues.format(e.balance()))));
                // max starts at 0, so the y axis always reaches zero: balances of 500, 1200 and
                // 800 cents give values 5.0, 12.0 and 8.0 with axis labels at 0 and 12.0.
                max = Math.max(max, e.balance());
            }
            List<Page.Label> x = new ArrayList<>();
            for (int i : labelPoints(lines)) {
                x.add(new Page.Label(i, shortDate(lines.get(i))));
            }
            List<Page.Label> y = List.of(
                    new Page.Label(0.0, money(0)),
                    new Page.Label(max / 100.0, money(max)));
            b.heading(t("chart", "Kontoverlauf"), 2);
            // The chart gets one value and one tooltip per booking, in list order, plus the
            // thinned x labels and the two y labels.
            b.chart(new Page.Chart(values, tips, x, y, 90, null, true));
        }

        /** Day starts, thinned so the labels never sit on top of each other. */
        static List<Integer> labelPoints(List<Statement.Entry> lines) {
            List<Integer> starts = new ArrayList<>();
            String previous = null;
            for (int i = 0; i < lines.size(); i++) {
                String key = dayKey(lines.get(i));
                // Only the first entry of each run of equal day keys becomes a candidate, so
                // several bookings on one day produce a single label.
                if (!key.equals(previous)) {
                    starts.add(i);
                    previous = key;
                }
            }
            // Integer division sets the spacing: 21 entries give (20)/5 = 4, so starts 0, 3, 5, 9,
            // 14, 20 thin to 0, 5, 9, 14, 20. With fewer than 11 entries the result is 0, raised
            // to 1, and every day start is kept.
            int minGap = Math.max(1, (lines.size() - 1) / MAX_X_LABELS);
            List<Integer> picked = new ArrayList<>();
            for (int i : starts) {
                // The first start is always kept; after that a start must lie at least minGap
                // positions past the last kept one.
                if (picked.isEmpty() || i - picked.get(picked.size() - 1) >= minGap) picked.add(i);
            }
            return picked;
        }

        static String dayKey(Statement.Entry e) {
            // The d and t prefixes keep a calendar date and a game day with the same number from
            // ever counting as the same day.
            return e.hasDate() ? "d" + e.date() : "t" + e.day();
        }

        /** The bookings as rows, at most {@code limit} of them. */
        static void entries(Page.Builder b, MinecraftServer server,
                            List<Statement.Entry> lines, int limit) {
            // An empty list gets a notice instead of rows; chart has already skipped itself for
            // it.
            if (lines.isEmpty()) {
                b.notice(t("empty", "Noch keine Buchungen. Ab jetzt steht hier jede Ein- und Auszahlung."), "info");
                return;
            }
            List<Page.Fact> rows = new ArrayList<>();
            // Newest first on screen: scrolling down walks back in time.
            for (int i = lines.size() - 1; i >= 0 && rows.size() < limit; i--) {
                var e = lines.get(i);
                // Each row carries the label from what, the signed amount, green for incoming and
                // red otherwise, and the long date.
                rows.add(new Page.Fact(what(server, e), signed(e.amount()),
                        e.amount() > 0 ? GREEN : RED, date(e)));
            }
            b.facts(rows, true);
        }

        /** "12.07.2026", or the game day on servers without the calendar. */
        static PageText date(Statement.Entry e) {
            // Game days are shown starting at 1, so day 0 reads as day 1.
            if (!e.hasDate()) return t("day", "Tag %s", e.day() + 1);
            // date() is an epoch day count, so 0 becomes 01.01.1970.
            LocalDate d = LocalDate.ofEpochDay(e.date());
            // Day and month are padded to two digits by two; the year is printed as is.
            return t("date", "%s.%s.%s", two(d.getDayOfMonth()), two(d.getMonthValue()),
                    String.valueOf(d.getYear()));
        }

        static PageText shortDate(Statement.Entry e) {
            if (!e.hasDate()) return t("day", "Tag %s", e.day() + 1);
            LocalDate d = LocalDate.ofEpochDay(e.date());
            // The short form leaves out the year, which keeps the x axis labels narrow.
            return t("date_short", "%s.%s.", two(d.getDayOfMonth()), two(d.getMonthValue()));
        }

        static String two(int n) {
            // Pads to two digits: 7 becomes 07, 12 stays 12.
            return n < 10 ? "0" + n : String.valueOf(n);
        }

        /** What kind of booking this was. */
        static PageText what(MinecraftServer server, Statement.Entry e) {
            PageText text;
            // Transfers name the other party: the sign of the amount picks from or to, and an
            // unknown name shows as a question mark.
            if ("money:transfer".equals(e.kind())) {
                String name = Banking.nameOf(server, e.party());
                if (name.isEmpty()) name = "?";
                text = e.amount() > 0
                        ? t("kind.transfer_in", "Überweisung von %s", name)
                        : t("kind.transfer_out", "Überweisung an %s", name);
            } else {
                // The kind selects the label; unknown kinds fall back to
                // their prettified name.
                String key = e.kind().isEmpty() ? "deposit" : e.kind().replace(':', '.');
                text = PageText.translatable("money.bank.kind." + key)
                        .fallback(pretty(e.kind()));
            }

            List<PageText> parts = new ArrayList<>();
            parts.add(text);
            // A count above 1 marks a row that merges several bookings, shown as, for example,
            // (3×).
            if (e.count() > 1) {
                parts.add(PageText.literal(" (" + e.count() + "\u00d7)"));
            }
            // A note is appended inside low and high typographic quotation marks; an empty note
            // adds nothing.
            if (!e.note().isEmpty()) {
                parts.add(PageText.literal(" \u201e" + e.note() + "\u201c"));
            }
            return PageText.concat(parts.toArray(PageText[]::new));
        }

        static String pretty(String kind) {
            // A null or empty kind reads as a question mark.
            if (kind == null || kind.isEmpty()) return "?";
            int colon = kind.indexOf(':');
            // Without a colon there is no namespace and only the path is used; a leading colon
            // also leaves the namespace empty, so :x prints as x.
            String ns = colon < 0 ? "" : kind.substring(0, colon);
            String path = (colon < 0 ? kind : kind.substring(colon + 1))
                    .replace('_', ' ').replace('/', ' ');
            if (ns.isEmpty()) return path;
            // Only the first letter of the namespace is raised: shop:sale_item becomes Shop: sale
            // item.
            return Character.toUpperCase(ns.charAt(0)) + ns.substring(1) + ": " + path;
        }

        static String holder(MinecraftServer server, AccountId account,
                             ServerPlayer player) {
            String name = Banking.nameOf(server, account);
            // Uses the name the bank knows for the account and falls back to the player's profile
            // name when that is empty.
            return name.isEmpty() ? player.getGameProfile().getName() : name;
        }

        /**
         * Account number: "KB" plus the first 12 hex chars of the account id.
         */
        static String number(AccountId account) {
            // The id text is stripped of hyphens and upper-cased, then grouped in fours: an id
            // beginning 123e4567-e89b gives KB 123E 4567 E89B.
            String hex = account.id().toString().replace("-", "").toUpperCase(Locale.ROOT);
            return "KB " + hex.substring(0, 4) + " " + hex.substring(4, 8)
                    + " " + hex.substring(8, 12);
        }

        // --- actions ---------------------------------------------------------

        static ActionResult transfer(PageRequest req) {
            var player = req.player();
            var server = player.getServer();
            // The note is read once, because the same text goes into the transfer and into the
            // receiver notification.
            String note = req.param("note", "");
            Banking.Result r = IntranetBridge.transfer(player, req.param("to", ""),
                    req.param("amount", ""), note, Util.getMillis());
            // Null from the bridge means the site was switched off between page load and click.
            if (r == null) return off();

            return switch (r.outcome()) {
                case OK -> {
                    // Let the receiver know about the incoming transfer.
                    Banking.tellReceiver(server, r.target(), player.getGameProfile().getName(),
                            r.cents(), note, r.tax());
                    // A reload brings the page back with the new balance and bookings; the message
                    // variant with tax is used only when tax is above zero.
                    yield ActionResult.reload(
                            r.tax() > 0
                                    ? t("ok_tax", "%s an %s überwiesen, der Empfänger zahlt %s Steuer.",
                                    CashValues.format(r.cents()), r.targetName(),
                                    CashValues.format(r.tax()))
                                    : t("ok", "%s an %s überwiesen.",
                                    CashValues.format(r.cents()), r.targetName()),
                            "success");
                }
                // This switch expression has no default, so it compiles only while every Banking
                // outcome has a case here; a new outcome needs a new branch.
                case NO_NAME -> ActionResult.message(
                        t("err.no_name", "Bitte einen Empfänger eingeben."), "warning");
                case UNKNOWN -> ActionResult.message(t("err.unknown",
                        "Diesen Spieler kennt die Bank nicht (er muss schon einmal auf dem Server gewesen sein)."),
                        "error");
                case AMBIGUOUS -> ActionResult.message(t("err.ambiguous",
                        "Mehrere Konten tragen diesen Namen. Der Empfänger muss online sein."),
                        "error");
                case SELF -> ActionResult.message(
                        t("err.self", "Das ist Ihr eigenes Konto."), "warning");
                // The raw typed amount is passed on so amountError can tell an ambiguous separator
                // from plain nonsense.
                case BAD_AMOUNT -> amountError(req.param("amount", ""));
                case INSUFFICIENT_FUNDS -> ActionResult.message(
                        t("err.funds", "Nicht genug Guthaben."), "error");
                case NO_ROOM -> ActionResult.message(
                        t("err.room", "Das Empfängerkonto kann nicht so viel aufnehmen."), "error");
                case REFUSED -> ActionResult.message(
                        t("err.refused", "Überweisung abgelehnt."), "error");
                case TOO_FAST -> ActionResult.message(t("err.too_fast",
                        "Bitte einen Moment warten, bevor Sie die nächste Überweisung senden."),
                        "warning");
            };
        }

        static ActionResult off() {
            // Shared by all three actions for a null result from the bridge.
            return ActionResult.message(
                    t("err.off", "Die Kiesel Bank ist auf diesem Server abgeschaltet."), "error");
        }

        /**
         * Explains an unusable amount; an ambiguous thousands separator gets
         * its own message.
         */
        static ActionResult amountError(String typed) {
            // The ambiguity check runs first, so such input gets its specific hint instead of the
            // generic example.
            if (CashValues.isAmbiguous(typed)) {
                return ActionResult.message(
                        t("err.amount_ambiguous", "Betrag nicht eindeutig: 1000 oder 1? Bitte ohne Tausenderpunkt schreiben, z. B. 1000 oder 1000,00."),
                        "warning");
            }
            return ActionResult.message(
                    t("err.amount", "Kein gültiger Betrag. Beispiel: 25 oder 25,50"), "warning");
        }

        static ActionResult cashOut(PageRequest req) {
            CashDesk.Result r = IntranetBridge.cashOut(req.player(), req.param("cash", ""));
            if (r == null) return off();
            // Formatted before the switch because both OK and PARTIAL report the amount actually
            // moved.
            String moved = CashValues.format(r.cents());
            return switch (r.outcome()) {
                case OK -> ActionResult.reload(
                        t("cash_out_ok", "%s ausgezahlt.", moved), "success");
                // PARTIAL still reloads, since some money did move and the balance changed.
                case PARTIAL -> ActionResult.reload(
                        t("cash_out_partial", "%s ausgezahlt. Mehr passt nicht ins Inventar, der Rest bleibt auf dem Konto.", moved),
                        "warning");
                case NO_ROOM -> ActionResult.message(
                        t("cash_err.room", "Kein Platz im Inventar für das Bargeld."), "error");
                case INSUFFICIENT_FUNDS -> ActionResult.message(
                        t("err.funds", "Nicht genug Guthaben."), "error");
                case BAD_AMOUNT -> amountError(req.param("cash", ""));
                // Every outcome not matched above, including any added later, ends here as a
                // refused booking.
                default -> ActionResult.message(
                        t("cash_err.refused", "Buchung abgelehnt."), "error");
            };
        }

        static ActionResult cashIn(PageRequest req) {
            // Only the exact value 1, which the deposit-everything button sends, turns on all; a
            // missing or other value means the typed amount is used.
            boolean all = "1".equals(req.param("all", ""));
            // The computer's position is passed on as the place of the deposit.
            CashDesk.Result r = IntranetBridge.cashIn(req.player(), req.param("cash", ""), all, req.computer());
            if (r == null) return off();
            String moved = CashValues.format(r.cents());
            return switch (r.outcome()) {
                case OK -> ActionResult.reload(
                        t("cash_in_ok", "%s eingezahlt.", moved), "success");
                case PARTIAL -> ActionResult.reload(
                        t("cash_in_partial", "%s eingezahlt. Scheine werden nicht gewechselt, es zählt, was ohne Wechselgeld passt.", moved),
                        "warning");
                case BAD_AMOUNT -> amountError(req.param("cash", ""));
                // The same NO_CASH outcome reads differently by mode: no loose cash at all when
                // depositing everything, otherwise no way to make the typed amount without change.
                case NO_CASH -> ActionResult.message(all
                                ? t("cash_err.none", "Kein loses Bargeld im Inventar.")
                                : t("cash_err.no_fit", "Mit Ihrem Bargeld lässt sich dieser Betrag nicht ohne Wechselgeld einzahlen."),
                        "warning");
                // Any other outcome is shown as a refused booking.
                default -> ActionResult.message(
                        t("cash_err.refused", "Buchung abgelehnt."), "error");
            };
        }
    }
}
