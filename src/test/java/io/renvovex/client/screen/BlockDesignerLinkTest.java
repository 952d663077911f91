/*
 * Tests the BlockDesigner link with the test playing the app. Before each test, house.bdp is
 * loaded on a stone, the link starts on a free port, and a socket sends the app's hello. The tests
 * then exchange GameLink lines over that socket and poll the screen with until.
 */
package io.renvovex.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.renvovex.client.RenvoVexClient;
import io.renvovex.core.link.GameLink;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The BlockDesigner link, with the test as the app. */
class BlockDesignerLinkTest extends GameTest {
    Socket socket;
    GameLink.End app;

    /** A project of this many stones, all at its origin. */
    static String stones(int count) {
        // Each entry starts with a comma and substring(1) drops the first one, so stones(2) gives
        // two entries with one comma between them; count must be at least 1, since substring(1) of
        // an empty string throws.
        return "{\"layers\":[{\"name\":\"A\",\"visible\":true,\"blocks\":["
                + ",{\"x\":0,\"y\":0,\"z\":0,\"id\":\"minecraft:stone\"}".repeat(count).substring(1) + "]}]}";
    }

    /** Waits until done, for two seconds at most; each check runs the game. */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // The test fails after 100 checks taken 20 ms apart.
            assertTrue(i < 100);
            Thread.sleep(20);
        }
    }

    /** With house.bdp loaded on a stone, the link started and the test connected as the app. */
    @BeforeEach
    void connect() throws Exception {
        file("house.bdp", stones(2));
        // Port 0 gets a free port; this socket closes before the link binds that port.
        try (ServerSocket free = new ServerSocket(0)) {
            RenvoVexClient.config().linkPort = free.getLocalPort();
        }
        String waiting = run("setblock 0 0 3 minecraft:stone", "key library", "click Mode", "double 3", "click Start link");
        assertTrue(waiting.contains("Waiting") && waiting.contains("(Get project)  (Send now)"));
        socket = new Socket("127.0.0.1", RenvoVexClient.config().linkPort);
        // A read that gets nothing for two seconds throws instead of hanging the test.
        socket.setSoTimeout(2000);
        app = new GameLink.End(socket);
        app.write(GameLink.message("type", "hello", "name", "BlockDesigner", "version", "2.4"));
        until(() -> run("tick 1").contains("Connected · BlockDesigner 2.4"));
    }

    @Test
    void theLinkWaitsAgainWhenTheAppLeaves() throws Exception {
        socket.close();
        until(() -> run("tick 1").contains("Waiting"));
    }

    @Test
    void getProjectSavesItAndLoadsItFromBlockDesigner() throws Exception {
        run("click Get project");
        assertEquals(GameLink.message("type", "get"), app.read());
        app.write(GameLink.file("project", "tower.bdp", stones(3).getBytes()));
        until(() -> run("click Done", "key library").contains("[Live: Off]"));
        assertEquals(stones(3), Files.readString(dir.resolve("renvovex/schematics/tower.bdp")));
    }

    @Test
    void sendNowSendsThePlacementsTheirProgressAndTheChests() throws Exception {
        run("click Send now");
        // Both stones of stones(2) sit at the origin 0 0 3, where the stone was set, so both count
        // as correct.
        assertEquals("{\"type\":\"status\",\"placements\":[{\"name\":\"house.bdp\",\"origin\":{\"x\":0,\"y\":0,\"z\":3},"
                + "\"totals\":{\"correct\":2,\"total\":2}}],\"chests\":[]}", app.read().toString());
    }

    @Test
    void editSendsTheFileAndASavedVersionReloadsEachLivePlacementInPlace() throws Exception {
        // Dirt at 0 0 3 leaves no stone of house in place; the turn and the first Lock preset,
        // Position, must survive the reload.
        run("setblock 0 0 3 minecraft:dirt", "click Turn 90°", "click Lock");
        shows("Live: On", "click Edit in BlockDesigner");
        assertEquals(GameLink.file("edit", "house.bdp", stones(2).getBytes()), app.read());
        run("double 4");
        app.write(GameLink.file("saved", "house.bdp", stones(3).getBytes()));
        // The saved project has three stones at 0 0 3, which now holds dirt, so none is placed.
        until(() -> run("row 2").contains("0 of 3 placed"));
        shows("0, 0, 3 · turned 90°", "row 2");
        shows("[Lock: Position]", "row 2");
        // Row 3 still counts two blocks: only live placements take the saved version.
        shows("0 of 2 placed", "row 3");
    }
}
