package io.renvovex.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The library screen's jobs, driven through the game stand-in as a player would. */
class LibraryScreenTest {
    @TempDir
    Path dir;

    @BeforeEach
    void start() {
        Main.start(dir);
    }

    /** Runs the command lines and gives the screen after the last. */
    static String run(String... lines) {
        String out = "";
        for (String line : lines) out = Main.command(line);
        return out;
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
}
