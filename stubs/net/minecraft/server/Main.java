// Stand-in for the dedicated server's main: loads the mods, starts a server, logs in the named players and runs console lines as commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLoader;

/**
 * Arguments: [--with intranet] [--with tycooncalendar] [--world DIR] player... (the first player also gets
 * the client). Input lines: "<player> /<command>" runs as that player, "/<command>" as the console.
 */
public class Main {
    public static void main(String[] args) throws IOException {
        Set<String> mods = new HashSet<>();
        Path world = Path.of("world");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--with" -> mods.add(args[++i]);
                case "--world" -> world = Path.of(args[++i]);
                default -> names.add(args[i]);
            }
        }
        StandInLoader.load(mods);
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        for (int i = 0; i < names.size(); i++) {
            server.getPlayerList().login(names.get(i), i == 0);
        }
        printMessages(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.strip();
            int space = line.indexOf(' ');
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            } else if (space > 0) {
                ServerPlayer player = server.getPlayerList().getPlayerByName(line.substring(0, space));
                if (player == null) {
                    System.out.println("No player " + line.substring(0, space) + " is online");
                } else {
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.substring(space + 1).strip());
                }
            }
            printMessages(server);
        }
        if (Minecraft.getInstance() != null) {
            Minecraft.getInstance().disconnect();
        }
        server.saveEverything();
        server.stopServer();
    }

    // Prints and forgets every message the players were sent.
    private static void printMessages(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            for (Component message : player.messages()) {
                System.out.println("[" + player.getGameProfile().getName() + "] " + message.getString());
            }
            player.messages().clear();
        }
    }
}
