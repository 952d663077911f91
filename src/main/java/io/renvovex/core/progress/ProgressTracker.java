package io.renvovex.core.progress;

import io.renvovex.core.placement.Placement.Block;
import java.util.ArrayList;
import java.util.List;

/** One count of a placement's blocks against the world. */
public final class ProgressTracker {
    public interface World {
        String block(int x, int y, int z);
    }

    public record Totals(int correct, int total) {
        public int left() { return total - correct; }
        /** An empty placement counts as done. */
        public double fraction() { return total == 0 ? 1 : (double) correct / total; }
        public boolean complete() { return correct == total; }
    }

    private final List<Block> missing = new ArrayList<>();
    private final Totals totals;

    public ProgressTracker(List<Block> blocks, World world) {
        for (Block b : blocks) if (!inPlace(b, world)) missing.add(b);
        totals = new Totals(blocks.size() - missing.size(), blocks.size());
    }

    /** A block is in place when the world holds the same block id there; its properties don't count. */
    public static boolean inPlace(Block b, World world) {
        return id(b.id()).equals(id(world.block(b.x(), b.y(), b.z())));
    }

    public Totals totals() { return totals; }

    /** The blocks not in place yet, in the placement's order. */
    public List<Block> missing() { return missing; }

    /** "minecraft:oak_stairs[facing=east]" gives "minecraft:oak_stairs". */
    public static String id(String state) {
        int i = state.indexOf('[');
        return i < 0 ? state : state.substring(0, i);
    }
}
