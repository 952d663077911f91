/*
 * Drives the library's Materials and AutoBuild screens by game commands and checks what they print
 * and what lands in the world. Before each test, a one-layer project file is written, one of its
 * stones is set in the world, and the file is loaded. Each test therefore starts with four stones
 * and a glass block still to place.
 */
package io.renvovex.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The project: stone from 0 0 3 to 4 0 3, one in place, and glass at 0 1 3. AutoBuild places four a tick. */
class MaterialsAndAutoBuildTest extends GameTest {
    @BeforeEach
    void load() throws IOException {
        // Each copy starts with a comma, so the five copies join the glass object as one list, and
        // formatted fills their %d slots in turn with x from 0 to 4.
        String stone = ",{\"x\":%d,\"y\":0,\"z\":0,\"id\":\"stone\"}";
        file("tower.bdp", "{\"layers\":[{\"visible\":true,\"blocks\":["
                + "{\"x\":0,\"y\":1,\"z\":0,\"id\":\"glass\"}" + stone.repeat(5).formatted(0, 1, 2, 3, 4) + "]}]}");
        run("setblock 1 0 3 stone", "key library", "row 2", "click Load");
    }

    /**
     * Glass at 0 1 3 still being air shows that the job placed nothing past the bottom layer's
     * stones.
     */
    static void noGlass() { assertEquals("minecraft:air", Minecraft.getInstance().level.getBlock(0, 1, 3)); }

    @Test
    void materialsCountsWhatIsLeftCarriedAndInLinkedChests() {
        // Chest 9 0 0 is opened again, emptier.
        shows("· 2 linked chests", "give stone 2", "give stone 3", "chest 9 0 0 stone=9", "chest 9 0 0 stone=4,glass=1",
                "chest 8 0 0 stone=1", "key library", "click Mode");
        // For stone, 5 needed less 1 in place leaves 4. Carried is 2 + 3 = 5. Chests hold 4 + 1 =
        // 5, since chest 9 0 0 counts only its later contents and is one of the 2 linked chests.
        shows("glass  1  0  1\nstone  4  5  5", "click Materials");
        assertTrue(run("click Done").startsWith("== Schematic Library =="));
        assertTrue(run("key resources").startsWith("== Materials: tower =="));
    }

    /** The four stones go first, skipping the one in place, and the glass waits while paused. */
    @Test
    void startPlacesTheBottomLayerFirstPauseWaitsAndResumeFinishes() {
        shows("Places the 5 missing blocks", "click AutoBuild");
        String out = run("click Start");
        assertTrue(out.contains("AutoBuild: 4 of 5 blocks placed") && out.contains("[Pause]  [Stop]"));
        out = run("click Pause", "tick 30");
        assertTrue(out.contains("AutoBuild paused: 4 of 5") && out.contains("[Resume]"));
        noGlass();
        out = run("click Resume");
        assertTrue(out.contains("AutoBuild finished: 5 blocks placed") && out.contains("[AutoBuild...]"));
    }

    @Test
    void stopEndsTheJob() {
        String out = run("click AutoBuild", "click Start", "click Stop", "tick 3");
        assertTrue(out.contains("[AutoBuild...]") && !out.contains("AutoBuild:"));
        noGlass();
    }

    @Test
    void unloadedPlacementEndsItsJob() {
        run("click AutoBuild", "click Start", "click Unload", "tick 3");
        noGlass();
    }
}
