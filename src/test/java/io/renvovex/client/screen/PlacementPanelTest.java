package io.renvovex.client.screen;

import static io.renvovex.client.screen.LibraryScreenTest.HOUSE;
import static io.renvovex.client.screen.LibraryScreenTest.file;
import static io.renvovex.client.screen.LibraryScreenTest.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.renvovex.client.RenvoVexClient;
import io.renvovex.core.placement.PlacementLock;
import java.io.IOException;
import java.nio.file.Path;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The right panel's buttons on a loaded placement, in Advanced. */
class PlacementPanelTest {
    @TempDir
    Path dir;

    @BeforeEach
    void loadHouse() throws IOException {
        Main.start(dir);
        file(dir, "house.bdp", HOUSE);
        run("key library", "click Mode", "double 3");
    }

    @Test
    void bringHereMovesItInFrontUnlessElsewhereOrLocked() {
        // Facing west (90), in front is 3 blocks toward -x.
        assertTrue(run("tp 10 5 10 90", "click Bring here").contains("7, 5, 10 · not turned"));
        assertTrue(run("dim minecraft:the_nether").contains("(Bring here)"));
        assertTrue(run("dim minecraft:overworld", "click Lock").contains("(Bring here)"));
    }

    @Test
    void turnAndMirrorCountAgainUnlessLocked() {
        run("setblock 0 0 3 minecraft:stone", "setblock 1 0 3 minecraft:stone");
        String turned = run("click Turn 90°");
        assertTrue(turned.contains("turned 90° · not mirrored") && turned.contains("1 of 2 placed"), turned);
        assertTrue(run("click Turn 90°", "click Turn 90°", "click Turn 90°", "click Mirror").contains("not turned · mirrored"));
        String locked = run("click Lock", "click Lock");
        assertTrue(locked.contains("(Turn 90°)") && locked.contains("(Mirror)"));
    }

    @Test
    void lockStepsThroughThePresetsAndCustomGoesToOff() {
        assertTrue(run("click Lock").contains("[Lock: Position]"));
        assertTrue(run("click Lock").contains("[Lock: In place]"));
        assertTrue(run("click Lock").contains("[Lock: Everything]"));
        assertTrue(run("click Lock").contains("[Lock: Off]"));
        RenvoVexClient.active().locks.add(PlacementLock.MIRROR);
        assertTrue(run("tick 1").contains("[Lock: Custom]"));
        assertTrue(run("click Lock").contains("[Lock: Off]"));
    }

    @Test
    void viewStepsToHiddenByButtonOrKeyUnlessLocked() {
        assertTrue(run("hover View").contains("Same as V on its box."));
        assertTrue(run("click View", "click View", "click View").contains("[View: Only this]"));
        assertTrue(run("key view").contains("[View: Hidden]"));
        assertFalse(RenvoVexClient.active().visible);
        assertTrue(run("click Lock", "click Lock", "click Lock", "click View").contains("[View: Hidden]"));
    }

    @Test
    void liveIsOnlyForPlacementsFromBlockDesigner() {
        assertTrue(run("tick 1").contains("(Live: Off)"));
    }
}
