package io.renvovex.core.sync;

import io.renvovex.core.autobuild.AutoBuildJob;
import java.util.List;

/** What the two sides exchange. */
public interface Message {
    enum AutoBuildAction { PAUSE, RESUME, STOP }

    /** Where an AutoBuild job stands; the message is said once it is over. */
    record AutoBuildStatus(AutoBuildJob.State state, String message, int placed, int total) implements Message {}

    /** A RenvoVex server's first word; self is the player's id. */
    record Hello(String software, String self) implements Message {}
    /** What is shared, after every change. */
    record Update(Features features, List<SharedPlacement> placements, List<SchematicInfo> schematics) implements Message {}
    record Refused(String reason) implements Message {}
    record File(String hash, String name, byte[] data) implements Message {}
    /** Data is null when the server has that file. */
    record Share(String hash, String name, byte[] data, int x, int y, int z, int rotation, boolean mirrored) implements Message {}
    record Move(String id, int x, int y, int z, int rotation, boolean mirrored) implements Message {}
    record Release() implements Message {}
    record Lock(String id, boolean locked) implements Message {}
    /** A placement's id or a schematic's hash. */
    record Delete(String id) implements Message {}
    record Fetch(String hash) implements Message {}
}
