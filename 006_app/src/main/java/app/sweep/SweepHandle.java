package app.sweep;

import app.graph.Edge;
import app.base.ListCell;

class SweepHandle {

    /**
     * Registry that manages this handle.
     */
    private final SweepRegistry registry;

    private final int index;


    /**
     * Entry obtained from the registry.
     */
    private ListCell handle;


    private double weight;


    /**
     * The entry is acquired from the registry as soon as the handle is built.
     */
    private SweepHandle(Edge collection, SweepRegistry registry, int index) {
        this.registry = registry;
        this.index = index;
        this.handle = registry.acquire(collection);
    }


    /**
     * Gives the entry back to the registry.
     */
    private void release() {
        // Hands back the same entry that the constructor acquired.
        registry.release(handle);
    }
}
