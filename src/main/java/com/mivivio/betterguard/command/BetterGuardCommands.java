/*
 * Builds the operator-only /betterguard command tree on Brigadier and sends each subcommand to a
 * static handler. The handlers read or change the shared BetterGuardFileConfig, the bypass set, or
 * a player's client scan. Every handler reports through success or failure, which add the same
 * prefix to the message and return the Brigadier result: 1 for success, 0 for failure, so a caller
 * such as the console can tell the two apart. Mod list edits are saved to disk only when the list
 * really changed. Commands that target a player look up an online player by exact name and fail
 * when none is found.
 */
package com.mivivio.betterguard.command;

import com.mivivio.betterguard.anticheat.AntiCheatEngine;
import com.mivivio.betterguard.antixray.ClientModEnforcer;
import com.mivivio.betterguard.antixray.ClientScanResult;
import com.mivivio.betterguard.config.BetterGuardFileConfig;
import com.mivivio.betterguard.config.BetterGuardPaths;
import com.mivivio.betterguard.testing.BypassManager;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Admin command {@code /betterguard} for operators, shared by both loaders. */
public final class BetterGuardCommands {
    /**
     * Minecraft section-sign color codes: the tag is yellow with its second word in dark red, and
     * the message after it is white.
     */
    private static final String PREFIX = "§e[Better§4Guard] §f";

    private BetterGuardCommands() {}

    /**
     * Safe to call again whenever the loader rebuilds its commands: the dispatcher merges the
     * literal with the one registered before.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission level 2 requirement sits on the root literal, so it gates every
        // subcommand below it; the console runs at level 4 and passes. Each
        // StringArgumentType.word() argument takes one unquoted token, so a key, value, mod id or
        // player name with spaces cannot be entered.
        dispatcher.register(Commands.literal("betterguard")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("status").executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("reload").executes(ctx -> reload(ctx.getSource())))
                .then(Commands.literal("config")
                        .then(Commands.literal("list").executes(ctx -> configList(ctx.getSource())))
                        .then(Commands.literal("get")
                                .then(Commands.argument("key", StringArgumentType.word())
                                        .executes(ctx -> configGet(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "key")))))
                        .then(Commands.literal("set")
                                .then(Commands.argument("key", StringArgumentType.word())
                                        .then(Commands.argument("value", StringArgumentType.word())
                                                .executes(ctx -> configSet(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "key"),
                                                        StringArgumentType.getString(ctx, "value")))))))
                .then(modList("whitelist", true))
                .then(modList("blacklist", false))
                .then(Commands.literal("bypass")
                        .then(Commands.argument("player", StringArgumentType.word())
                                .then(Commands.argument("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> bypass(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "player"),
                                                BoolArgumentType.getBool(ctx, "enabled"))))))
                .then(Commands.literal("scan")
                        .then(Commands.argument("player", StringArgumentType.word())
                                .executes(ctx -> scan(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "player"))))));
    }

    /**
     * Builds the add/remove/list branch for one mod list. The name is both the literal and the
     * word used in messages, and whitelist picks which config methods are called, e.g.
     * modList("blacklist", false) sends add to addBlacklistedMod.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> modList(String name, boolean whitelist) {
        return Commands.literal(name)
                .then(Commands.literal("add").then(Commands.argument("modId", StringArgumentType.word())
                        .executes(ctx -> editModList(ctx, name, whitelist, true))))
                .then(Commands.literal("remove").then(Commands.argument("modId", StringArgumentType.word())
                        .executes(ctx -> editModList(ctx, name, whitelist, false))))
                .then(Commands.literal("list").executes(ctx -> {
                    // The config is fetched when the command runs, not when the tree is built, so
                    // the list comes from whatever instance get() returns at that moment.
                    BetterGuardFileConfig f = BetterGuardFileConfig.get();
                    Set<String> ids = whitelist ? f.whitelistedModIds() : f.blacklistedModIds();
                    // An empty list prints as "whitelist (0): " with nothing after the colon.
                    return success(ctx.getSource(), name + " (" + ids.size() + "): " + String.join(", ", ids));
                }));
    }

    /**
     * Sends two feedback lines; only the return value of the second is used, and both are 1.
     */
    private static int status(CommandSourceStack source) {
        success(source, "initialized=" + AntiCheatEngine.isInitialized()
                + " enforcing=" + AntiCheatEngine.isEnforcing()
                + " profile=" + BetterGuardFileConfig.get().profile());
        return success(source, "config: " + BetterGuardPaths.displayMainConfig()
                + " log: " + BetterGuardPaths.displayLog());
    }

    /**
     * Reloading needs the server from the command source; the reply names the main config path and
     * does not report whether anything changed.
     */
    private static int reload(CommandSourceStack source) {
        BetterGuardFileConfig.reload(source.getServer());
        return success(source, "Reloaded " + BetterGuardPaths.displayMainConfig());
    }

    /**
     * Sends one line per setting in the map's iteration order; an empty map sends nothing and
     * still returns success.
     */
    private static int configList(CommandSourceStack source) {
        for (Map.Entry<String, String> e : ConfigAdmin.listMainSettings().entrySet()) {
            success(source, e.getKey() + " = " + e.getValue());
        }
        return Command.SINGLE_SUCCESS;
    }

    /**
     * A key counts as unknown whenever ConfigAdmin.get returns empty, and the command then fails
     * with 0.
     */
    private static int configGet(CommandSourceStack source, String key) {
        Optional<String> value = ConfigAdmin.get(key);
        if (value.isEmpty()) {
            return failure(source, "Unknown config key: " + key);
        }
        return success(source, key + " = " + value.get());
    }

    /**
     * Any false from ConfigAdmin.set is reported as an invalid value for the key.
     */
    private static int configSet(CommandSourceStack source, String key, String value) {
        if (!ConfigAdmin.set(source.getServer(), key, value)) {
            return failure(source, "Invalid value for " + key + ": " + value);
        }
        // Echoes the value as ConfigAdmin reads it back, which may differ from the typed text; the
        // raw input is shown only when the read-back is empty.
        return success(source, key + " = " + ConfigAdmin.get(key).orElse(value));
    }

    /**
     * The add and remove methods return whether the set changed. An add of an id already present,
     * or a remove of an absent one, fails without saving: running "whitelist add wurst" twice
     * makes the second reply "wurst is already in the whitelist" and return 0.
     */
    private static int editModList(CommandContext<CommandSourceStack> ctx, String name, boolean whitelist, boolean add) {
        String modId = StringArgumentType.getString(ctx, "modId");
        BetterGuardFileConfig f = BetterGuardFileConfig.get();
        boolean changed;
        if (whitelist) {
            changed = add ? f.addWhitelistedMod(modId) : f.removeWhitelistedMod(modId);
        } else {
            changed = add ? f.addBlacklistedMod(modId) : f.removeBlacklistedMod(modId);
        }
        if (!changed) {
            return failure(ctx.getSource(), modId + (add ? " is already in the " : " is not in the ") + name);
        }
        // The save runs only after a real change, so a failed edit leaves the file untouched.
        BetterGuardFileConfig.save(ctx.getSource().getServer());
        return success(ctx.getSource(), (add ? "Added " : "Removed ") + modId + (add ? " to the " : " from the ") + name);
    }

    /**
     * Only online players can be targeted; the bypass is stored under the player's UUID, not the
     * typed name.
     */
    private static int bypass(CommandSourceStack source, String name, boolean enabled) {
        ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(name);
        if (player == null) {
            return failure(source, "Unknown player: " + name);
        }
        BypassManager.setBypass(player.getUUID(), enabled);
        return success(source, "Bypass for " + name + ": " + enabled);
    }

    /**
     * Runs ClientModEnforcer.deepScan on demand. A non-null forbiddenHit still returns success,
     * because the scan itself ran; the hit is named in the message.
     */
    private static int scan(CommandSourceStack source, String name) {
        ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(name);
        if (player == null) {
            return failure(source, "Unknown player: " + name);
        }
        ClientScanResult result = ClientModEnforcer.deepScan(player);
        String details = " (brand=" + result.brand() + ", " + result.mods().size() + " mod(s), "
                + result.channels().size() + " channel(s))";
        if (result.forbiddenHit() != null) {
            return success(source, name + " forbidden: " + result.forbiddenHit() + details);
        }
        return success(source, name + " is clean" + details);
    }

    private static int success(CommandSourceStack source, String text) {
        // The false argument keeps the feedback from being broadcast to other operators; the
        // supplier builds the component only when it is needed.
        source.sendSuccess(() -> Component.literal(PREFIX + text), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int failure(CommandSourceStack source, String text) {
        // Returns 0, which Brigadier callers such as TestHost.run read as failure.
        source.sendFailure(Component.literal(PREFIX + text));
        return 0;
    }
}
