package com.obnerel.money.api;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Player;

/**
 * Identifies an account by namespace plus an owner key. Two kinds are built in:
 * a <b>player</b> account, keyed by the player's UUID (see {@link #ofPlayer}),
 * and a <b>team</b> account keyed by the team's own UUID (see {@link #ofTeam}).
 *
 * @param namespace lowercase namespace, e.g. {@code "player"} or {@code "team"}.
 * @param id        the owner's UUID under that namespace.
 */
public record AccountId(String namespace, UUID id) {
    public static final String PLAYER = "player";
    public static final String TEAM = "team";

    public static final Codec<AccountId> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("namespace").forGetter(AccountId::namespace),
            UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(AccountId::id)
    ).apply(instance, AccountId::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, AccountId> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, AccountId::namespace,
            UUIDUtil.STREAM_CODEC, AccountId::id,
            AccountId::new
    );

    /**
     * Lowercasing with Locale.ROOT makes "Team" and "team" equal, whatever the server's locale. A
     * null namespace throws here.
     */
    public AccountId {
        namespace = namespace.toLowerCase(Locale.ROOT);
    }

    /** The account tied to a player's personal wallet. */
    public static AccountId ofPlayer(Player player) {
        return new AccountId(PLAYER, player.getUUID());
    }

    /** The account tied to a player, by UUID. */
    public static AccountId ofPlayer(UUID playerId) {
        return new AccountId(PLAYER, playerId);
    }

    /** The account tied to a team, by the team's UUID. */
    public static AccountId ofTeam(UUID teamId) {
        return new AccountId(TEAM, teamId);
    }

    /** A custom-namespace account, for owners other than players or teams. */
    public static AccountId of(String namespace, UUID id) {
        return new AccountId(namespace, id);
    }

    public boolean isPlayer() {
        // This exact match works because the constructor always lowercases the namespace.
        return PLAYER.equals(namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + id;
    }

    /**
     * Parses the {@code namespace:uuid} form produced by {@link #toString}, or
     * {@code null} when the text is not a valid account id.
     */
    public static AccountId parse(String text) {
        // The first colon splits the text, so a namespace can never contain one.
        int colon = text.indexOf(':');
        // A missing colon (-1), an empty namespace (0) or an empty UUID part all give null.
        if (colon <= 0 || colon == text.length() - 1) return null;

        try {
            // A malformed UUID throws IllegalArgumentException, which becomes null below.
            return new AccountId(text.substring(0, colon), UUID.fromString(text.substring(colon + 1)));
        } catch (IllegalArgumentException malformed) {
            return null;
        }
    }
}
