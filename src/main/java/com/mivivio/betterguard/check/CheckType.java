/*
 * Enumerates every check the guard knows, pairing each with a category, a lower-case string id and
 * a default violation weight. The constants are grouped by category in the order they are
 * declared. The three values are fixed at construction and only read back through the accessors,
 * so the enum holds no mutable state. Entries such as the anti-xray, whitelist, integration and
 * performance ones carry a weight of 0.
 */
package com.mivivio.betterguard.check;

public enum CheckType {
    /**
     * Ids are written out by hand rather than derived from the constant name, and they do not
     * always match it: KILL_AURA uses "killaura" and ORE_MINING_RATIO uses "ore_ratio", so look an
     * entry up by id(), not by name().
     */
    SPEED(CheckCategory.MOVEMENT, "speed", 8),
    FLY(CheckCategory.MOVEMENT, "fly", 12),
    FREECAM(CheckCategory.MOVEMENT, "freecam", 18),
    NO_FALL(CheckCategory.MOVEMENT, "nofall", 10),
    HIGH_JUMP(CheckCategory.MOVEMENT, "highjump", 8),
    STEP(CheckCategory.MOVEMENT, "step", 6),
    JESUS(CheckCategory.MOVEMENT, "jesus", 10),
    PHASE(CheckCategory.MOVEMENT, "phase", 15),
    TIMER(CheckCategory.MOVEMENT, "timer", 12),
    BOAT_ENTITY(CheckCategory.MOVEMENT, "boat_entity", 8),
    ELYTRA_BOOST(CheckCategory.MOVEMENT, "elytra_boost", 8),
    KNOCKBACK_MODIFIER(CheckCategory.MOVEMENT, "knockback_modifier", 6),
    MOTION_PREDICTION(CheckCategory.MOVEMENT, "motion_prediction", 10),

    REACH(CheckCategory.COMBAT, "reach", 12),
    HITBOX(CheckCategory.COMBAT, "hitbox", 10),
    KILL_AURA(CheckCategory.COMBAT, "killaura", 15),
    AUTO_CLICKER(CheckCategory.COMBAT, "autoclicker", 10),
    NO_SWING(CheckCategory.COMBAT, "noswing", 6),
    ILLEGAL_CRIT(CheckCategory.COMBAT, "illegal_crit", 8),
    AIM_SNAP(CheckCategory.COMBAT, "aim_snap", 10),
    VELOCITY(CheckCategory.COMBAT, "velocity", 10),
    AUTO_TOTEM(CheckCategory.COMBAT, "autototem", 12),
    SHIELD_BYPASS(CheckCategory.COMBAT, "shield_bypass", 8),
    PROJECTILE_REACH(CheckCategory.COMBAT, "projectile_reach", 10),

    /**
     * Both anti-xray entries sit in WORLD with weight 0, while the heuristic xray entries further
     * down have their own XRAY category with non-zero weights.
     */
    ANTIXRAY_DECOY(CheckCategory.WORLD, "antixray_decoy", 0),
    ANTIXRAY_OBFUSCATION(CheckCategory.WORLD, "antixray_obfuscation", 0),
    FAST_BREAK(CheckCategory.WORLD, "fastbreak", 10),
    NUKER(CheckCategory.WORLD, "nuker", 12),
    SCAFFOLD(CheckCategory.WORLD, "scaffold", 8),
    TOWER(CheckCategory.WORLD, "tower", 8),
    AUTO_BUILD(CheckCategory.WORLD, "autobuild", 6),
    ILLEGAL_PLACEMENT(CheckCategory.WORLD, "illegal_placement", 8),
    GHOST_HAND(CheckCategory.WORLD, "ghost_hand", 10),
    LIQUID_INTERACT(CheckCategory.WORLD, "liquid_interact", 6),
    BEDROCK_BREAK(CheckCategory.WORLD, "bedrock_break", 20),

    FORBIDDEN_XRAY_MOD(CheckCategory.XRAY, "forbidden_xray_mod", 20),
    ORE_MINING_RATIO(CheckCategory.XRAY, "ore_ratio", 6),
    BRANCH_MINING(CheckCategory.XRAY, "branch_mining", 4),
    Y_LEVEL_MINING(CheckCategory.XRAY, "y_level_mining", 4),
    CHEST_ESP(CheckCategory.XRAY, "chest_esp", 8),

    INVENTORY_MOVE(CheckCategory.INVENTORY, "inventory_move", 8),
    DUPLICATION(CheckCategory.INVENTORY, "duplication", 20),
    ILLEGAL_ENCHANT(CheckCategory.INVENTORY, "illegal_enchant", 12),
    ILLEGAL_NBT(CheckCategory.INVENTORY, "illegal_nbt", 10),
    UNBREAKABLE(CheckCategory.INVENTORY, "unbreakable", 8),
    STACK_SIZE(CheckCategory.INVENTORY, "stack_size", 12),
    CREATIVE_ABUSE(CheckCategory.INVENTORY, "creative_abuse", 15),

    PACKET_SPAM(CheckCategory.NETWORK, "packet_spam", 10),
    INVALID_PACKETS(CheckCategory.NETWORK, "invalid_packets", 12),
    PING_SPOOF(CheckCategory.NETWORK, "ping_spoof", 6),
    TRANSACTION_DESYNC(CheckCategory.NETWORK, "transaction_desync", 8),
    CHANNEL_BLACKLIST(CheckCategory.NETWORK, "channel_blacklist", 15),
    BRAND_SPOOF(CheckCategory.NETWORK, "brand_spoof", 6),

    /**
     * Of the five CLIENT entries only MOD_BLACKLIST and JAR_FINGERPRINT carry a non-zero weight;
     * the whitelist, join kick and vanilla-only entries are weighted 0.
     */
    MOD_BLACKLIST(CheckCategory.CLIENT, "mod_blacklist", 20),
    MOD_WHITELIST(CheckCategory.CLIENT, "mod_whitelist", 0),
    JOIN_KICK(CheckCategory.CLIENT, "join_kick", 0),
    JAR_FINGERPRINT(CheckCategory.CLIENT, "jar_fingerprint", 8),
    VANILLA_ONLY(CheckCategory.CLIENT, "vanilla_only", 0),

    AFK_PATTERN(CheckCategory.AUTOMATION, "afk_pattern", 4),
    BARITONE(CheckCategory.AUTOMATION, "baritone", 6),
    AUTO_FISH_FARM(CheckCategory.AUTOMATION, "autofish_farm", 6),
    CAPTCHA(CheckCategory.AUTOMATION, "captcha", 0),
    PLAYTIME_HEURISTICS(CheckCategory.AUTOMATION, "playtime_heuristics", 4),

    IMPOSSIBLE_STATS(CheckCategory.PLAYER_STATS, "impossible_stats", 8),
    PROGRESSION_SPIKE(CheckCategory.PLAYER_STATS, "progression_spike", 6),
    MOB_FARM_ABUSE(CheckCategory.PLAYER_STATS, "mob_farm_abuse", 6),
    XP_GRINDER(CheckCategory.PLAYER_STATS, "xp_grinder", 6),
    TELEPORT_LOG(CheckCategory.PLAYER_STATS, "teleport_log", 10),

    WRONG_DIMENSION(CheckCategory.ENVIRONMENT, "wrong_dimension", 8),
    PORTAL_ABUSE(CheckCategory.ENVIRONMENT, "portal_abuse", 6),
    BOAT_LAND_SPEED(CheckCategory.ENVIRONMENT, "boat_land_speed", 6),
    END_VOID(CheckCategory.ENVIRONMENT, "end_void", 8),

    /**
     * Every INTEGRATION, SANCTIONS and PERFORMANCE entry from here to the end of the list has
     * weight 0.
     */
    SOLEAPI_SYNC(CheckCategory.INTEGRATION, "soleapi_sync", 0),
    API_EVENTS(CheckCategory.INTEGRATION, "api_events", 0),
    STAFF_COMMANDS(CheckCategory.INTEGRATION, "staff_commands", 0),
    DISCORD_WEBHOOK(CheckCategory.INTEGRATION, "discord_webhook", 0),
    DATABASE(CheckCategory.INTEGRATION, "database", 0),

    VIOLATION_LEVELS(CheckCategory.SANCTIONS, "violation_levels", 0),

    ASYNC_CHECKS(CheckCategory.PERFORMANCE, "async_checks", 0),
    SAMPLING(CheckCategory.PERFORMANCE, "sampling", 0),
    CHUNK_CACHE(CheckCategory.PERFORMANCE, "chunk_cache", 0),
    TPS_GUARD(CheckCategory.PERFORMANCE, "tps_guard", 0);

    /**
     * Category the check is grouped under; it is set once in the constructor and never reassigned.
     */
    private final CheckCategory category;
    /**
     * Lower-case identifier string; AUTO_FISH_FARM, for instance, maps to "autofish_farm" with no
     * underscore between its first two words.
     */
    private final String id;
    /**
     * Default weight for a violation of this check. Declared values run from 0 to 20, with 20 used
     * by FORBIDDEN_XRAY_MOD, BEDROCK_BREAK, DUPLICATION and MOD_BLACKLIST.
     */
    private final int defaultViolationWeight;

    /**
     * Enum constructors are implicitly private, so these three values can only come from the
     * constant list above.
     */
    CheckType(CheckCategory category, String id, int defaultViolationWeight) {
        this.category = category;
        this.id = id;
        this.defaultViolationWeight = defaultViolationWeight;
    }

    public CheckCategory category() {
        return category;
    }

    public String id() {
        return id;
    }

    /**
     * Returns the weight declared with the constant, for example 12 for REACH and 0 for CAPTCHA.
     */
    public int defaultViolationWeight() {
        return defaultViolationWeight;
    }
}
