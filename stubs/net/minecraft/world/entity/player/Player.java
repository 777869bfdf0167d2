// Stand-in for Minecraft's Player: a named entity with an inventory, hands, an open menu and permissions.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    // Null while no menu is open (the real one falls back to the inventory menu).
    public AbstractContainerMenu containerMenu;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        this.inventory = new Inventory(this);
    }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public ItemStack getOffhandItem() {
        return inventory.offhand.get(0);
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    // Op level from the server's op list; a client-side player has no server and no permissions.
    @Override
    public boolean hasPermissions(int level) {
        MinecraftServer server = getServer();
        return server != null && server.getProfilePermissions(gameProfile) >= level;
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    // Puts the stack into the level at the player (server side) and returns its entity.
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.32, getZ(), stack);
        entity.setPickUpDelay(40);
        if (!level().isClientSide) {
            level().addFreshEntity(entity);
        }
        return entity;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {
        });
    }

    // NeoForge's IPlayerExtension form; only a server player opens menus.
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        containerMenu = null;
    }

    // Without keepInventory the whole inventory falls to the ground.
    @Override
    protected void dropEquipment() {
        if (!level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            inventory.dropAll();
        }
    }
}
