package com.obnerel.money.cash;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A stackable bill or coin: carries its {@link Denomination}, nothing else.
 * Value is read from that identity, so vanilla stacking does the counting.
 */
public class CashItem extends Item {

    /**
     * Fixed per item, so value needs no per-stack data. Clean and dirty pieces differ by a
     * component and so do not stack together.
     */
    private final Denomination denomination;

    public CashItem(Denomination denomination, Properties properties) {
        super(properties);
        this.denomination = denomination;
    }

    public Denomination denomination() {
        return denomination;
    }

    /**
     * The worth line only shows for two or more pieces.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            List<Component> tooltip, TooltipFlag flag) {
        // Show the worth of the whole stack.
        if (stack.getCount() > 1) {
            tooltip.add(Component.translatable("tooltip.money.stack_value",
                    CashValues.format(CashValues.valueOf(stack)))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (DirtyCash.isDirty(stack)) {
            tooltip.add(Component.translatable("tooltip.money.dirty")
                    .withStyle(ChatFormatting.RED));
        }
    }
}
