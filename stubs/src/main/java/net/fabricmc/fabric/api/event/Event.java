// Stand-in for Fabric API's event type; not Fabric API. It keeps its listeners so the host can call them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** The registered listeners, in order, for the host to call. */
    public List<T> listeners() {
        return listeners;
    }
}
