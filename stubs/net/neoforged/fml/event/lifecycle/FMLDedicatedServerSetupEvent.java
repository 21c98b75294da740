// Stand-in for the host: NeoForge's dedicated-server setup event (mod bus).
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLDedicatedServerSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * Only stores the task; the loader runs enqueued work later, on the main thread.
     */
    public void enqueueWork(Runnable runnable) {
        synchronized (work) {
            work.add(runnable);
        }
    }

    public List<Runnable> queuedWork() {
        synchronized (work) {
            return List.copyOf(work);
        }
    }
}
