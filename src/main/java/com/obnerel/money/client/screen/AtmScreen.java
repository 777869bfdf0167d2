/*
 * Runs the ATM screen, where the player picks deposit or withdraw mode, then clicks a quick
 * amount, Everything, or types an amount and presses Enter. Each of these sends one
 * AtmActionPayload with the current mode to the server and clears the typed field. The screen
 * never changes the balance itself. Each frame, the display shows the client's last known balance,
 * the current mode, and the last result from AtmStatus while it is still visible. The depositing
 * flag is shared between the buttons, send and the display.
 */
package com.obnerel.money.client.screen;

import com.mojang.blaze3d.platform.InputConstants;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.atm.AtmMenu;
import com.obnerel.money.cash.CashValues;
import com.obnerel.money.client.AtmStatus;
import com.obnerel.money.network.AtmActionPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The screen of the ATM.
 *
 * <p>One ATM, both directions: the tab says which one the quick-amount buttons
 * and the typed amount count toward.  Those send an action to the server; the
 * screen moves nothing itself.
 */
public class AtmScreen extends AbstractContainerScreen<AtmMenu> {

	private static final ResourceLocation TEXTURE =
			ResourceLocation.fromNamespaceAndPath("money", "textures/gui/atm.png");

	/**
	 * Display coordinates are relative to the GUI's top-left corner, because renderLabels draws in
	 * that space; render adds leftPos and topPos itself.
	 */
	private static final int DISPLAY_GREEN = 0x9BE8B4;
	private static final int DISPLAY_LABEL = 0x4E9A5C;
	private static final int DISPLAY_LEFT = 12;
	private static final int DISPLAY_RIGHT = 164;
	private static final int LINE_1 = 18;
	private static final int LINE_2 = 27;
	private static final int LINE_3 = 36;

	/**
	 * Starts false, which is withdraw mode. It survives a re-run of init, such as after a resize,
	 * because init reapplies it.
	 */
	private boolean depositing;
	private EditBox amountField;
	private Button depositTab;
	private Button withdrawTab;

	public AtmScreen(AtmMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		this.imageWidth = 176;
		this.imageHeight = AtmMenu.GUI_HEIGHT;
		// Puts the inventory label 94 pixels above the bottom edge of the texture.
		this.inventoryLabelY = this.imageHeight - 94;
	}

	@Override
	protected void init() {
		super.init();

		this.depositTab = addRenderableWidget(Button.builder(Component.translatable("gui.money.atm.deposit"),
				b -> setMode(true)).bounds(this.leftPos + 8, this.topPos + 48, 80, 18).build());
		this.withdrawTab = addRenderableWidget(Button.builder(Component.translatable("gui.money.atm.withdraw"),
				b -> setMode(false)).bounds(this.leftPos + 88, this.topPos + 48, 80, 18).build());

		// Four to a row: the quick amounts, then Everything.
		for (int i = 0; i <= AtmMenu.QUICK.length; i++) {
			final boolean everything = i == AtmMenu.QUICK.length;
			// Everything sends -1 rather than a positive amount.
			final long amount = everything ? -1L : AtmMenu.QUICK[i];
			Component label = everything ? Component.translatable("gui.money.atm.all")
					: Component.literal(shortLabel(amount));
			// Example: i = 5 gives col 1 and row 1, so the button sits at offset (48, 90).
			int col = i % 4;
			int row = i / 4;
			addRenderableWidget(Button.builder(label, b -> send(amount))
					.bounds(this.leftPos + 8 + col * 40, this.topPos + 70 + row * 20, 40, 18).build());
		}

		this.amountField = new EditBox(this.font, this.leftPos + 11, this.topPos + 115, 124, 12,
				Component.translatable("gui.money.atm.amount"));
		this.amountField.setMaxLength(15);
		this.amountField.setBordered(false);
		this.amountField.setTextColor(DISPLAY_GREEN);
		this.amountField.setHint(Component.translatable("gui.money.atm.amount"));
		addRenderableWidget(this.amountField);

		// This must run after both tabs exist, because setMode writes to them.
		setMode(this.depositing);
	}

	private void setMode(boolean deposit) {
		this.depositing = deposit;
		// The tab for the current mode is disabled, so only the other tab can be clicked.
		depositTab.active = !deposit;
		withdrawTab.active = deposit;
	}

	private static String shortLabel(long cents) {
		String text = CashValues.format(cents);
		// Drops a trailing ".00", so a formatted "5.00" labels its button "5"; any other text is
		// kept whole.
		return text.endsWith(".00") ? text.substring(0, text.length() - 3) : text;
	}

	private void send(long cents) {
		// Uses the mode at the moment of the click, not the mode when the screen opened.
		PacketDistributor.sendToServer(new AtmActionPayload(this.depositing, cents));
		this.amountField.setValue("");
		this.amountField.setFocused(false);
	}

	private void sendTyped() {
		long cents = CashValues.parse(this.amountField.getValue());
		// A parsed amount of zero or less sends nothing and leaves the typed text in place.
		if (cents > 0) {
			send(cents);
		}
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (this.amountField.isFocused()) {
			if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_NUMPADENTER) {
				sendTyped();
				return true;
			}
			// Escape is passed up even while typing, so the screen can still be closed.
			if (keyCode == InputConstants.KEY_ESCAPE) {
				return super.keyPressed(keyCode, scanCode, modifiers);
			}
			// A key that types into the field must not close the screen.
			return this.amountField.keyPressed(keyCode, scanCode, modifiers) || this.amountField.canConsumeInput()
					|| super.keyPressed(keyCode, scanCode, modifiers);
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0x404040, false);
		graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x404040, false);

		// The display: the balance on line one, the mode on line two, the
		// result of the last action on line three.
		Component label = Component.translatable("gui.money.atm.balance");
		graphics.drawString(this.font, label, DISPLAY_LEFT, LINE_1, DISPLAY_LABEL, false);
		// The balance is right-aligned so that it ends at DISPLAY_RIGHT.
		String balance = balanceText(this.font.width(label));
		graphics.drawString(this.font, balance, DISPLAY_RIGHT - this.font.width(balance), LINE_1, DISPLAY_GREEN, false);

		graphics.drawString(this.font,
				Component.translatable(this.depositing ? "gui.money.atm.mode_deposit" : "gui.money.atm.mode_withdraw"),
				DISPLAY_LEFT, LINE_2, DISPLAY_LABEL, false);

		// World game time is compared with the time AtmStatus stored, so the result shows for
		// LIFETIME_TICKS ticks.
		long now = this.menu.player().level().getGameTime();
		if (AtmStatus.visible(now)) {
			long moved = AtmStatus.moved();
			Component line;
			int colour;
			// A zero or negative amount moved is shown in orange as "nothing in" or "nothing out".
			if (moved <= 0) {
				colour = 0xE08A6A;
				line = Component.translatable(AtmStatus.wasDeposit() ? "gui.money.atm.nothing_in"
						: "gui.money.atm.nothing_out");
			} else {
				String key = AtmStatus.wasDeposit() ? "gui.money.atm.paid_in" : "gui.money.atm.paid_out";
				colour = DISPLAY_GREEN;
				line = Component.translatable(key, CashValues.format(moved));
				// Switches to the compact format when the full amount makes the line wider than
				// 152 pixels; fit still truncates whatever remains too wide.
				if (this.font.width(line) > DISPLAY_RIGHT - DISPLAY_LEFT) {
					line = Component.translatable(key, CashValues.formatCompact(moved));
				}
			}
			graphics.drawString(this.font, fit(line, DISPLAY_RIGHT - DISPLAY_LEFT), DISPLAY_LEFT, LINE_3, colour, false);
		}
	}

	private String balanceText(int labelWidth) {
		String full = CashValues.format(MoneyAPI.clientBalance());
		// The room left is 152 pixels minus the label width minus a 6-pixel gap. Example: a
		// 40-pixel label leaves 106 pixels.
		int room = (DISPLAY_RIGHT - DISPLAY_LEFT) - labelWidth - 6;
		return this.font.width(full) <= room ? full : CashValues.formatCompact(MoneyAPI.clientBalance());
	}

	private FormattedCharSequence fit(Component text, int width) {
		if (this.font.width(text) <= width) {
			return text.getVisualOrderText();
		}
		String ellipsis = "\u2026";
		// Cuts the plain text to the width minus the ellipsis width. Only the component's
		// top-level style is carried onto the shortened text.
		String cut = this.font.plainSubstrByWidth(text.getString(), width - this.font.width(ellipsis));
		return Component.literal(cut + ellipsis).withStyle(text.getStyle()).getVisualOrderText();
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		renderTooltip(graphics, mouseX, mouseY);

		// The balance is drawn shortened when it would not fit; show it in full on hover.
		Component label = Component.translatable("gui.money.atm.balance");
		String shown = balanceText(this.font.width(label));
		String full = CashValues.format(MoneyAPI.clientBalance());
		// The tooltip appears only when balanceText chose the compact form.
		if (!shown.equals(full)) {
			int x = this.leftPos + DISPLAY_RIGHT - this.font.width(shown);
			int y = this.topPos + LINE_1;
			// The hit box runs from the left edge of the shortened text to DISPLAY_RIGHT, and from
			// one pixel above the line to nine pixels below its top, in screen coordinates.
			if (mouseX >= x && mouseX < this.leftPos + DISPLAY_RIGHT && mouseY >= y - 1 && mouseY < y + 9) {
				graphics.renderTooltip(this.font, Component.literal(full), mouseX, mouseY);
			}
		}
	}
}
