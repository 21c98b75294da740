// Stand-in for the host: a Fabric API event (a list of registered listeners).
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Host-side: a new game instance starts with no listeners. */
    public void clear() {
        listeners.clear();
    }

    public List<T> listeners() {
        return List.copyOf(listeners);
    }
}
