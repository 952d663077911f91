package io.renvovex.core.sync;

import io.renvovex.core.autobuild.AutoBuildJob;
import java.util.List;

/** What the two sides exchange. */
public interface Message {
    enum AutoBuildAction { PAUSE, RESUME, STOP }

    /** Where an AutoBuild job stands; the message is said once it is over. */
    record AutoBuildStatus(AutoBuildJob.State state, String message, int placed, int total) implements Message {}

    // From the server.
    /** The first word of a RenvoVex server; self is the player's id. */
    record Hello(String software, String self) implements Message {}
    /** Everything shared, sent again after every change. */
    record Update(Features features, List<SharedPlacement> placements, List<SchematicInfo> schematics) implements Message {}
    record Refused(String reason) implements Message {}
    record File(String hash, String name, byte[] data) implements Message {}

    // From the client.
    /** Shares a placement of the file with this hash; data is null when the server has the file already. */
    record Share(String hash, String name, byte[] data, int x, int y, int z, int rotation, boolean mirrored) implements Message {}
    record Move(String id, int x, int y, int z, int rotation, boolean mirrored) implements Message {}
    record Lock(String id, boolean locked) implements Message {}
    /** Deletes a shared placement by id or a schematic by hash. */
    record Delete(String id) implements Message {}
    record Fetch(String hash) implements Message {}
    /** Gives up the edit lock of what this player is moving. */
    record Release() implements Message {}
}
