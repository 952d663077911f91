/*
 * Drives the library screen through the test game's text commands. Each test writes files into the
 * schematic folder, steps the screen with key, click, row, double, hover and tick, and checks the
 * screen text or what printed catches. HOUSE has a hidden layer, so a loaded house places only its
 * two stones.
 */
package io.renvovex.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.renvovex.client.RenvoVexClient;
import io.renvovex.core.placement.PlacementLock;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

/** The library screen's jobs, driven through the game stand-in as a player would. */
class LibraryScreenTest extends GameTest {
    /** Two stones on a visible layer and a plank on a hidden one. */
    static final String HOUSE = "{\"layers\":[{\"name\":\"Floor\",\"visible\":true,\"blocks\":["
            + "{\"x\":0,\"y\":0,\"z\":0,\"id\":\"minecraft:stone\"},{\"x\":1,\"y\":0,\"z\":0,\"id\":\"minecraft:stone\"}]},"
            + "{\"name\":\"Roof\",\"visible\":false,\"blocks\":[{\"x\":0,\"y\":1,\"z\":0,\"id\":\"minecraft:oak_planks\"}]}]}";

    /** The house loaded at 0 0 3, selected, in Advanced. */
    void loadHouseInAdvanced() throws IOException {
        file("house.bdp", HOUSE);
        // In Advanced, row 3 is the first file, so double 3 loads the house at 0 0 3.
        run("key library", "click Mode", "double 3");
    }

    @Test
    void libraryKeyOpensTheScreenAndDoneGoesBack() {
        assertTrue(run("key library").startsWith("== Schematic Library =="));
        shows("in game", "click Done");
    }

    @Test
    void settingsAreKeptForTheNextStart() {
        // One click turns the setting Off; the restart on the same folder must read it back.
        run("key library", "click Settings", "click Count linked chests");
        Main.start(dir);
        shows("[Count linked chests: Off]", "key library", "click Settings");
    }

    @Test
    void modeRebuildsTheScreen() {
        assertFalse(run("key library").contains("In this world"));
        String advanced = run("click Mode");
        assertTrue(advanced.contains("[Mode: Advanced]") && advanced.contains("In this world") && advanced.contains("Files 0"));
    }

    @Test
    void listsFilesInSubfoldersOrTheFolderError() throws IOException {
        file("town/house.bdp", HOUSE);
        file("notes.txt", "");
        // notes.txt is neither counted nor listed, so Files shows 1; the file in town/ shows its
        // folder before its name, with the size of the HOUSE text.
        shows("2. Files 1\n3. BlockDesigner  232 B town/ house.bdp", "key library", "click Mode");
        Path other = dir.resolve("other");
        // A file where the folder should be can't be listed.
        Files.createDirectories(other.resolve("renvovex"));
        Files.writeString(other.resolve("renvovex/schematics"), "");
        Main.start(other);
        shows(other.toString().substring(0, 30), "key library");
    }

    @Test
    void loadsTwiceAndSaysWhyABrokenFileDoesNotLoad() throws IOException {
        file("house.bdp", HOUSE);
        file("broken.schem", "not nbt");
        // The text "not nbt" isn't gzip data, so the load fails and the reason reaches the action
        // bar, which printed catches.
        assertTrue(printed("key library", "row 2", "click Load").contains("Action bar: Can't load broken.schem: Not in GZIP format"));
        String loaded = run("double 3");
        // Row 3 is house.bdp; two blocks are left because the Roof plank is hidden and the world
        // is empty.
        assertTrue(loaded.contains("2. > 0% house") && loaded.contains("2 blocks left"));
        shows("Loaded 2 times.", "double 5", "row 6");
    }

    @Test
    void unloadKeepsTheFile() throws IOException {
        file("house.bdp", HOUSE);
        String screen = run("key library", "double 2", "click Unload");
        assertTrue(!screen.contains("In this world") && screen.contains("2. house.bdp"));
    }

    @Test
    void deleteAsksThenUnloadsAndDeletes() throws IOException {
        file("house.bdp", HOUSE);
        run("key library", "double 2", "row 4", "click Delete");
        // No leaves the file listed; Yes unloads the placement and removes the file from disk.
        shows("4. house.bdp", "click No");
        assertFalse(run("row 4", "click Delete", "click Yes").contains("house"));
        assertFalse(Files.exists(dir.resolve("renvovex/schematics/house.bdp")));
    }

    @Test
    void openFolderOpensTheSchematicFolder() {
        assertTrue(printed("key library", "click Open folder").contains("Open: " + dir.resolve("renvovex/schematics").toAbsolutePath()));
    }

    @Test
    void fileDetailsInAdvanced() throws IOException {
        file("house.bdp", HOUSE);
        // "[]" is JSON but not an object with layers, so reading it fails; an empty .nbt is still
        // listed as a structure file.
        file("broken.bdp", "[]");
        file("tower.nbt", "");
        String house = run("key library", "click Mode", "row 4", "hover 4");
        assertTrue(house.contains("BlockDesigner · 232 B · house.bdp") && house.contains("Tooltip: Layers: Floor, Roof (hidden); hidden layers are not placed"));
        shows("Can't read this project:", "row 3");
        shows("Structure file: loaded for compatibility, saves are", "row 5");
    }

    @Test
    void placementPanelCountsTheWorld() throws IOException {
        file("house.bdp", HOUSE);
        // The player stands at 0 0 0 facing south, so it lands at 0 0 3.
        run("key library", "double 2", "setblock 0 0 3 minecraft:stone");
        // With one of the two stones set, 20 ticks pass before the count is read.
        shows("1 block left", "tick 20");
        shows("0, 0, 3 · not turned · not mirrored", "click Mode", "row 2");
        String done = run("setblock 1 0 3 minecraft:stone", "tick 20");
        assertTrue(done.contains("100%") && done.contains("Finished"));
    }

    @Test
    void bringHereMovesItInFrontUnlessElsewhereOrLocked() throws IOException {
        loadHouseInAdvanced();
        // Facing west (90), in front is 3 blocks toward -x.
        shows("7, 5, 10 · not turned", "tp 10 5 10 90", "click Bring here");
        shows("(Bring here)", "dim minecraft:the_nether");
        shows("(Bring here)", "dim minecraft:overworld", "click Lock");
    }

    @Test
    void turnAndMirrorCountAgainUnlessLocked() throws IOException {
        loadHouseInAdvanced();
        run("setblock 0 0 3 minecraft:stone", "setblock 1 0 3 minecraft:stone");
        String turned = run("click Turn 90°");
        // Turned a quarter about 0 0 3, the stone at (1, 0, 0) goes to x = 0, z = 1, which is 0 0
        // 4 and empty; the stone at the origin stays in place, giving 1 of 2.
        assertTrue(turned.contains("turned 90° · not mirrored") && turned.contains("1 of 2 placed"));
        shows("not turned · mirrored", "click Turn 90°", "click Turn 90°", "click Turn 90°", "click Mirror");
        // Two clicks give In place, which locks turning and mirroring.
        String locked = run("click Lock", "click Lock");
        assertTrue(locked.contains("(Turn 90°)") && locked.contains("(Mirror)"));
    }

    @Test
    void lockStepsThroughThePresetsAndCustomGoesToOff() throws IOException {
        loadHouseInAdvanced();
        // Each click steps to the next preset, starting from Off.
        for (String lock : List.of("Position", "In place", "Everything", "Off"))
            shows("[Lock: " + lock + "]", "click Lock");
        // MIRROR alone matches no preset, so after a tick the button reads Custom, and the next
        // click goes to Off.
        RenvoVexClient.active().locks.add(PlacementLock.MIRROR);
        shows("[Lock: Custom]", "tick 1");
        shows("[Lock: Off]", "click Lock");
    }

    @Test
    void viewStepsToHiddenByButtonOrKeyUnlessLocked() throws IOException {
        loadHouseInAdvanced();
        shows("Same as V on its box.", "hover View");
        // Three clicks from the start reach Only this; the view key steps on to Hidden.
        shows("[View: Only this]", "click View", "click View", "click View");
        shows("[View: Hidden]", "key view");
        assertFalse(RenvoVexClient.active().visible);
        // Three Lock clicks give Everything, which includes VIEW, so clicking View leaves it
        // Hidden.
        shows("[View: Hidden]", "click Lock", "click Lock", "click Lock", "click View");
    }

    @Test
    void liveIsOnlyForPlacementsFromBlockDesigner() throws IOException {
        loadHouseInAdvanced();
        shows("(Live: Off)", "tick 1");
    }
}
