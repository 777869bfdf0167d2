// Stand-in for Minecraft's BlockStateProperties: the shared block state properties.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");
}
