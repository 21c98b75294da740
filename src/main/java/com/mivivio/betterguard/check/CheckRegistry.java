/*
 * Builds the check lookup and per-event dispatch lists that CheckRunner iterates. init empties all
 * state, then registers each concrete check. register files each check under its type and appends
 * it to every hook list whose support flag it reports. A final pass gives any CheckType still
 * unregistered a StubCheck, so lookups by type are filled for every enum value. init must run
 * before the runner uses the lists, and because it clears first it can be called again to rebuild.
 */
package com.mivivio.betterguard.check;

import com.mivivio.betterguard.check.impl.StubCheck;
import com.mivivio.betterguard.check.impl.automation.AfkCombatCheck;
import com.mivivio.betterguard.check.impl.client.ChannelBlacklistCheck;
import com.mivivio.betterguard.check.impl.client.ForbiddenModCheck;
import com.mivivio.betterguard.check.impl.client.ModBlacklistCheck;
import com.mivivio.betterguard.check.impl.client.VanillaOnlyCheck;
import com.mivivio.betterguard.check.impl.combat.AimSnapCheck;
import com.mivivio.betterguard.check.impl.combat.AutoClickerCheck;
import com.mivivio.betterguard.check.impl.combat.AutoTotemCheck;
import com.mivivio.betterguard.check.impl.combat.HitboxCheck;
import com.mivivio.betterguard.check.impl.combat.KillAuraCheck;
import com.mivivio.betterguard.check.impl.combat.ReachCheck;
import com.mivivio.betterguard.check.impl.movement.ElytraBoostCheck;
import com.mivivio.betterguard.check.impl.movement.FlyCheck;
import com.mivivio.betterguard.check.impl.movement.FreecamCheck;
import com.mivivio.betterguard.check.impl.movement.HighJumpCheck;
import com.mivivio.betterguard.check.impl.movement.JesusCheck;
import com.mivivio.betterguard.check.impl.movement.MotionPredictionCheck;
import com.mivivio.betterguard.check.impl.movement.NoFallCheck;
import com.mivivio.betterguard.check.impl.movement.PhaseCheck;
import com.mivivio.betterguard.check.impl.movement.SpeedCheck;
import com.mivivio.betterguard.check.impl.movement.StepCheck;
import com.mivivio.betterguard.check.impl.movement.TimerCheck;
import com.mivivio.betterguard.check.impl.movement.VelocityCheck;
import com.mivivio.betterguard.check.impl.network.InvalidPacketsCheck;
import com.mivivio.betterguard.check.impl.network.PacketSpamCheck;
import com.mivivio.betterguard.check.impl.world.AntixrayObfuscationCheck;
import com.mivivio.betterguard.check.impl.world.BedrockBreakCheck;
import com.mivivio.betterguard.check.impl.world.BranchMiningCheck;
import com.mivivio.betterguard.check.impl.world.FastBreakCheck;
import com.mivivio.betterguard.check.impl.world.NukerCheck;
import com.mivivio.betterguard.check.impl.world.OreRatioCheck;
import com.mivivio.betterguard.check.impl.world.ScaffoldCheck;
import com.mivivio.betterguard.check.impl.world.TowerCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class CheckRegistry {
    /**
     * EnumMap keyed by CheckType; after init it holds an entry for every CheckType value, the last
     * registered check per type winning.
     */
    private static final Map<CheckType, ICheck> BY_TYPE = new EnumMap<>(CheckType.class);
    /**
     * The hook lists keep registration order, and the runner invokes checks in that same order.
     */
    private static final List<ICheck> TICK_CHECKS = new ArrayList<>();
    private static final List<ICheck> ATTACK_CHECKS = new ArrayList<>();
    private static final List<ICheck> BREAK_CHECKS = new ArrayList<>();
    private static final List<ICheck> PLACE_CHECKS = new ArrayList<>();
    private static final List<ICheck> JOIN_CHECKS = new ArrayList<>();

    private CheckRegistry() {}

    /**
     * Clearing first lets init be rerun without leaving checks from an earlier pass in the lists.
     */
    public static void init() {
        BY_TYPE.clear();
        TICK_CHECKS.clear();
        ATTACK_CHECKS.clear();
        BREAK_CHECKS.clear();
        PLACE_CHECKS.clear();
        JOIN_CHECKS.clear();

        // Movement
        register(new SpeedCheck());
        register(new FlyCheck());
        register(new FreecamCheck());
        register(new NoFallCheck());
        register(new HighJumpCheck());
        register(new JesusCheck());
        register(new TimerCheck());
        register(new MotionPredictionCheck());
        register(new PhaseCheck());
        register(new StepCheck());
        register(new ElytraBoostCheck());
        register(new VelocityCheck());

        // Combat
        register(new ReachCheck());
        register(new KillAuraCheck());
        register(new AutoClickerCheck());
        register(new HitboxCheck());
        register(new AimSnapCheck());
        register(new AutoTotemCheck());

        // Automation / ambiente
        register(new AfkCombatCheck());

        // World
        register(new FastBreakCheck());
        register(new NukerCheck());
        register(new ScaffoldCheck());
        register(new BedrockBreakCheck());
        register(new OreRatioCheck());
        register(new BranchMiningCheck());
        register(new TowerCheck());
        register(new AntixrayObfuscationCheck());

        // Client
        register(new ForbiddenModCheck());
        register(new VanillaOnlyCheck());
        register(new ModBlacklistCheck());
        register(new ChannelBlacklistCheck());

        register(new InvalidPacketsCheck());
        register(new PacketSpamCheck());

        // Fill-in pass: any type without a concrete check gets a StubCheck through the same
        // register path, so it enters whichever hook lists the stub reports support for.
        for (CheckType type : CheckType.values()) {
            if (!BY_TYPE.containsKey(type)) {
                register(new StubCheck(type));
            }
        }
    }

    /**
     * A check reporting several support flags lands in several lists; the map put replaces any
     * earlier check of the same type.
     */
    private static void register(ICheck check) {
        BY_TYPE.put(check.type(), check);
        if (check.supportsTick()) TICK_CHECKS.add(check);
        if (check.supportsAttack()) ATTACK_CHECKS.add(check);
        if (check.supportsBlockBreak()) BREAK_CHECKS.add(check);
        if (check.supportsBlockPlace()) PLACE_CHECKS.add(check);
        if (check.supportsJoin()) JOIN_CHECKS.add(check);
    }

    /**
     * Returns null before init has run; afterwards every CheckType maps to a check.
     */
    public static ICheck get(CheckType type) { return BY_TYPE.get(type); }
    /**
     * Read-only view over the live list, so a later init shows through to holders of this view.
     */
    public static List<ICheck> tickChecks() { return Collections.unmodifiableList(TICK_CHECKS); }
    /**
     * Immutable copy, so a loop over it is unaffected if init clears and refills the live list
     * meanwhile.
     */
    public static List<ICheck> tickChecksSnapshot() { return List.copyOf(TICK_CHECKS); }
    public static List<ICheck> attackChecks() { return Collections.unmodifiableList(ATTACK_CHECKS); }
    public static List<ICheck> breakChecks() { return Collections.unmodifiableList(BREAK_CHECKS); }
    public static List<ICheck> placeChecks() { return Collections.unmodifiableList(PLACE_CHECKS); }
    public static List<ICheck> joinChecks() { return Collections.unmodifiableList(JOIN_CHECKS); }
}
