package io.renvovex.core.placement;

import java.util.ArrayList;
import java.util.List;

/** A schematic's blocks put into the world: its origin, turn and mirror. */
public final class Placement {
    public record Pos(int x, int y, int z) {}

    /** A block state at a place: relative to the origin in a schematic, in the world from {@link #blocks()}. */
    public record Block(int x, int y, int z, String id) {}

    private final List<Block> blocks;
    private Pos origin;
    private int rotation;
    private boolean mirrored;

    public Placement(List<Block> blocks, Pos origin) {
        this.blocks = List.copyOf(blocks);
        this.origin = origin;
    }

    /** Turns it clockwise, seen from above, by this many quarters. */
    public void rotate(int quarters) { rotation = Math.floorMod(rotation + quarters, 4); }
    public void toggleMirror() { mirrored = !mirrored; }
    public int rotation() { return rotation; }
    public boolean mirrored() { return mirrored; }
    public Pos origin() { return origin; }
    public void moveTo(Pos origin) { this.origin = origin; }

    /** Where each block lands: mirrored first, then turned about the origin. */
    public List<Block> blocks() {
        List<Block> out = new ArrayList<>(blocks.size());
        for (Block b : blocks) {
            int x = mirrored ? -b.x() : b.x(), z = b.z();
            // A quarter clockwise takes east (+x) to south (+z): (x, z) becomes (-z, x).
            for (int i = 0; i < rotation; i++) {
                int t = x;
                x = -z;
                z = t;
            }
            out.add(new Block(origin.x() + x, origin.y() + b.y(), origin.z() + z, b.id()));
        }
        return out;
    }
}
