package io.renvovex.client.screen;

import static io.renvovex.client.screen.LibraryScreenTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The library screen's server page, joined to the server stand-in. */
class SharedPageTest {
    @TempDir
    Path dir;

    @BeforeEach
    void start() throws IOException {
        Main.start(dir);
        write("tower.bdp", 200);
    }

    /** The screen opens on the page used last. */
    @AfterEach
    void back() {
        run("key library", "click This computer");
    }

    void write(String file, int size) throws IOException {
        Files.createDirectories(dir.resolve(file).getParent());
        Files.writeString(dir.resolve(file), "{\"layers\":[]}" + " ".repeat(size - 13));
    }

    @Test
    void pageListsWhatIsShared() throws IOException {
        assertTrue(!run("key library").contains("Server"));
        assertTrue(run("join off", "click Server", "click Mode").contains("Sharing is switched off"));
        assertTrue(run("leave").contains("Shared schematics need RenvoVex"));
        write("a.bdp", 201);
        String page = run("join", "as Alex share tower.bdp 1 2 3", "as Alex share a.bdp 4 5 6");
        assertTrue(page.contains("2. a.bdp Alex  4 5 6\n3. tower.bdp Alex  1 2 3") && page.contains("0 B of 2.0 KB"));
    }

    @Test
    void loadFollowsUntilUnlinkedOrPlacesInFront() {
        run("join", "as Alex share tower.bdp 10 64 10", "key library", "click Server", "click Mode", "row 2");
        assertTrue(run("click Load").contains("10, 64, 10 · not turned") && Files.exists(dir.resolve("renvovex/schematics/tower.bdp")));
        assertTrue(run("as Alex move tower.bdp 20 64 20").contains("20, 64, 20 ·"));
        assertTrue(run("click Turn").contains("[Steve moving]"));
        String page = run("click Unlink", "as Alex move tower.bdp 1 1 1");
        assertTrue(page.contains("20, 64, 20 · turned") && page.contains("Alex  1 1 1\n"));
        assertTrue(run("row 4", "click Load").contains("0, 0, 3 · not turned"));
    }

    @Test
    void shareMineUploadsOnceWithinLimits() throws IOException {
        write("renvovex/schematics/a.bdp", 1100);
        write("renvovex/schematics/big.bdp", 1600);
        String page = run("join", "key library", "click Mode", "row 3", "click Load", "click Server", "click Share mine", "click Share mine");
        assertTrue(page.contains("3. a.bdp Steve  0 0 3") && page.contains("1.1 KB of 2.0 KB"));
        PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        System.setOut(new PrintStream(said));
        page = run("click This computer", "row 5", "click Load", "click Server", "click Share mine");
        System.setOut(out);
        assertTrue(said.toString().contains("Action bar: big.bdp is over 1536 bytes.") && !page.contains("big.bdp Steve"));
    }

    @Test
    void lockAndDeleteFollowTheRules() throws IOException {
        write("renvovex/schematics/mine.bdp", 201);
        run("join", "as Alex share tower.bdp 1 1 1", "key library", "row 2", "click Load", "click Server", "click Share mine");
        // Rows 3 and 5 are Alex's placement and schematic, 2 and 6 Steve's.
        assertTrue(run("row 3").contains("(Lock)  [Delete]"));
        assertTrue(run("row 2", "click Lock").contains("[Unlock]  [Delete]"));
        assertTrue(run("as Alex lock tower.bdp", "row 3").contains("(Unlock)  (Delete)"));
        assertTrue(run("row 5").contains("(Delete)") && run("row 6").contains("[Delete]"));
        assertTrue(run("leave", "join nolock", "row 2").contains("(Unlock)"));
        assertTrue(run("leave", "join admin", "row 5").contains("[Delete]"));
        assertTrue(run("row 3").contains("[Unlock]  [Delete]"));
        assertTrue(!run("click Delete").contains("tower.bdp locked"));
    }
}
