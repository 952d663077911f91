package io.renvovex.client.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A new game for each test, in a folder of its own. */
abstract class GameTest {
    @TempDir
    Path dir;

    @BeforeEach
    void startGame() {
        Main.start(dir);
    }

    /** Runs the command lines and gives the screen after the last. */
    static String run(String... lines) {
        String out = "";
        for (String line : lines) out = Main.command(line);
        return out;
    }

    /** Checks that the screen after the command lines shows the text. */
    static void shows(String text, String... lines) {
        assertTrue(run(lines).contains(text));
    }

    /** Runs the command lines and gives what the game printed beside its screens: the action bar and opened folders. */
    static String printed(String... lines) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        run(lines);
        System.setOut(console);
        return printed.toString();
    }

    void file(String name, String text) throws IOException {
        Path path = dir.resolve("renvovex/schematics/" + name);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }
}
