/*
 * Draws and drives the vending machine window on the client. The owner flag from VendingMenu picks
 * the texture, the pane height and which controls init builds. Owners select a row and change its
 * price, step, mode and admin flag. Customers trade from a row and switch between paying by cash
 * or by account. Every action is packed into one integer button id and sent as an inventory button
 * click, so the screen itself holds only the selected row, the step index and the cash toggle.
 * refresh and renderLabels both read the client copy of the block entity to set labels, enable
 * buttons and draw each offer.
 */
package com.obnerel.money.client.screen;

import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.vending.VendingBlockEntity;
import com.obnerel.money.vending.VendingMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The vending machine's face, drawn as its own texture in two shapes. Customer and owner never see
 * the same window, so neither pane carries the other's controls.
 */
public class VendingScreen extends AbstractContainerScreen<VendingMenu>
{
    /**
     * Both textures are drawn whole at the image size, so each must measure VendingMenu.WIDTH by
     * its own pane's height.
     */
    private static final ResourceLocation OWNER = ResourceLocation.fromNamespaceAndPath("money", "textures/gui/vending_owner.png");
    private static final ResourceLocation CUSTOMER = ResourceLocation.fromNamespaceAndPath("money", "textures/gui/vending_customer.png");

    private static final int TEXT = 0x404040;
    private static final int MUTED = 0x707070;

    /**
     * Row buttons in offer order, so the list index equals the offer number; refresh walks this
     * list to relabel them.
     */
    private final List<Button> rowButtons = new ArrayList<>();

    /**
     * Offer row the owner is editing; it starts at row 0 and feeds the price id, the mode id and
     * the outline.
     */
    private int selected;
    /**
     * Index into VendingMenu.STEPS, not an amount; 2 selects the third entry, and the step button
     * wraps it back to 0 after the last entry.
     */
    private int step = 2;
    /**
     * Customer's payment choice: false pays from the account, true pays in cash and adds 1 to the
     * trade id.
     */
    private boolean cash;

    private Button stepButton;
    private Button modeButton;
    private Button adminButton;
    private Button payButton;

    public VendingScreen(VendingMenu menu, Inventory inventory, Component title)
    {
        super(menu, inventory, title);
        this.imageWidth = VendingMenu.WIDTH;
        // Must be set before init, because AbstractContainerScreen.init centres the pane from
        // imageWidth and imageHeight into leftPos and topPos.
        this.imageHeight = menu.owner() ? VendingMenu.OWNER_HEIGHT : VendingMenu.CUSTOMER_HEIGHT;
        this.inventoryLabelX = 18;
        // The owner pane is taller, so its inventory title sits at y 168 instead of 120.
        this.inventoryLabelY = menu.owner() ? 168 : 120;
    }

    @Override
    protected void init()
    {
        super.init();
        // init runs again whenever the screen is rebuilt, for example on a window resize, so the
        // list is emptied to hold only the new buttons.
        this.rowButtons.clear();

        // One button per offer row: owners select the row with it, customers trade from it.
        for (int row = 0; row < VendingBlockEntity.OFFERS; row++)
        {
            final int offer = row;
            this.rowButtons.add(addRenderableWidget(
                Button.builder(Component.empty(), button -> rowClicked(offer))
                    .bounds(this.leftPos + 146, this.topPos + VendingMenu.ROW_Y + 1 + row * VendingMenu.ROW_H, 43, 18)
                    .build()));
        }

        // One shared control row at 99 pixels below the pane's top, in both panes.
        int controls = this.topPos + 99;

        if (menu.owner())
        {
            addRenderableWidget(Button.builder(Component.literal("-"), button -> price(false))
                .bounds(this.leftPos + 7, controls, 18, 16).build());
            addRenderableWidget(Button.builder(Component.literal("+"), button -> price(true))
                .bounds(this.leftPos + 27, controls, 18, 16).build());

            // Changing the step sends nothing; it only changes the id that later price clicks
            // carry.
            this.stepButton = addRenderableWidget(Button.builder(Component.empty(),
                    button -> this.step = (this.step + 1) % VendingMenu.STEPS.length)
                .bounds(this.leftPos + 47, controls, 58, 16).build());

            // Sends 900 plus the selected row, so row 3 sends 903; refresh sets the label from the
            // machine's current mode for that row.
            this.modeButton = addRenderableWidget(Button.builder(Component.empty(),
                    button -> send(900 + this.selected))
                .bounds(this.leftPos + 107, controls, 38, 16).build());

            if (menu.canAdmin())
            {
                // Built only when the menu allows admin; otherwise the field stays null and
                // refresh skips it.
                this.adminButton = addRenderableWidget(Button.builder(Component.empty(),
                        button -> send(999))
                    .bounds(this.leftPos + 147, controls, 42, 16).build());
            }
        }
        else
        {
            // Only flips the local flag; nothing is sent until the customer clicks a row.
            this.payButton = addRenderableWidget(Button.builder(Component.empty(), button -> this.cash = !this.cash)
                .bounds(this.leftPos + 7, controls, 80, 16).build());
        }

        // Sets labels at once so the first frame does not show blank buttons before the first
        // tick.
        refresh();
    }

    private VendingBlockEntity machine()
    {
        // Looks up the client-side block entity at the menu's position; returns null when there is
        // no client, no level, or no vending machine at that spot, and callers treat null as no
        // offers.
        return this.minecraft != null && this.minecraft.level != null
            && this.minecraft.level.getBlockEntity(this.menu.pos()) instanceof VendingBlockEntity vending
            ? vending : null;
    }

    private void rowClicked(int offer)
    {
        if (this.menu.owner())
        {
            this.selected = offer;
        }
        else
        {
            // Trade id is 500 + offer*2 + cash bit, so offer 3 paid in cash sends 500+6+1 = 507,
            // and each offer owns one even and one odd id.
            send(500 + offer * 2 + (this.cash ? 1 : 0));
        }
    }

    private void price(boolean up)
    {
        // Price id is 1000 + selected*100 + step*2 + direction, so row 2, step index 4, raising,
        // sends 1000+200+8+1 = 1209; rows stay apart while step*2+1 stays below 100.
        send(1000 + this.selected * 100 + this.step * 2 + (up ? 1 : 0));
    }

    private void send(int id)
    {
        if (this.minecraft != null && this.minecraft.gameMode != null)
        {
            // The id reaches the server's copy of this menu; nothing changes locally, so labels
            // only move once the synced block entity changes and refresh runs.
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
        }
    }

    @Override
    protected void containerTick()
    {
        super.containerTick();
        // Refreshing every tick picks up prices, modes and admin state synced to the block entity
        // while the window stays open.
        refresh();
    }

    private void refresh()
    {
        VendingBlockEntity machine = machine();

        for (int offer = 0; offer < this.rowButtons.size(); offer++)
        {
            Button button = this.rowButtons.get(offer);
            boolean buying = machine != null && machine.buying(offer);
            // A customer can trade a row only when it has a sample item and a positive price; with
            // no block entity, every row is disabled.
            boolean buyable = machine != null && !this.menu.getSlot(offer).getItem().isEmpty() && machine.price(offer) > 0L;

            if (this.menu.owner())
            {
                button.setMessage(Component.translatable(offer == this.selected
                    ? "money.vending.button.selected" : "money.vending.button.edit"));
                // Owners can select any row, including empty ones, so they can price them.
                button.active = true;
            }
            else
            {
                button.setMessage(Component.translatable(buying ? "money.vending.button.sell" : "money.vending.button.buy"));
                button.active = buyable;
            }
        }

        // Null in the customer pane, which never builds owner controls; the same holds for
        // modeButton and adminButton, and payButton is null in the owner pane.
        if (this.stepButton != null)
        {
            this.stepButton.setMessage(Component.translatable("money.vending.button.step",
                MoneyAPI.format(VendingMenu.STEPS[this.step])));
        }
        if (this.modeButton != null)
        {
            boolean buying = machine != null && machine.buying(this.selected);
            this.modeButton.setMessage(Component.translatable(buying ? "money.vending.mode.buys" : "money.vending.mode.sells"));
        }
        if (this.adminButton != null)
        {
            boolean on = machine != null && machine.admin();
            this.adminButton.setMessage(Component.translatable(on ? "money.vending.button.admin_on" : "money.vending.button.admin_off"));
        }
        if (this.payButton != null)
        {
            this.payButton.setMessage(Component.translatable(this.cash ? "money.vending.pay.cash" : "money.vending.pay.account"));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY)
    {
        // The source region and the texture size both equal the image size, so the texture is
        // drawn one-to-one with no scaling.
        graphics.blit(this.menu.owner() ? OWNER : CUSTOMER, this.leftPos, this.topPos, 0.0F, 0.0F,
            this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);

        if (this.menu.owner())
        {
            // Outline the selected row.
            int y = this.topPos + VendingMenu.ROW_Y + this.selected * VendingMenu.ROW_H;
            // Box from x 5 to 191 of the pane, in opaque ARGB gold.
            graphics.renderOutline(this.leftPos + 5, y, 186, 20, 0xFFE0B040);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY)
    {
        graphics.drawString(this.font, this.title, 8, 6, TEXT, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, TEXT, false);

        VendingBlockEntity machine = machine();

        for (int offer = 0; offer < VendingBlockEntity.OFFERS; offer++)
        {
            int y = VendingMenu.ROW_Y + 2 + offer * VendingMenu.ROW_H;
            ItemStack sample = this.menu.getSlot(offer).getItem();

            // An empty sample or a missing block entity shows the empty-offer text at y+4, between
            // the two text lines.
            if (sample.isEmpty() || machine == null)
            {
                graphics.drawString(this.font, Component.translatable("money.vending.empty_offer"), 28, y + 4, MUTED, false);
                continue;
            }

            boolean buying = machine.buying(offer);

            // Both lines are clipped to the row's text width.
            Component what = Component.translatable(buying ? "money.vending.line.buys" : "money.vending.line.sells",
                sample.getCount(), sample.getHoverName());
            // Clipped to 116 pixels from x 28, so text ends at 144, just left of the row button at
            // x 146.
            graphics.drawString(this.font, this.font.plainSubstrByWidth(what.getString(), 116), 28, y, TEXT, false);

            Component detail;
            // The price is checked first, so a row without a positive price shows no-price even
            // when the machine is in admin mode.
            if (machine.price(offer) <= 0L)
            {
                detail = Component.translatable("money.vending.line.no_price");
            }
            else if (machine.admin())
            {
                // The admin line shows only the price; the normal line also passes shownCount.
                detail = Component.translatable("money.vending.line.price_admin", MoneyAPI.format(machine.price(offer)));
            }
            else
            {
                detail = Component.translatable("money.vending.line.price",
                    MoneyAPI.format(machine.price(offer)), machine.shownCount(offer));
            }

            graphics.drawString(this.font, this.font.plainSubstrByWidth(detail.getString(), 116), 28, y + 9, MUTED, false);
        }

        if (this.menu.owner())
        {
            // The owner pane labels its stock area at y 120, where the customer pane puts the
            // inventory title instead.
            graphics.drawString(this.font, Component.translatable("money.vending.stock"), 18, 120, TEXT, false);
        }
        else
        {
            // The balance comes from the client-side value and sits at x 92, right of the pay
            // toggle, which spans x 7 to 87.
            graphics.drawString(this.font,
                Component.translatable("money.vending.balance", MoneyAPI.format(MoneyAPI.clientBalance())),
                92, 103, TEXT, false);
        }
    }
}
