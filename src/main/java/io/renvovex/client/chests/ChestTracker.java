package io.renvovex.client.chests;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The chests the player linked by opening them, with what they held when last opened. */
public final class ChestTracker {
    /** A linked chest: its place and its items by id. */
    public record Chest(int x, int y, int z, Map<String, Integer> items) {}

    private static final ChestTracker INSTANCE = new ChestTracker();
    private final Map<List<Integer>, Chest> chests = new LinkedHashMap<>();

    public static ChestTracker get() { return INSTANCE; }

    public Collection<Chest> chests() { return chests.values(); }
}
