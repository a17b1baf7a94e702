// Stand-in for Fabric API's Event: a list of callbacks; the host calls invoker() to fire them all.
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
