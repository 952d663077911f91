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

/** RenvoVex server stand-in, in memory: it answers Steve, the game's player, and other players' acts, by the rules. */
public final class RenvoVexServer {
    /** Bytes a player may upload in all, and in one file. */
    private static final long QUOTA = 2048, MAX_FILE = 1536;

    private final Path gameDir;
    private final Map<String, SharedPlacement> placements = new LinkedHashMap<>();
    private final Map<String, SchematicInfo> schematics = new LinkedHashMap<>();
    /** A deleted schematic's file stays for the placements on it. */
    private final Map<String, Message.File> files = new HashMap<>();
    /** Steve's, while he is here. */
    private Set<Permission> steve;
    private boolean enabled;
    private int next;

    public RenvoVexServer(Path gameDir) { this.gameDir = gameDir; }

    /** Steve joins; words: "admin", "nolock" (without LOCK), "off" (sharing off). */
    public void join(String words) {
        enabled = !words.contains("off");
        steve = EnumSet.of(Permission.PLACE, Permission.LOCK);
        if (words.contains("admin")) steve.add(Permission.ADMIN);
        if (words.contains("nolock")) steve.remove(Permission.LOCK);
        send(new Message.Hello("RenvoVex stand-in", "Steve"));
        tell();
    }

    public void leave() { steve = null; ClientSync.leave(); }

    /** Another player: share FILE X Y Z (in the game folder), lock PLACEMENT, or move PLACEMENT X Y Z. */
    public void act(String name, String[] a) {
        if (!a[0].equals("share")) {
            for (SharedPlacement s : List.copyOf(placements.values())) if (s.name().equals(a[1])) handle(name, a[0].equals("lock")
                    ? new Message.Lock(s.id(), true) : new Message.Move(s.id(), num(a[2]), num(a[3]), num(a[4]), s.rotation(), s.mirrored()));
            // Their moves are over at once.
            handle(name, new Message.Release());
            return;
        }
        try {
            byte[] data = Files.readAllBytes(gameDir.resolve(a[1]));
            handle(name, new Message.Share(SyncClient.hash(data), a[1], data, num(a[2]), num(a[3]), num(a[4]), 0, false));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void send(Message m) { ClientSync.receive(m, r -> handle("Steve", r)); }

    private void handle(String name, Message m) {
        Set<Permission> can = name.equals("Steve") ? steve : Set.of(Permission.PLACE, Permission.LOCK);
        String refused = apply(name, can, can.contains(Permission.ADMIN), m);
        if (refused != null && name.equals("Steve")) send(new Message.Refused(refused));
        if (steve != null) tell();
    }

    private void tell() {
        send(new Message.Update(new Features(enabled, QUOTA, used("Steve"), MAX_FILE, steve),
                List.copyOf(placements.values()), List.copyOf(schematics.values())));
    }

    private String apply(String name, Set<Permission> can, boolean admin, Message m) {
        String id = m instanceof Message.Move v ? v.id() : m instanceof Message.Lock l ? l.id() : m instanceof Message.Delete d ? d.id() : "";
        SharedPlacement s = placements.get(id);
        if (m instanceof Message.Fetch f) {
            send(files.get(f.hash()));
        } else if (m instanceof Message.Share h) {
            if (h.data() != null) {
                if (h.data().length > MAX_FILE) return h.name() + " is over " + MAX_FILE + " bytes.";
                if (used(name) + h.data().length > QUOTA) return h.name() + " is past your quota.";
                files.put(h.hash(), new Message.File(h.hash(), h.name(), h.data()));
                schematics.put(h.hash(), new SchematicInfo(h.hash(), h.name(), name, name, h.data().length));
            }
            id = "p" + ++next;
            placements.put(id, new SharedPlacement(id, h.name(), h.hash(), name, name, h.x(), h.y(), h.z(),
                    h.rotation(), h.mirrored(), false, null, null));
        } else if (m instanceof Message.Move v) {
            if (s.editor() != null && !s.editor().equals(name)) return s.editorName() + " is moving it.";
            put(s, v.x(), v.y(), v.z(), v.rotation(), v.mirrored(), s.locked(), name);
        } else if (m instanceof Message.Release) {
            for (SharedPlacement e : placements.values()) if (name.equals(e.editor())) put(e, e.x(), e.y(), e.z(), e.rotation(), e.mirrored(), e.locked(), null);
        } else if (m instanceof Message.Lock l) {
            if (!admin && !(s.owner().equals(name) && can.contains(Permission.LOCK))) return "You may not lock " + s.name() + ".";
            put(s, s.x(), s.y(), s.z(), s.rotation(), s.mirrored(), l.locked(), s.editor());
        } else if (s != null) {
            if (s.locked() && !admin && !s.owner().equals(name)) return s.name() + " is locked.";
            placements.remove(id);
        } else if (m instanceof Message.Delete) {
            if (!admin && !schematics.get(id).uploader().equals(name)) return "It is not yours.";
            schematics.remove(id);
        }
        return null;
    }

    private void put(SharedPlacement s, int x, int y, int z, int rotation, boolean mirrored, boolean locked, String editor) {
        placements.put(s.id(), new SharedPlacement(s.id(), s.name(), s.hash(), s.owner(), s.ownerName(), x, y, z, rotation, mirrored, locked, editor, editor));
    }

    private static int num(String text) { return Integer.parseInt(text); }

    private long used(String name) {
        return schematics.values().stream().filter(i -> i.uploader().equals(name)).mapToLong(SchematicInfo::size).sum();
    }
}
