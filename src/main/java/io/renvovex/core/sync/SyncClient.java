package io.renvovex.core.sync;

import java.util.List;
import java.util.function.Consumer;

/** The client's side of a RenvoVex server: what it shares, and the requests to it. */
public final class SyncClient {
    public boolean serverPresent() { return false; }
    public Features features() { return Features.NONE; }
    public String serverSoftware() { return ""; }
    public String self() { return ""; }
    public String linked() { return null; }
    public List<SharedPlacement> placements() { return List.of(); }
    public List<SchematicInfo> schematics() { return List.of(); }
    public void shareCurrent() {}
    public void setLocked(String id, boolean locked) {}
    public void deletePlacement(String id) {}
    public void deleteSchematic(String hash) {}
    public void load(String id) {}
    public void fetch(String hash, Consumer<String> then) {}
    public void releaseEditLock() {}
    public void unlink() {}
}
