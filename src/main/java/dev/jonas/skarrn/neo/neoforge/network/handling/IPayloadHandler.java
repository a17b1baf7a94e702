package dev.jonas.skarrn.neo.neoforge.network.handling;

/** Handles one received payload; called on the network thread. */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
