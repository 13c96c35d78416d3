// Stand-in for the Brightcove Player SDK (com.brightcove.player.event.EventEmitter): delivers the
// player's events to the listeners registered for their type, on the thread that emits them.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Brightcove's EventEmitter, whose on returns an int token for removing the listener later
 * with off, on returns nothing here, so a listener added with on stays registered for good.
 */
public class EventEmitter {

    private static final class Registration {
        final EventListener listener;
        final boolean once;

        Registration(EventListener listener, boolean once) {
            this.listener = listener;
            this.once = once;
        }
    }

    private final Map<String, List<Registration>> listeners = new HashMap<>();

    public synchronized void on(String type, EventListener listener) {
        register(type, listener, false);
    }

    /** The listener hears the next event of this type only. */
    public synchronized void once(String type, EventListener listener) {
        register(type, listener, true);
    }

    private void register(String type, EventListener listener, boolean once) {
        List<Registration> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(new Registration(listener, once));
    }

    public void emit(String type) {
        emit(type, null);
    }

    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type);
        if (properties != null) {
            event.properties.putAll(properties);
        }
        List<Registration> targets;
        synchronized (this) {
            List<Registration> list = listeners.get(type);
            if (list == null) return;
            targets = new ArrayList<>(list);
            for (Registration r : targets) {
                if (r.once) list.remove(r);
            }
        }
        for (Registration r : targets) {
            r.listener.processEvent(event);
        }
    }
}
