// Stand-in for Intranet's PageRequest: who asks for a page or action, from which computer, with which parameters.
package com.obnerel.intranet.api;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public record PageRequest(ServerPlayer player, BlockPos computer, Map<String, String> params) {
    public String param(String name, String fallback) {
        return params.getOrDefault(name, fallback);
    }
}
