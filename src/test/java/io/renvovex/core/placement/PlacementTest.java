package io.renvovex.core.placement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.renvovex.core.placement.Placement.Block;
import io.renvovex.core.progress.ProgressTracker;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Checks how Placement maps a schematic's offsets into the world, and how ProgressTracker compares
 * planned blocks with a lookup of the world.
 */
class PlacementTest {
    @Test
    void blocksLandMirroredThenTurnedAboutTheOrigin() {
        Placement p = new Placement(List.of(new Block(2, 1, 1, "minecraft:stone")), new Placement.Pos(10, 64, 10));
        p.rotate(1);
        // One turn takes (x, z) to (-z, x), so the offset (2, 1, 1) becomes (-1, 1, 2): 10 - 1, 64
        // + 1, 10 + 2.
        assertEquals(List.of(new Block(9, 65, 12, "minecraft:stone")), p.blocks());
        p.toggleMirror();
        // Mirroring negates x before turning: (-2, 1, 1) turns to (-1, 1, -2).
        assertEquals(List.of(new Block(9, 65, 8, "minecraft:stone")), p.blocks());
        p.rotate(-1);
        assertEquals(List.of(new Block(8, 65, 11, "minecraft:stone")), p.blocks());
    }

    @Test
    void totalsCountByBlockIdAlone() {
        List<Block> blocks = List.of(new Block(0, 0, 0, "minecraft:oak_stairs[facing=east]"), new Block(1, 0, 0, "minecraft:stone"));
        ProgressTracker t = new ProgressTracker(blocks, (x, y, z) -> x == 0 ? "minecraft:oak_stairs[facing=west]" : "minecraft:air");
        // The stairs differ only in facing, so they count as placed: one of two, with the stone
        // over air missing.
        assertEquals(new ProgressTracker.Totals(1, 2), t.totals());
        assertEquals(List.of(blocks.get(1)), t.missing());
        assertTrue(new ProgressTracker(List.of(), (x, y, z) -> "minecraft:air").totals().complete());
    }
}
