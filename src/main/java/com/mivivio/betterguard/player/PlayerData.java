/*
 * Holds one player's mutable telemetry: positions, short counting windows, attack timing, aim
 * baseline and violation totals that checks read and update. Tick windows reset lazily inside the
 * track methods when a later tick arrives, so counts are only current as of the last call.
 * recordPosition feeds both the replay ring and the stillness counters, and its lastMoveTick also
 * timestamps violation records. onJoin clears movement and streak state but keeps violation
 * levels, history and the other counters.
 */
package com.mivivio.betterguard.player;

import com.mivivio.betterguard.antixray.ClientScanResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.sanction.ViolationRecord;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/**
 * Mutable, per-player telemetry.
 */
public final class PlayerData {
    /**
     * Cap on violationHistory; recordViolation drops the oldest record once more than this many
     * are held.
     */
    private static final int HISTORY_MAX = 20;

    private final UUID uuid;
    private Vec3 lastPosition = Vec3.ZERO;
    /**
     * Tick of the latest recordPosition call. It stays zero until the first call, so the first
     * sample never enters the replay ring, and violations recorded before any movement carry tick
     * zero.
     */
    private long lastMoveTick;

    // Join / movement intent
    private long joinTick;
    /**
     * Set by recordPosition on a movement-sized step and cleared only by onJoin, so once true it
     * keeps hasRecentMovement true for the rest of the session.
     */
    private boolean voluntaryMove;

    // Flight / gravity
    private int airTicks;
    private int fallDistanceTicks;
    private double lastFallY;
    private float lastFallDistance;

    // Block breaking
    private int blocksBrokenThisSecond;
    private int oresBrokenThisWindow;
    private int genericBlocksBrokenThisWindow;
    /**
     * Start tick of the window shared by the three counters above; trackBlockBreak restarts all
     * three together.
     */
    private long blockBreakWindowStart;

    // Attacks
    private int attacksThisSecond;
    private long attackWindowStart;
    /**
     * -1 means no attack yet, so the first attack never counts as a target switch. It survives
     * window resets, so the first attack of a new window can still count a switch against the
     * previous target.
     */
    private int lastAttackEntityId = -1;
    private int multiTargetStrikes;
    private long lastAttackTimeMs;
    /**
     * Holds the last 24 gaps between attacks, measured in wall-clock milliseconds.
     */
    private final Deque<Integer> attackIntervalsMs = new ArrayDeque<>();

    // Stillness / phasing
    private int recentMoveTicks;
    private int stillTicks;
    private int phaseTicks;

    private float lastYaw;
    private float lastPitch;
    private boolean hasAimBaseline;

    // Damage / totems
    private long lastHurtTick;
    private long lastTotemPopTick;

    // Branch mining
    private int branchMiningStreak;

    // Tower placement
    private int towerPlacementsThisSecond;
    private long towerWindowStart;

    private int packetsThisTick;
    private long packetWindowTick;
    private int pingMs;

    private CheckType lastFlagCheck;
    private String lastFlagDetail = "";
    private ClientScanResult lastScan;

    private final Map<CheckType, Integer> violationLevels = new HashMap<>();
    /**
     * Consecutive-flag counts per check; resetFlagStreak stores 0 rather than removing the key.
     */
    private final Map<CheckType, Integer> flagStreaks = new EnumMap<>(CheckType.class);
    private int velocityLowStreak;

    /**
     * Positions from consecutive ticks only, bounded to the latest 64.
     */
    private final Deque<ReplayEntry> replay = new ArrayDeque<>(64);
    private final Deque<ViolationRecord> violationHistory = new ArrayDeque<>(HISTORY_MAX);

    public PlayerData(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID uuid() {
        return uuid;
    }

    /**
     * Resets per-session movement, attack timing and streak state. violationLevels,
     * violationHistory, air and fall counters, window counters and the aim baseline are left as
     * they were.
     */
    public void onJoin(long tick) {
        joinTick = tick;
        voluntaryMove = false;
        phaseTicks = 0;
        stillTicks = 0;
        recentMoveTicks = 0;
        attackIntervalsMs.clear();
        lastAttackTimeMs = 0L;
        flagStreaks.clear();
        velocityLowStreak = 0;
    }

    /**
     * Returns the new streak length, which is 1 for a check with no entry or one that was reset.
     */
    public int incrementFlagStreak(CheckType type) {
        int s = flagStreaks.getOrDefault(type, 0) + 1;
        flagStreaks.put(type, s);
        return s;
    }

    public void resetFlagStreak(CheckType type) {
        flagStreaks.put(type, 0);
    }

    public int incrementVelocityLowStreak() {
        return ++velocityLowStreak;
    }

    public void resetVelocityLowStreak() {
        velocityLowStreak = 0;
    }

    public long joinTick() {
        return joinTick;
    }

    public boolean hasVoluntaryMove() {
        return voluntaryMove;
    }

    /**
     * Appends to replay only when this call is exactly one tick after the previous one, so a
     * skipped tick leaves a gap. Classes use squared distance: a step from (0,64,0) to (0.1,64,0)
     * gives 0.01, inside 0.001 to 64, so it counts as voluntary; 0.0001 counts as still; 0.0007,
     * or a jump of 8 blocks or more, resets stillness and raises recentMoveTicks.
     */
    public void recordPosition(Vec3 pos, long tick) {
        if (lastMoveTick > 0 && tick - lastMoveTick == 1) {
            replay.addLast(new ReplayEntry(tick, pos.x, pos.y, pos.z));
            while (replay.size() > 64) {
                replay.removeFirst();
            }
        }
        // Skipped while lastPosition is the initial zero vector, so the first sample only seeds
        // the baseline; a real position within 0.01 blocks of the origin is skipped the same way.
        if (lastPosition.lengthSqr() > 1.0E-4) {
            double moved = pos.distanceToSqr(lastPosition);
            if (moved > 1.0E-3 && moved < 64.0) {
                voluntaryMove = true;
                recentMoveTicks = 0;
                stillTicks = 0;
            } else if (moved < 4.0E-4) {
                stillTicks++;
            } else {
                stillTicks = 0;
                recentMoveTicks++;
            }
        }
        lastPosition = pos;
        lastMoveTick = tick;
    }

    public Vec3 lastPosition() {
        return lastPosition;
    }

    public long lastMoveTick() {
        return lastMoveTick;
    }

    public int airTicks() {
        return airTicks;
    }

    public void setAirTicks(int airTicks) {
        this.airTicks = airTicks;
    }

    public int incrementAirTicks() {
        return ++airTicks;
    }

    public void resetAirTicks() {
        airTicks = 0;
    }

    public double lastFallY() {
        return lastFallY;
    }

    public void setLastFallY(double y) {
        lastFallY = y;
    }

    public float lastFallDistance() {
        return lastFallDistance;
    }

    public void setLastFallDistance(float v) {
        lastFallDistance = v;
    }

    public int fallDistanceTicks() {
        return fallDistanceTicks;
    }

    public void setFallDistanceTicks(int v) {
        fallDistanceTicks = v;
    }

    /**
     * The window restarts once more than 20 ticks have passed since its start, so one window spans
     * 21 ticks. Because the start begins at zero, the first call at any tick above 20 opens a
     * fresh window. Each break counts toward the total and toward exactly one of the ore or
     * generic counters.
     */
    public void trackBlockBreak(long tick, boolean isOre) {
        if (tick - blockBreakWindowStart > 20) {
            blockBreakWindowStart = tick;
            blocksBrokenThisSecond = 0;
            oresBrokenThisWindow = 0;
            genericBlocksBrokenThisWindow = 0;
        }
        blocksBrokenThisSecond++;
        if (isOre) {
            oresBrokenThisWindow++;
        } else {
            genericBlocksBrokenThisWindow++;
        }
    }

    public int blocksBrokenThisSecond() {
        return blocksBrokenThisSecond;
    }

    public int oresBrokenThisWindow() {
        return oresBrokenThisWindow;
    }

    public int genericBlocksBrokenThisWindow() {
        return genericBlocksBrokenThisWindow;
    }

    /**
     * Window counters follow the same 21-tick rule as trackBlockBreak. Interval timing uses
     * System.currentTimeMillis, so it reflects real time rather than server ticks. A gap of 0 ms
     * is dropped, and any gap above 500 ms is stored as 500.
     */
    public void trackAttack(long tick, int entityId) {
        if (tick - attackWindowStart > 20) {
            attackWindowStart = tick;
            attacksThisSecond = 0;
            multiTargetStrikes = 0;
        }
        long now = System.currentTimeMillis();
        if (lastAttackTimeMs > 0L) {
            int delta = (int) Math.min(500L, now - lastAttackTimeMs);
            if (delta > 0) {
                attackIntervalsMs.addLast(delta);
                while (attackIntervalsMs.size() > 24) {
                    attackIntervalsMs.removeFirst();
                }
            }
        }
        lastAttackTimeMs = now;
        attacksThisSecond++;
        // Counts a strike only when the target differs from the previous attack's target.
        if (lastAttackEntityId != -1 && lastAttackEntityId != entityId) {
            multiTargetStrikes++;
        }
        lastAttackEntityId = entityId;
    }

    public int attackSampleCount() {
        return attackIntervalsMs.size();
    }

    /**
     * Population standard deviation of the stored gaps; with fewer than three samples it returns a
     * fixed 50.0. Example: gaps 100, 100 and 130 give a mean of 110, squared deviations of 100,
     * 100 and 400, a variance of 200 and a result of about 14.1.
     */
    public double attackIntervalStdDevMs() {
        if (attackIntervalsMs.size() < 3) {
            return 50.0;
        }
        double mean = 0.0;
        for (int v : attackIntervalsMs) {
            mean += v;
        }
        mean /= attackIntervalsMs.size();
        double variance = 0.0;
        for (int v : attackIntervalsMs) {
            double d = v - mean;
            variance += d * d;
        }
        return Math.sqrt(variance / attackIntervalsMs.size());
    }

    /**
     * True when recentMoveTicks is at most the given limit, or when any voluntary move has
     * happened since join.
     */
    public boolean hasRecentMovement(int maxRecentMoveTicks) {
        return recentMoveTicks <= maxRecentMoveTicks || voluntaryMove;
    }

    public int attacksThisSecond() {
        return attacksThisSecond;
    }

    public int multiTargetStrikes() {
        return multiTargetStrikes;
    }

    public int stillTicks() {
        return stillTicks;
    }

    public int incrementStillTicks() {
        return ++stillTicks;
    }

    public void resetStillTicks() {
        stillTicks = 0;
    }

    public int phaseTicks() {
        return phaseTicks;
    }

    public void setPhaseTicks(int phaseTicks) {
        this.phaseTicks = phaseTicks;
    }

    /**
     * The first call sets the baseline flag. Until then lastYaw and lastPitch read as zero, so
     * callers check hasAimBaseline.
     */
    public void trackAim(float yaw, float pitch) {
        lastYaw = yaw;
        lastPitch = pitch;
        hasAimBaseline = true;
    }

    public float lastYaw() {
        return lastYaw;
    }

    public float lastPitch() {
        return lastPitch;
    }

    public boolean hasAimBaseline() {
        return hasAimBaseline;
    }

    public void onHurt(long tick) {
        lastHurtTick = tick;
    }

    public long lastHurtTick() {
        return lastHurtTick;
    }

    public void onTotemPop(long tick) {
        lastTotemPopTick = tick;
    }

    public long lastTotemPopTick() {
        return lastTotemPopTick;
    }

    public int branchMiningStreak() {
        return branchMiningStreak;
    }

    public void setBranchMiningStreak(int branchMiningStreak) {
        this.branchMiningStreak = branchMiningStreak;
    }

    /**
     * Same 21-tick window rule as trackBlockBreak.
     */
    public void trackTowerPlace(long tick) {
        if (tick - towerWindowStart > 20) {
            towerWindowStart = tick;
            towerPlacementsThisSecond = 0;
        }
        towerPlacementsThisSecond++;
    }

    public int towerPlacementsThisSecond() {
        return towerPlacementsThisSecond;
    }

    /**
     * Counts calls within a single tick; the counter restarts the first time any different tick
     * value arrives, whether later or earlier.
     */
    public void trackPacket(long tick) {
        if (tick != packetWindowTick) {
            packetWindowTick = tick;
            packetsThisTick = 0;
        }
        packetsThisTick++;
    }

    public int packetsThisTick() {
        return packetsThisTick;
    }

    public void setPingMs(int pingMs) {
        this.pingMs = pingMs;
    }

    public int pingMs() {
        return pingMs;
    }

    public int getViolationLevel(CheckType type) {
        return violationLevels.getOrDefault(type, 0);
    }

    /**
     * Returns the new per-check level; amounts accumulate until decayViolations lowers them.
     */
    public int addViolation(CheckType type, int amount) {
        int v = violationLevels.getOrDefault(type, 0) + amount;
        violationLevels.put(type, v);
        return v;
    }

    /**
     * The record is stamped with lastMoveTick, so it shows the last position update rather than
     * the tick of the flag. A null detail becomes an empty string in both the last-flag field and
     * the record.
     */
    public void recordViolation(CheckType type, int weight, String detail) {
        lastFlagCheck = type;
        lastFlagDetail = detail != null ? detail : "";
        violationHistory.addLast(new ViolationRecord(lastMoveTick, type, weight, lastFlagDetail));
        while (violationHistory.size() > HISTORY_MAX) {
            violationHistory.removeFirst();
        }
    }

    public CheckType lastFlagCheck() {
        return lastFlagCheck;
    }

    public String lastFlagDetail() {
        return lastFlagDetail;
    }

    public void setLastScan(ClientScanResult scan) {
        this.lastScan = scan;
    }

    public ClientScanResult lastScan() {
        return lastScan;
    }

    /**
     * Immutable snapshot, ordered oldest first.
     */
    public List<ViolationRecord> violationHistory() {
        return List.copyOf(violationHistory);
    }

    /**
     * Sum over all checks; SanctionManager compares this figure against the kick threshold.
     */
    public int totalViolationLevel() {
        return violationLevels.values().stream().mapToInt(Integer::intValue).sum();
    }

    public Map<CheckType, Integer> violationLevelsCopy() {
        return Map.copyOf(violationLevels);
    }

    /**
     * Lowers every check by one, clamps at zero, then removes entries at zero or below. A level of
     * 1 therefore disappears after one call, and getViolationLevel reports 0 for it.
     */
    public void decayViolations() {
        violationLevels.replaceAll((k, v) -> Math.max(0, v - 1));
        violationLevels.entrySet().removeIf(e -> e.getValue() <= 0);
    }

    /**
     * One replay sample: the tick and the position passed to recordPosition.
     */
    public record ReplayEntry(long tick, double x, double y, double z) {}
}
