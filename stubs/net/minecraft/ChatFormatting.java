// Stand-in for Minecraft's ChatFormatting: the text colours and formats with their section-sign codes.
package net.minecraft;

public enum ChatFormatting {
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), RED('c'), ITALIC('o');

    public static final char PREFIX_CODE = '\u00a7';

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    public boolean isColor() {
        return ordinal() < ITALIC.ordinal();
    }

    @Override
    public String toString() {
        return "" + PREFIX_CODE + code;
    }
}
