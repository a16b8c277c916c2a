// Stand-in for Bukkit's org.bukkit.event.Event, written from the plugin's calls (no HandlerList: the stand-in server finds @EventHandler methods itself).
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public final boolean isAsynchronous() {
        return async;
    }
}
