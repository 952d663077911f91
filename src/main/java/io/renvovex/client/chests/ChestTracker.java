package io.renvovex.client.chests;

import java.util.List;

/** The chests the player linked by opening them, with what they hold. */
public final class ChestTracker {
    private static final ChestTracker INSTANCE = new ChestTracker();

    public static ChestTracker get() { return INSTANCE; }

    public List<Object> chests() { return List.of(); }
}
