package io.renvovex.core.sync;

/** A schematic file on the server, known by the hash of its content. */
public record SchematicInfo(String hash, String name, String uploader, String uploaderName, long size) {}
