package io.renvovex.client.link;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import io.renvovex.client.LoadedPlacement;
import io.renvovex.client.RenvoVexClient;
import io.renvovex.client.chests.ChestTracker;
import io.renvovex.core.link.GameLink;
import io.renvovex.core.placement.Placement;
import io.renvovex.core.progress.ProgressTracker;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

/** The game's end of the BlockDesigner link: one app at a time, on 127.0.0.1. */
public final class ClientLink {
    public enum State { OFF, WAITING, CONNECTED }

    /** A placement in the status; totals is null while it is counted. */
    private record Status(String name, Placement.Pos origin, ProgressTracker.Totals totals) {}

    private static final Gson GSON = new Gson();
    /** What the link's thread received, for the game thread. */
    private static final ConcurrentLinkedQueue<Runnable> inbox = new ConcurrentLinkedQueue<>();
    private static ServerSocket server;
    private static GameLink.End link;
    private static GameLink.App app;
    private static Consumer<String> onProject;

    private ClientLink() {}

    public static State state() { return server == null ? State.OFF : app == null ? State.WAITING : State.CONNECTED; }
    public static List<GameLink.App> connections() { return app == null ? List.of() : List.of(app); }

    public static void start() throws IOException {
        ServerSocket s = new ServerSocket(RenvoVexClient.config().linkPort, 1, InetAddress.getLoopbackAddress());
        server = s;
        Thread thread = new Thread(() -> serve(s));
        thread.setDaemon(true);
        thread.start();
    }

    /** A new game starts with the link off. */
    public static void stop() {
        try (ServerSocket s = server) {
            server = null;
            app = null;
        } catch (IOException e) {
            // Closed either way.
        }
    }

    public static void tick() {
        for (Runnable r; (r = inbox.poll()) != null; ) r.run();
    }

    /** Asks the app for its project; then gets its name once it is saved in the library. */
    public static void requestProject(Consumer<String> then) {
        onProject = then;
        link.write(GameLink.message("type", "get"));
    }

    public static void edit(String name) throws IOException {
        link.write(GameLink.file("edit", name, Files.readAllBytes(RenvoVexClient.library().root().resolve(name))));
    }

    public static boolean sendStatus() {
        JsonObject m = GameLink.message("type", "status");
        m.add("placements", GSON.toJsonTree(RenvoVexClient.placements().stream().map(lp -> new Status(lp.name(),
                lp.placement.origin(), lp.progress().tracker() == null ? null : lp.progress().tracker().totals())).toList()));
        m.add("chests", GSON.toJsonTree(ChestTracker.get().chests()));
        return link.write(m);
    }

    /** When the app leaves, the link waits for the next. */
    private static void serve(ServerSocket s) {
        while (!s.isClosed()) {
            try (Socket socket = s.accept()) {
                link = new GameLink.End(socket);
                for (JsonObject m; (m = link.read()) != null; ) {
                    JsonObject message = m;
                    inbox.add(() -> handle(message));
                }
            } catch (IOException e) {
                // The app left, or the link was stopped.
            }
            // After stop() the state belongs to the next link.
            if (!s.isClosed()) inbox.add(() -> app = null);
        }
    }

    private static void handle(JsonObject m) {
        String type = m.get("type").getAsString(), name = m.get("name").getAsString();
        if (type.equals("hello")) app = GSON.fromJson(m, GameLink.App.class);
        else try {
            Files.write(RenvoVexClient.library().root().resolve(name), GameLink.data(m));
            if (type.equals("project")) onProject.accept(name);
            else reload(name);
        } catch (Exception e) {
            RenvoVexClient.actionBar("Can't take " + name + ": " + e.getMessage());
        }
    }

    /** Each live placement of the file gets the new blocks, placed as before. */
    private static void reload(String name) throws IOException {
        for (LoadedPlacement lp : RenvoVexClient.placements()) {
            if (!lp.live || !lp.name().equals(name)) continue;
            Placement old = lp.placement, p = new Placement(RenvoVexClient.library().read(name), old.origin());
            p.rotate(old.rotation());
            if (old.mirrored()) p.toggleMirror();
            lp.placement = p;
            RenvoVexClient.changed(lp);
        }
    }
}
