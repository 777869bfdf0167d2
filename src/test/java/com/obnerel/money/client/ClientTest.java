/*
 * Checks what the client shows of a player's money. A player joined with a client acts on blocks
 * through the server-side game mode, and the screen that this opens on the client is rendered so
 * its text can be read back. Balances are in cents, so 10000 appears as $100.00, and the
 * client-side balance mirror is also checked directly.
 */
package com.obnerel.money.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.money.Config;
import com.obnerel.money.HostTest;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.client.screen.AtmScreen;
import com.obnerel.money.client.screen.VendingScreen;
import com.obnerel.money.registry.ModBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

class ClientTest extends HostTest {
    /**
     * Right-clicks the top face of the block at pos with whatever the main hand holds, handled as
     * the server would handle a real click; this opens block screens or places a held block.
     */
    private static void use(ServerPlayer player, BlockPos pos) {
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Draws the open client screen at mouse position 0,0 into a fresh GuiGraphics and returns the
     * strings it drew; with no screen open this fails with a NullPointerException.
     */
    private static List<String> shown() {
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.getInstance().screen.render(graphics, 0, 0, 0);
        return graphics.strings();
    }

    @Test
    void balanceShownOnAtmAndClearedOnLeaving() {
        ServerPlayer alice = joinWithClient("alice");
        assertEquals(10000, ClientBalance.get());
        MoneyAPI.pay(alice, 250);
        // Paying 250 cents reaches the client mirror at once: 10000 + 250 = 10250.
        assertEquals(10250, ClientBalance.get());

        BlockPos pos = new BlockPos(2, 64, 0);
        // Flag 3 updates neighbours and sends the change to clients.
        server.overworld().setBlock(pos, ModBlocks.ATM.get().defaultBlockState(), 3);
        use(alice, pos);
        AtmScreen screen = (AtmScreen) Minecraft.getInstance().screen;
        assertTrue(shown().contains("$102.50"), shown().toString());
        // The third quick amount, $50, withdrawn.
        ((Button) screen.renderables().get(4)).onPress();
        // 10250 − 5000 = 5250 cents, shown as $52.50 next to the payout message.
        assertTrue(shown().containsAll(List.of("$52.50", "Paid out $50.00")), shown().toString());

        // Logging out must reset the client's balance to 0 and hide the ATM status.
        server.getPlayerList().logout(alice);
        assertEquals(0, ClientBalance.get());
        assertFalse(AtmStatus.visible(server.overworld().getGameTime()));
    }

    @Test
    void balanceShownToVendingCustomer() {
        // Bob, who has no client, places the machine after vending is switched on, so the client
        // only sees Alice's screen as a customer.
        ServerPlayer bob = join("bob");
        config(Config.VENDING, true);
        BlockPos pos = new BlockPos(3, 64, 0);
        bob.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.VENDING_MACHINE_ITEM.get()));
        use(bob, pos);
        ServerPlayer alice = joinWithClient("alice");
        use(alice, pos);
        assertTrue(Minecraft.getInstance().screen instanceof VendingScreen);
        assertTrue(shown().contains("Balance: $100.00"), shown().toString());
    }

    @Test
    void configScreenOpensFromContainer() {
        joinWithClient("alice");
        ModContainer container = ModList.get().getModContainerById("money").get();
        // Builds the config screen as the mod list would, with null as the parent screen.
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).get().createScreen(container, null);
        Minecraft.getInstance().setScreen(screen);
        // Settings are listed as "key = value"; these values are the defaults, since this test
        // changes no config.
        assertTrue(shown().containsAll(List.of("purseCapacityDollars = 10000", "vending.enabled = false")),
                shown().toString());
    }
}
