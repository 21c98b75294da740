/*
 * Runs check work off the server thread on one shared daemon worker and hands flagged results back
 * to the server thread for violation handling.
 */
package com.mivivio.betterguard.perf;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.violation.ViolationManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * Dédie un thread aux checks lourds, hors du thread serveur.
 * Les violations sont rappatriées sur le thread serveur via {@link MinecraftServer#execute}.
 */
public final class AsyncCheckExecutor {

    /**
     * A single-thread executor runs submitted checks one at a time in submission order; as a
     * daemon its thread does not keep the JVM alive at exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BetterGuard-AsyncChecks");
        thread.setDaemon(true);
        return thread;
    });

    private AsyncCheckExecutor() {}

    public static void runAsync(
            MinecraftServer server,
            CheckContext ctx,
            ICheck check,
            Supplier<CheckResult> work
    ) {
        EXECUTOR.execute(() -> {
            CheckResult result = work.get();
            if (result != null && result.flagged()) {
                // ViolationManager is only reached through server.execute, so handling happens on
                // the server thread; null or unflagged results are dropped.
                server.execute(() -> ViolationManager.handle(ctx.player(), ctx.data(), check.type(), result));
            }
        });
    }

    /**
     * Stops new submissions but lets queued checks finish; a runAsync call after this is rejected
     * by the executor with RejectedExecutionException.
     */
    public static void shutdown() {
        EXECUTOR.shutdown();
    }
}
