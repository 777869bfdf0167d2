// Stand-in for Minecraft's FluidState: the level holds no fluids, so every fluid state is empty.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    public boolean isEmpty() {
        return true;
    }

    public BlockState createLegacyBlock() {
        return Blocks.AIR.defaultBlockState();
    }
}
