package io.renvovex.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.renvovex.client.RenvoVexClient;
import io.renvovex.core.placement.PlacementLock;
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

/** The library screen's jobs, driven through the game stand-in as a player would. */
class LibraryScreenTest {
    /** Two stones on a visible layer and a plank on a hidden one. */
    static final String HOUSE = "{\"layers\":[{\"name\":\"Floor\",\"visible\":true,\"blocks\":["
            + "{\"x\":0,\"y\":0,\"z\":0,\"id\":\"minecraft:stone\"},{\"x\":1,\"y\":0,\"z\":0,\"id\":\"minecraft:stone\"}]},"
            + "{\"name\":\"Roof\",\"visible\":false,\"blocks\":[{\"x\":0,\"y\":1,\"z\":0,\"id\":\"minecraft:oak_planks\"}]}]}";

    @TempDir
    Path dir;
    /** What the game printed beside its screens: the action bar and opened folders. */
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    final PrintStream console = System.out;

    @BeforeEach
    void start() {
        System.setOut(new PrintStream(printed, true));
        Main.start(dir);
    }

    @AfterEach
    void restore() {
        System.setOut(console);
    }

    /** Runs the command lines and gives the screen after the last. */
    static String run(String... lines) {
        String out = "";
        for (String line : lines) out = Main.command(line);
        return out;
    }

    /** Writes a file into the schematic folder. */
    static void file(Path dir, String name, String text) throws IOException {
        Path path = dir.resolve("renvovex/schematics").resolve(name);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }

    /** The house loaded at 0 0 3, selected, in Advanced. */
    void loadHouseInAdvanced() throws IOException {
        file(dir, "house.bdp", HOUSE);
        run("key library", "click Mode", "double 3");
    }

    @Test
    void libraryKeyOpensTheScreenAndDoneGoesBack() {
        assertTrue(run("key library").startsWith("== Schematic Library =="));
        assertTrue(run("click Done").contains("in game"));
    }

    @Test
    void settingsAreKeptForTheNextStart() {
        run("key library", "click Settings", "click Count linked chests");
        Main.start(dir);
        assertTrue(run("key library", "click Settings").contains("[Count linked chests: Off]"));
    }

    @Test
    void modeRebuildsTheScreen() {
        assertFalse(run("key library").contains("In this world"));
        String advanced = run("click Mode");
        assertTrue(advanced.contains("[Mode: Advanced]") && advanced.contains("In this world") && advanced.contains("Files 0"));
    }

    @Test
    void listsFilesInSubfoldersOrTheFolderError() throws IOException {
        file(dir, "town/house.bdp", HOUSE);
        file(dir, "notes.txt", "");
        String screen = run("key library", "click Mode");
        assertTrue(screen.contains("2. Files 1\n3. BlockDesigner  232 B town/ house.bdp"));
        Path other = dir.resolve("other");
        // A file where the folder should be can't be listed.
        Files.createDirectories(other.resolve("renvovex"));
        Files.writeString(other.resolve("renvovex/schematics"), "");
        Main.start(other);
        assertTrue(run("key library").contains(other.toString().substring(0, 30)));
    }

    @Test
    void loadsTwiceAndSaysWhyABrokenFileDoesNotLoad() throws IOException {
        file(dir, "house.bdp", HOUSE);
        file(dir, "broken.schem", "not nbt");
        run("key library", "row 2", "click Load");
        assertTrue(printed.toString().contains("Action bar: Can't load broken.schem: Not in GZIP format"));
        String loaded = run("double 3");
        assertTrue(loaded.contains("2. > 0% house") && loaded.contains("2 blocks left"));
        assertTrue(run("double 5", "row 6").contains("Loaded 2 times."));
    }

    @Test
    void unloadKeepsTheFile() throws IOException {
        file(dir, "house.bdp", HOUSE);
        String screen = run("key library", "double 2", "click Unload");
        assertFalse(screen.contains("In this world"));
        assertTrue(screen.contains("2. house.bdp"));
    }

    @Test
    void deleteAsksThenUnloadsAndDeletes() throws IOException {
        file(dir, "house.bdp", HOUSE);
        run("key library", "double 2", "row 4", "click Delete");
        assertTrue(run("click No").contains("4. house.bdp"));
        String screen = run("row 4", "click Delete", "click Yes");
        assertFalse(screen.contains("house"));
        assertFalse(Files.exists(dir.resolve("renvovex/schematics/house.bdp")));
    }

    @Test
    void openFolderOpensTheSchematicFolder() {
        run("key library", "click Open folder");
        assertTrue(printed.toString().contains("Open: " + dir.resolve("renvovex/schematics").toAbsolutePath()));
    }

    @Test
    void fileDetailsInAdvanced() throws IOException {
        file(dir, "house.bdp", HOUSE);
        file(dir, "broken.bdp", "[]");
        file(dir, "tower.nbt", "");
        String house = run("key library", "click Mode", "row 4", "hover 4");
        assertTrue(house.contains("BlockDesigner · 232 B · house.bdp"), house);
        assertTrue(house.contains("Tooltip: Layers: Floor, Roof (hidden); hidden layers are not placed"));
        assertTrue(run("row 3").contains("Can't read this project:"));
        assertTrue(run("row 5").contains("Structure file: loaded for compatibility, saves are"));
    }

    @Test
    void placementPanelCountsTheWorld() throws IOException {
        file(dir, "house.bdp", HOUSE);
        // The player stands at 0 0 0 facing south, so it lands at 0 0 3.
        run("key library", "double 2", "setblock 0 0 3 minecraft:stone");
        assertTrue(run("tick 20").contains("1 block left"));
        assertTrue(run("click Mode", "row 2").contains("0, 0, 3 · not turned · not mirrored"));
        String done = run("setblock 1 0 3 minecraft:stone", "tick 20");
        assertTrue(done.contains("100%") && done.contains("Finished"));
    }

    // The placement panel.

    @Test
    void bringHereMovesItInFrontUnlessElsewhereOrLocked() throws IOException {
        loadHouseInAdvanced();
        // Facing west (90), in front is 3 blocks toward -x.
        assertTrue(run("tp 10 5 10 90", "click Bring here").contains("7, 5, 10 · not turned"));
        assertTrue(run("dim minecraft:the_nether").contains("(Bring here)"));
        assertTrue(run("dim minecraft:overworld", "click Lock").contains("(Bring here)"));
    }

    @Test
    void turnAndMirrorCountAgainUnlessLocked() throws IOException {
        loadHouseInAdvanced();
        run("setblock 0 0 3 minecraft:stone", "setblock 1 0 3 minecraft:stone");
        String turned = run("click Turn 90°");
        assertTrue(turned.contains("turned 90° · not mirrored") && turned.contains("1 of 2 placed"));
        assertTrue(run("click Turn 90°", "click Turn 90°", "click Turn 90°", "click Mirror").contains("not turned · mirrored"));
        String locked = run("click Lock", "click Lock");
        assertTrue(locked.contains("(Turn 90°)") && locked.contains("(Mirror)"));
    }

    @Test
    void lockStepsThroughThePresetsAndCustomGoesToOff() throws IOException {
        loadHouseInAdvanced();
        assertTrue(run("click Lock").contains("[Lock: Position]"));
        assertTrue(run("click Lock").contains("[Lock: In place]"));
        assertTrue(run("click Lock").contains("[Lock: Everything]"));
        assertTrue(run("click Lock").contains("[Lock: Off]"));
        RenvoVexClient.active().locks.add(PlacementLock.MIRROR);
        assertTrue(run("tick 1").contains("[Lock: Custom]"));
        assertTrue(run("click Lock").contains("[Lock: Off]"));
    }

    @Test
    void viewStepsToHiddenByButtonOrKeyUnlessLocked() throws IOException {
        loadHouseInAdvanced();
        assertTrue(run("hover View").contains("Same as V on its box."));
        assertTrue(run("click View", "click View", "click View").contains("[View: Only this]"));
        assertTrue(run("key view").contains("[View: Hidden]"));
        assertFalse(RenvoVexClient.active().visible);
        assertTrue(run("click Lock", "click Lock", "click Lock", "click View").contains("[View: Hidden]"));
    }

    @Test
    void liveIsOnlyForPlacementsFromBlockDesigner() throws IOException {
        loadHouseInAdvanced();
        assertTrue(run("tick 1").contains("(Live: Off)"));
    }
}
