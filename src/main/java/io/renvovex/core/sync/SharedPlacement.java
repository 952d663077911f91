package io.renvovex.core.sync;

/** A placement shared on the server, standing on the schematic with this hash. The editor is the player moving it, or null. */
public record SharedPlacement(String id, String name, String hash, String owner, String ownerName, int x, int y, int z,
                              int rotation, boolean mirrored, boolean locked, String editor, String editorName) {}
