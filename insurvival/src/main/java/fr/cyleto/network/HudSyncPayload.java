/*
 * Network payload that carries a player's HUD figures (balance, items sold, deaths, multiplier,
 * two flags, level and banker count) under the insurv:hud_sync id. The compact constructor bounds
 * each numeric field before the record exists. CODEC lists the eight fields in declaration order,
 * one stream codec per field, and rebuilds through HudSyncPayload::new, so decoded values pass
 * through the same bounds as values built in code.
 */
package fr.cyleto.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record HudSyncPayload(long balance, long totalItemsSold, long deathCount,
                             double multiplier, boolean rainbow, boolean enabled,
                             int multiplierLevel, int bankerCount) implements class_8710 {
    /**
     * 9e18 sits just below Long.MAX_VALUE (about 9.22e18), so the capped balance still fits a
     * long.
     */
    public static final long MAX_BALANCE = 9_000_000_000_000_000_000L;
    public static final long MAX_ITEMS_SOLD = 9_000_000_000_000_000_000L;
    public static final double MIN_MULTIPLIER = 0.0;
    public static final double MAX_MULTIPLIER = 100.0;
    public static final int MAX_LEVEL = 999;
    public static final int MAX_BANKERS = 999;

    public static final class_8710.class_9154<HudSyncPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("insurv", "hud_sync"));

    public static final class_9139<class_9129, HudSyncPayload> CODEC = class_9139.method_65036(
            class_9135.field_48551, HudSyncPayload::balance,
            class_9135.field_48551, HudSyncPayload::totalItemsSold,
            class_9135.field_48551, HudSyncPayload::deathCount,
            class_9135.field_48553, HudSyncPayload::multiplier,
            class_9135.field_48547, HudSyncPayload::rainbow,
            class_9135.field_48547, HudSyncPayload::enabled,
            class_9135.field_48550, HudSyncPayload::multiplierLevel,
            class_9135.field_48550, HudSyncPayload::bankerCount,
            HudSyncPayload::new);

    public HudSyncPayload {
        // Clamps into 0..MAX_BALANCE: -5 becomes 0, and anything above 9e18 becomes 9e18.
        balance = Math.max(0L, Math.min(MAX_BALANCE, balance));
        totalItemsSold = Math.max(0L, Math.min(MAX_ITEMS_SOLD, totalItemsSold));
        // Death count gets only a lower bound of 0; any non-negative long is kept.
        deathCount = Math.max(0L, deathCount);
        multiplier = Math.max(MIN_MULTIPLIER, Math.min(MAX_MULTIPLIER, multiplier));
        // Level and banker count share the range 0..999, so 1500 becomes 999 and -1 becomes 0.
        multiplierLevel = Math.max(0, Math.min(MAX_LEVEL, multiplierLevel));
        bankerCount = Math.max(0, Math.min(MAX_BANKERS, bankerCount));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        // Every instance returns the one shared TYPE, so all of them report the insurv:hud_sync
        // id.
        return TYPE;
    }
}
