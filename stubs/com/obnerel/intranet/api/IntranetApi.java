// Stand-in for Intranet's API: keeps registered pages, actions, tiles and search entries; open/press play the browser.
package com.obnerel.intranet.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class IntranetApi {
    public static final String SCHEME = "intranet://";
    private static final Map<ResourceLocation, Function<PageRequest, Page>> PAGES = new LinkedHashMap<>();
    private static final Map<String, Function<PageRequest, ActionResult>> ACTIONS = new LinkedHashMap<>();
    private static final Map<String, Shown<Page.Tile>> TILES = new LinkedHashMap<>();
    private static final Map<String, Shown<SearchEntry>> SEARCH = new LinkedHashMap<>();

    private IntranetApi() {
    }

    public record SearchEntry(String url, PageText title, PageText tagline) {
    }

    private record Shown<T>(T value, BooleanSupplier shown) {
    }

    public static void registerPage(ResourceLocation id, Function<PageRequest, Page> page) {
        PAGES.put(id, page);
    }

    public static void registerAction(ResourceLocation page, String name, Function<PageRequest, ActionResult> action) {
        ACTIONS.put(page + "#" + name, action);
    }

    public static void registerTile(Page.Tile tile) {
        registerTile(tile, () -> true);
    }

    public static void registerTile(Page.Tile tile, BooleanSupplier shown) {
        TILES.put(tile.url(), new Shown<>(tile, shown));
    }

    public static void registerSearchEntry(String url, PageText title, PageText tagline) {
        registerSearchEntry(url, title, tagline, () -> true);
    }

    public static void registerSearchEntry(String url, PageText title, PageText tagline, BooleanSupplier shown) {
        SEARCH.put(url, new Shown<>(new SearchEntry(url, title, tagline), shown));
    }

    /** The tiles the home screen shows now. */
    public static List<Page.Tile> tiles() {
        return visible(TILES);
    }

    /** The search entries that can be found now. */
    public static List<SearchEntry> searchEntries() {
        return visible(SEARCH);
    }

    private static <T> List<T> visible(Map<String, Shown<T>> all) {
        List<T> out = new ArrayList<>();
        all.values().forEach(s -> {
            if (s.shown().getAsBoolean()) out.add(s.value());
        });
        return out;
    }

    /** "intranet://bank" is page bank:index, "intranet://bank/umsaetze" is bank:umsaetze. */
    static ResourceLocation pageId(String address) {
        String rest = address.startsWith(SCHEME) ? address.substring(SCHEME.length()) : address;
        int slash = rest.indexOf('/');
        return slash < 0 ? ResourceLocation.fromNamespaceAndPath(rest, "index")
                : ResourceLocation.fromNamespaceAndPath(rest.substring(0, slash), rest.substring(slash + 1));
    }

    /** The page at the address as the player's browser gets it, or null for "not found". */
    public static Page open(ServerPlayer player, String address, Map<String, String> params) {
        Function<PageRequest, Page> page = PAGES.get(pageId(address));
        return page == null ? null : page.apply(new PageRequest(player, player.blockPosition(), params));
    }

    /** Presses an action of the page at the address; inputs hold the typed fields and the button's parameters. */
    public static ActionResult press(ServerPlayer player, String address, String action, Map<String, String> inputs) {
        Function<PageRequest, ActionResult> run = ACTIONS.get(pageId(address) + "#" + action);
        return run == null ? null : run.apply(new PageRequest(player, player.blockPosition(), inputs));
    }
}
