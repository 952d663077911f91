package io.renvovex.core.sync;

/** A placement shared on the server. The editor is the player moving it, or null. */
public record SharedPlacement(String id, String name, String owner, String ownerName, int x, int y, int z,
                              boolean locked, String editor, String editorName) {}
