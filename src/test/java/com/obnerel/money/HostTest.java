package com.obnerel.money;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the mod through the stand-in host (once per JVM; surefire gives each test class its own) and
 * starts a server on a fresh world for each test. Config values set through {@link #config} go back to
 * their defaults after the test.
 */
public abstract class HostTest {
    @TempDir
    protected Path world;

    protected MinecraftServer server;

    private final List<ModConfigSpec.ConfigValue<?>> changed = new ArrayList<>();

    /** Extra stand-in mods this class loads with, e.g. "intranet". */
    protected Set<String> mods() {
        return Set.of();
    }

    protected MinecraftServer start() {
        StandInLoader.load(mods());
        server = new MinecraftServer(world);
        server.start();
        return server;
    }

    protected ServerPlayer join(String name) {
        if (server == null) start();
        return server.getPlayerList().login(name);
    }

    /** A player with the client connected as them. */
    protected ServerPlayer joinWithClient(String name) {
        if (server == null) start();
        return server.getPlayerList().login(name, true);
    }

    protected void run(ServerPlayer player, String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** Everything the player was told so far, one message a line; forgets it. */
    protected String told(ServerPlayer player) {
        String text = player.messages().stream().map(Component::getString).collect(Collectors.joining("\n"));
        player.messages().clear();
        return text;
    }

    /** Moves the overworld's day on and lets the server tick once. */
    protected void days(int days) {
        server.overworld().setDayTime(server.overworld().getDayTime() + 24000L * days);
        server.tickServer();
    }

    /** Starts the server first, since loading the mod reads the config file. */
    protected <T> void config(ModConfigSpec.ConfigValue<T> value, T setting) {
        if (server == null) start();
        changed.add(value);
        value.set(setting);
    }

    @AfterEach
    void stop() {
        for (ModConfigSpec.ConfigValue<?> value : changed) reset(value);
        if (Minecraft.getInstance() != null) Minecraft.getInstance().disconnect();
        if (server != null) server.stopServer();
    }

    private static <T> void reset(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }
}
