/*
 * Exercises the library screen's Server page against an in-memory server that Steve joins and
 * leaves and where another player, Alex, acts. The tests cover what the page lists, the quota
 * line, loading and following a shared placement, uploads against the size and quota limits, and
 * which Lock, Unlock and Delete buttons are active. A label in brackets is active; one in
 * parentheses is not.
 */
package io.renvovex.client.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The library screen's server page, joined to the server stand-in. */
class SharedPageTest extends GameTest {
    @BeforeEach
    void writeTower() throws IOException {
        write("tower.bdp", 200);
    }

    /** The screen opens on the page used last. */
    @AfterEach
    void back() {
        run("key library", "click This computer");
    }

    /**
     * Writes valid JSON with no layers, padded with spaces to exactly size bytes: the 13-character
     * body plus size - 13 spaces, so 200 gives 187 spaces. Creating the parent folders lets the
     * path sit under renvovex/schematics.
     */
    void write(String file, int size) throws IOException {
        Files.createDirectories(dir.resolve(file).getParent());
        Files.writeString(dir.resolve(file), "{\"layers\":[]}" + " ".repeat(size - 13));
    }

    @Test
    void pageListsWhatIsShared() throws IOException {
        assertTrue(!run("key library").contains("Server"));
        shows("Sharing is switched off", "join off", "click Server", "click Mode");
        shows("Shared schematics need RenvoVex", "leave");
        write("a.bdp", 201);
        String page = run("join", "as Alex share tower.bdp 1 2 3", "as Alex share a.bdp 4 5 6");
        // Alex's uploads do not count toward Steve's quota, so his line reads 0 B of 2048 bytes,
        // shown as 2.0 KB.
        assertTrue(page.contains("2. a.bdp Alex  4 5 6\n3. tower.bdp Alex  1 2 3") && page.contains("0 B of 2.0 KB"));
    }

    @Test
    void loadFollowsUntilUnlinkedOrPlacesInFront() {
        run("join", "as Alex share tower.bdp 10 64 10", "key library", "click Server", "click Mode", "row 2");
        shows("10, 64, 10 · not turned", "click Load");
        assertTrue(Files.exists(dir.resolve("renvovex/schematics/tower.bdp")));
        shows("20, 64, 20 ·", "as Alex move tower.bdp 20 64 20");
        shows("[Steve moving]", "click Turn");
        // After Unlink, the loaded copy keeps 20, 64, 20 and its turn, while the shared row shows
        // Alex's move to 1 1 1.
        String page = run("click Unlink", "as Alex move tower.bdp 1 1 1");
        assertTrue(page.contains("20, 64, 20 · turned") && page.contains("Alex  1 1 1\n"));
        shows("0, 0, 3 · not turned", "row 4", "click Load");
    }

    @Test
    void shareMineUploadsOnceWithinLimits() throws IOException {
        write("renvovex/schematics/a.bdp", 1100);
        write("renvovex/schematics/big.bdp", 1600);
        String page = run("join", "key library", "click Mode", "row 3", "click Load", "click Server", "click Share mine", "click Share mine");
        // Two clicks upload the 1100 bytes once, shown as 1.1 KB; twice would need 2200, past the
        // 2048-byte quota.
        assertTrue(page.contains("3. a.bdp Steve  0 0 3") && page.contains("1.1 KB of 2.0 KB"));
        // big.bdp, at 1600 bytes, is over the 1536-byte file limit, so only the action bar reports
        // it and no row for it appears.
        assertTrue(printed("click This computer", "row 5", "click Load", "click Server", "click Share mine")
                .contains("Action bar: big.bdp is over 1536 bytes.") && !run("tick 1").contains("big.bdp Steve"));
    }

    @Test
    void lockAndDeleteFollowTheRules() throws IOException {
        write("renvovex/schematics/mine.bdp", 201);
        run("join", "as Alex share tower.bdp 1 1 1", "key library", "row 2", "click Load", "click Server", "click Share mine");
        // Rows 3 and 5 are Alex's placement and schematic, 2 and 6 Steve's.
        shows("(Lock)  [Delete]", "row 3");
        shows("[Unlock]  [Delete]", "row 2", "click Lock");
        shows("(Unlock)  (Delete)", "as Alex lock tower.bdp", "row 3");
        shows("(Delete)", "row 5");
        shows("[Delete]", "row 6");
        // Rejoining without LOCK leaves Steve's own lock in place, but its Unlock is inactive.
        shows("(Unlock)", "leave", "join nolock", "row 2");
        shows("[Delete]", "leave", "join admin", "row 5");
        shows("[Unlock]  [Delete]", "row 3");
        assertTrue(!run("click Delete").contains("tower.bdp locked"));
    }
}
