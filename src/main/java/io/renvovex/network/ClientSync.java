package io.renvovex.network;

import io.renvovex.core.sync.SyncClient;

/** Holds the SyncClient while a RenvoVex server answers. */
public final class ClientSync {
    private static SyncClient client;

    private ClientSync() {}

    public static SyncClient client() { return client; }
}
