package io.renvovex.core.sync;

import io.renvovex.core.placement.Placement;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The client's side of a RenvoVex server: what it last said, and the requests to it. */
public final class SyncClient {
    public interface Host {
        /** Loads the library file in front of the player, or gives null. */
        Placement load(String name);
        String activeName();
        Placement active();
        void say(String text);
    }

    private final Message.Hello hello;
    private final Path folder;
    private final Consumer<Message> server;
    private final Host host;
    private Message.Update update;
    private String linked;
    private Placement followed;
    private final Map<String, Consumer<String>> fetching = new HashMap<>();

    public SyncClient(Message.Hello hello, Path folder, Consumer<Message> server, Host host) {
        this.hello = hello;
        this.folder = folder;
        this.server = server;
        this.host = host;
    }

    /** The server has said what it shares. */
    public boolean serverPresent() { return update != null; }
    public Features features() { return update == null ? Features.NONE : update.features(); }
    public String serverSoftware() { return hello.software(); }
    public String self() { return hello.self(); }
    public String linked() { return linked; }
    public List<SharedPlacement> placements() { return update.placements(); }
    public List<SchematicInfo> schematics() { return update.schematics(); }

    public void receive(Message m) {
        if (m instanceof Message.Update u) {
            update = u;
            follow();
        } else if (m instanceof Message.File f) {
            // Another player named it: its last part keeps it in the folder.
            String name = Path.of(f.name()).getFileName().toString();
            try {
                // A different file of that name is kept, and this one goes beside it.
                Path path = folder.resolve(name);
                if (Files.exists(path) && !hash(Files.readAllBytes(path)).equals(f.hash())) name = f.hash().substring(0, 8) + "-" + name;
                Files.write(folder.resolve(name), f.data());
                fetching.remove(f.hash()).accept(name);
            } catch (IOException e) {
                host.say("Can't save " + name + ": " + e.getMessage());
            }
        }
    }

    /** Shares the active placement, with its file unless the server has that content. */
    public void shareCurrent() {
        String name = host.activeName();
        Placement p = host.active();
        try {
            byte[] data = Files.readAllBytes(folder.resolve(name));
            String hash = hash(data);
            boolean held = schematics().stream().anyMatch(i -> i.hash().equals(hash));
            server.accept(new Message.Share(hash, name.substring(name.lastIndexOf('/') + 1), held ? null : data,
                    p.origin().x(), p.origin().y(), p.origin().z(), p.rotation(), p.mirrored()));
        } catch (IOException e) {
            host.say("Can't read " + name + ": " + e.getMessage());
        }
    }

    public void setLocked(String id, boolean locked) { server.accept(new Message.Lock(id, locked)); }
    public void deletePlacement(String id) { server.accept(new Message.Delete(id)); }
    public void deleteSchematic(String hash) { server.accept(new Message.Delete(hash)); }

    public void load(String id) {
        fetch(find(id).hash(), name -> {
            Placement p = host.load(name);
            if (p == null) return;
            releaseEditLock();
            linked = id;
            followed = p;
            follow();
        });
    }

    /** Gets the file into the schematic folder and gives its library name to then. */
    public void fetch(String hash, Consumer<String> then) {
        fetching.put(hash, then);
        server.accept(new Message.Fetch(hash));
    }

    public void releaseEditLock() { server.accept(new Message.Release()); }
    public void unlink() { linked = null; followed = null; }

    /** Moved here, the followed placement moves for everyone, this player its editor; unloaded, it is unlinked. */
    public void changed(Placement p, boolean unloaded) {
        if (p != followed) return;
        SharedPlacement s = find(linked);
        if (unloaded) {
            releaseEditLock();
            unlink();
        // A change of its locks or view is no move.
        } else if (!p.origin().equals(new Placement.Pos(s.x(), s.y(), s.z())) || p.rotation() != s.rotation() || p.mirrored() != s.mirrored())
            server.accept(new Message.Move(linked, p.origin().x(), p.origin().y(), p.origin().z(), p.rotation(), p.mirrored()));
    }

    /** Puts it where the server has it, unless this player moves it. */
    private void follow() {
        SharedPlacement s = find(linked);
        if (s == null) unlink();
        else if (!self().equals(s.editor())) {
            followed.moveTo(new Placement.Pos(s.x(), s.y(), s.z()));
            followed.rotate(s.rotation() - followed.rotation());
            if (followed.mirrored() != s.mirrored()) followed.toggleMirror();
        }
    }

    private SharedPlacement find(String id) {
        return placements().stream().filter(p -> p.id().equals(id)).findFirst().orElse(null);
    }

    /** SHA-256 in hex: files are known by it. */
    public static String hash(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
