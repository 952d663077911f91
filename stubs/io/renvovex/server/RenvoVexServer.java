package io.renvovex.server;

import io.renvovex.core.sync.Features;
import io.renvovex.core.sync.Message;
import io.renvovex.core.sync.Permission;
import io.renvovex.core.sync.SchematicInfo;
import io.renvovex.core.sync.SharedPlacement;
import io.renvovex.core.sync.SyncClient;
import io.renvovex.network.ClientSync;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * RenvoVex server stand-in: keeps what is shared in memory, answers each player's messages (passed
 * as objects) and refuses what the rules refuse. Players go by name; the game's is Steve.
 */
public final class RenvoVexServer {
    /** Bytes a player may upload in all, and in one file. */
    private static final long QUOTA = 2048, MAX_FILE = 1536;

    private record Player(String name, Set<Permission> can, Consumer<Message> out) {}

    private final Path gameDir;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, SharedPlacement> placements = new LinkedHashMap<>();
    private final Map<String, SchematicInfo> schematics = new LinkedHashMap<>();
    /** A deleted schematic's file stays for the placements on it. */
    private final Map<String, Message.File> files = new HashMap<>();
    private boolean enabled;
    private int next;

    public RenvoVexServer(Path gameDir) { this.gameDir = gameDir; }

    /** Steve joins; words: "admin", "nolock" (without LOCK), "off" (sharing off). */
    public void join(String words) {
        enabled = !words.contains("off");
        Set<Permission> can = EnumSet.of(Permission.PLACE, Permission.LOCK);
        if (words.contains("admin")) can.add(Permission.ADMIN);
        if (words.contains("nolock")) can.remove(Permission.LOCK);
        Consumer<Message> reply = m -> handle("Steve", m);
        players.put("Steve", new Player("Steve", can, m -> ClientSync.receive(m, reply)));
        ClientSync.receive(new Message.Hello("RenvoVex stand-in", "Steve"), reply);
        broadcast();
    }

    public void leave() {
        if (players.containsKey("Steve")) handle("Steve", new Message.Release());
        players.remove("Steve");
        ClientSync.leave();
    }

    /** Another player: share FILE X Y Z (FILE in the game folder), move NAME X Y Z, or lock NAME. */
    public void act(String name, String[] a) {
        players.putIfAbsent(name, new Player(name, EnumSet.of(Permission.PLACE, Permission.LOCK), m -> {}));
        SharedPlacement s = placements.values().stream().filter(p -> p.name().equals(a[1])).findFirst().orElse(null);
        try {
            handle(name, a[0].equals("lock") ? new Message.Lock(s.id(), true) : a[0].equals("move")
                    ? new Message.Move(s.id(), num(a[2]), num(a[3]), num(a[4]), s.rotation(), s.mirrored())
                    : share(Files.readAllBytes(gameDir.resolve(a[1])), a[1], num(a[2]), num(a[3]), num(a[4])));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Their moves are over at once.
        handle(name, new Message.Release());
    }

    private void handle(String name, Message m) {
        Player p = players.get(name);
        String refused = apply(p, p.can().contains(Permission.ADMIN), m);
        if (refused != null) p.out().accept(new Message.Refused(refused));
        broadcast();
    }

    /** Carries out the message, or says why not. */
    private String apply(Player p, boolean admin, Message m) {
        String id = m instanceof Message.Move v ? v.id() : m instanceof Message.Lock l ? l.id()
                : m instanceof Message.Delete d ? d.id() : "";
        SharedPlacement s = placements.get(id);
        if (m instanceof Message.Fetch f) {
            p.out().accept(files.get(f.hash()));
        } else if (m instanceof Message.Share h) {
            if (h.data() != null) {
                if (h.data().length > MAX_FILE) return h.name() + " is over " + MAX_FILE + " bytes.";
                if (used(p) + h.data().length > QUOTA) return h.name() + " is past your quota of " + QUOTA + " bytes.";
                files.put(h.hash(), new Message.File(h.hash(), h.name(), h.data()));
                schematics.put(h.hash(), new SchematicInfo(h.hash(), h.name(), p.name(), p.name(), h.data().length));
            }
            id = "p" + ++next;
            placements.put(id, new SharedPlacement(id, h.name(), h.hash(), p.name(), p.name(), h.x(), h.y(), h.z(),
                    h.rotation(), h.mirrored(), false, null, null));
        } else if (m instanceof Message.Move v) {
            if (s.editor() != null && !s.editor().equals(p.name())) return s.editor() + " is moving " + s.name() + ".";
            put(s, v.x(), v.y(), v.z(), v.rotation(), v.mirrored(), s.locked(), p.name());
        } else if (m instanceof Message.Lock l) {
            if (!admin && !(s.owner().equals(p.name()) && p.can().contains(Permission.LOCK))) return "You may not lock " + s.name() + ".";
            put(s, s.x(), s.y(), s.z(), s.rotation(), s.mirrored(), l.locked(), s.editor());
        } else if (s != null) {
            if (s.locked() && !admin && !s.owner().equals(p.name())) return s.name() + " is locked.";
            placements.remove(id);
        } else if (m instanceof Message.Delete) {
            if (!admin && !schematics.get(id).uploader().equals(p.name())) return "It is not yours.";
            schematics.remove(id);
        } else {
            // Release: what this player was moving is let go.
            for (SharedPlacement e : List.copyOf(placements.values())) {
                if (p.name().equals(e.editor())) put(e, e.x(), e.y(), e.z(), e.rotation(), e.mirrored(), e.locked(), null);
            }
        }
        return null;
    }

    private void put(SharedPlacement s, int x, int y, int z, int rotation, boolean mirrored, boolean locked, String editor) {
        placements.put(s.id(), new SharedPlacement(s.id(), s.name(), s.hash(), s.owner(), s.ownerName(), x, y, z,
                rotation, mirrored, locked, editor, editor));
    }

    private void broadcast() {
        for (Player p : players.values()) {
            p.out().accept(new Message.Update(new Features(enabled, QUOTA, used(p), MAX_FILE, p.can()),
                    List.copyOf(placements.values()), List.copyOf(schematics.values())));
        }
    }

    private long used(Player p) {
        return schematics.values().stream().filter(i -> i.uploader().equals(p.name())).mapToLong(SchematicInfo::size).sum();
    }

    private static Message share(byte[] data, String name, int x, int y, int z) {
        return new Message.Share(SyncClient.hash(data), name, data, x, y, z, 0, false);
    }

    private static int num(String text) { return Integer.parseInt(text); }
}
