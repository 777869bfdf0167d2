/*
 * Converts between cents, cash stacks and text. valueOf and isCash read a stack's denomination,
 * breakdown splits cents greedily into denominations and pieceCount counts the pieces, parse reads
 * dot- or comma-decimal text and returns -1 when unsure (isAmbiguous flags the one shape it
 * refuses), and format and formatCompact render cents for display.
 */
package com.obnerel.money.cash;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.world.item.ItemStack;

/**
 * Parsing and formatting
 *
 * formats USD amounts
 */
public final class CashValues {
    private CashValues() {
    }

    // How much currency an ItemStack represents
    public static long valueOf(ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof CashItem cash)) return 0;
        // Widening to long before multiplying keeps a large stack of a high denomination from
        // overflowing int arithmetic.
        return (long) cash.denomination().cents * stack.getCount();
    }

    public static boolean isCash(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof CashItem;
    }

    // Largest possible denominations to reach a currency amount
    public static Map<Denomination, Integer> breakdown(long cents) {
        // Largest denomination first, each takes as many pieces as fit in what is left; negative
        // input gives an empty map, and a remainder below every denomination is dropped. The
        // EnumMap iterates in declared enum order, not in the descending order used here.
        Map<Denomination, Integer> out = new EnumMap<>(Denomination.class);
        long rest = Math.max(0, cents);
        for (Denomination d : Denomination.descending()) {
            if (rest < d.cents) continue;
            int count = (int) Math.min(Integer.MAX_VALUE, rest / d.cents);
            out.put(d, count);
            rest -= (long) count * d.cents;
        }
        return out;
    }

    // how many bills / coins will a currency amount be broken down into
    public static int pieceCount(long cents) {
        int n = 0;
        for (int count : breakdown(cents).values()) n += count;
        return n;
    }

    /**
     * Parse amounts like "$1,234.56" or "1.234,56".
     * Returns cents, or -1 if the text isn't a sane amount.
     */
    public static long parse(String text) {
        // Trace: "$1,234.56" becomes "1,234.56"; the dot comes last, so it is the decimal mark,
        // "1,234" loses its grouping comma, and the result is 123456. "1.234,56" swaps the roles
        // and gives the same.
        String clean = text == null ? "" : text.trim().replace("$", "").replace("_", "");
        if (clean.isEmpty()) return -1;

        int lastDot = clean.lastIndexOf('.');
        int lastComma = clean.lastIndexOf(',');
        char decimal;
        if (lastDot >= 0 && lastComma >= 0) {
            decimal = lastDot > lastComma ? '.' : ',';
        } else if (lastDot >= 0 || lastComma >= 0) {
            char only = lastDot >= 0 ? '.' : ',';
            int occurrences = count(clean, only);
            int after = clean.length() - clean.lastIndexOf(only) - 1;
            // With one kind of separator, several copies mean grouping ("1,234,567" is 123456700),
            // one copy before exactly three digits is refused, and otherwise it is the decimal
            // mark ("12.5" is 1250).
            if (occurrences > 1) {
                decimal = 0; //thousands
            } else if (after == 3) {
                return -1; // ambiguous 1,234 / 1.234
            } else {
                decimal = only;
            }
        } else {
            decimal = 0;
        }

        String whole = clean, frac = "";
        if (decimal != 0) {
            int idx = clean.lastIndexOf(decimal);
            whole = clean.substring(0, idx);
            frac = clean.substring(idx + 1);
            if (whole.indexOf(decimal) >= 0) return -1;
        }
        char thousands = decimal == '.' ? ',' : decimal == ',' ? '.'
                : (clean.indexOf('.') >= 0 ? '.' : ',');
        // Groups after the first need exactly three digits and the first needs one to three, so
        // "12,34,567" and ",123,456" give -1.
        if (whole.indexOf(thousands) >= 0) {
            String[] groups = whole.split(Pattern.quote(String.valueOf(thousands)), -1);
            if (groups[0].isEmpty() || groups[0].length() > 3) return -1;
            for (int i = 1; i < groups.length; i++) {
                if (groups[i].length() != 3) return -1;
            }
            whole = String.join("", groups);
        }
        // ".5" parses as 50 through the empty-whole default; a sign, a letter or a third fraction
        // digit fails the checks below.
        if (whole.isEmpty()) whole = "0";
        if (frac.length() > 2 || !whole.chars().allMatch(Character::isDigit)
                || !frac.chars().allMatch(Character::isDigit)) return -1;
        try {
            long dollars = Long.parseLong(whole);
            // One fraction digit means tenths and is padded ("5" is 50 cents); a long that fails
            // to parse or overflows in the times-100 step lands in the catch as -1.
            long cents = frac.isEmpty() ? 0 : Long.parseLong(frac.length() == 1 ? frac + "0" : frac);
            return Math.multiplyExact(dollars, 100) + cents;
        } catch (ArithmeticException | NumberFormatException tooBig) {
            return -1;
        }
    }

    /**
     * @return True for text shaped like a single-separator amount with a three digit
     * tail (1,234 or 1.234), the one shape parse() refuses to guess on.
     */
    public static boolean isAmbiguous(String text) {
        if (text == null) return false;
        String c = text.trim().replace("$", "").replace("_", "");
        boolean dot = c.indexOf('.') >= 0, comma = c.indexOf(',') >= 0;
        if (dot == comma) return false;
        char sep = dot ? '.' : ',';
        int idx = c.indexOf(sep);
        // Stricter than parse: the separator must follow a digit and only digits may surround it,
        // so ",234" and "1,234.5" are not reported.
        return count(c, sep) == 1 && c.length() - idx - 1 == 3 && idx > 0
                && c.chars().allMatch(ch -> ch == sep || Character.isDigit(ch));
    }

    private static int count(String s, char ch) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == ch) n++;
        return n;
    }

    /**
     * Exact rendering: $1,234.56
     */
    public static String format(long cents) {
        boolean neg = cents < 0;
        long a = Math.abs(cents);
        // Locale.ROOT fixes the comma grouping regardless of the host locale; -123456 renders as
        // -$1,234.56.
        String s = "$" + String.format(Locale.ROOT, "%,d", a / 100) + "." + String.format(Locale.ROOT, "%02d", a % 100);
        return neg ? "-" + s : s;
    }

    private static final String[] COMPACT_SUFFIXES = {"K", "M", "B", "T", "Q"};

    /**
     * A short rendering: exact below $10,000, then $12.3K / $4.5M / ... with
     * three significant figures.
     */
    public static String formatCompact(long cents) {
        boolean neg = cents < 0;
        long dollars = Math.abs(cents / 100);
        if (dollars < 10_000) return format(cents);
        int suffix = -1;
        long unit = 1;
        // Each step moves one thousand-fold suffix up, stopping at the last. For 12,345 dollars
        // the unit is 1000 and v is 12345 / 10 = 1234, giving "$12.3K"; 4,500,000 dollars gives v
        // = 450 and "$4.50M"; 123,456 dollars gives v = 12345 and "$123K". Digits are cut, not
        // rounded.
        while (suffix + 1 < COMPACT_SUFFIXES.length && dollars / unit >= 1000) {
            unit *= 1000;
            suffix++;
        }
        long v = dollars / (unit / 100); // three sig figs, in hundredths of the suffix
        String body = v >= 10_000 ? Long.toString(v / 100)
                : v >= 1000 ? (v / 100) + "." + ((v / 10) % 10)
                : (v / 100) + "." + String.format(Locale.ROOT, "%02d", v % 100);
        String s = "$" + body + COMPACT_SUFFIXES[suffix];
        return neg ? "-" + s : s;
    }
}
