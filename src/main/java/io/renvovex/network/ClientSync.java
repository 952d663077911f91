/*
 * Keeps the one SyncClient of the current server connection. A Hello builds a new one over the
 * library folder, with the reply channel as its way back; a Refused only reaches the action bar;
 * any other message goes to the client. After each message and on leave, an open library screen is
 * refreshed.
 */
package io.renvovex.network;

import io.renvovex.client.RenvoVexClient;
import io.renvovex.client.screen.LibraryScreen;
import io.renvovex.core.placement.Placement;
import io.renvovex.core.sync.Message;
import io.renvovex.core.sync.SyncClient;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;

/** Holds the SyncClient while a RenvoVex server answers. */
public final class ClientSync {
    private static SyncClient client;

    private static final SyncClient.Host HOST = new SyncClient.Host() {
        // A failed load gives null, so SyncClient's load stops before it links anything.
        public Placement load(String name) { return RenvoVexClient.load(name) ? RenvoVexClient.placement() : null; }
        public String activeName() { return RenvoVexClient.active().name(); }
        public Placement active() { return RenvoVexClient.placement(); }
        public void say(String text) { RenvoVexClient.actionBar(text); }
    };

    private ClientSync() {}

    public static SyncClient client() { return client; }

    /** A message from the server; its hello starts the client. */
    public static void receive(Message m, Consumer<Message> reply) {
        if (m instanceof Message.Hello h) client = new SyncClient(h, RenvoVexClient.library().root(), reply, HOST);
        else if (m instanceof Message.Refused r) RenvoVexClient.actionBar(r.reason());
        else client.receive(m);
        refresh();
    }

    public static void leave() {
        // Once the client is dropped, client() gives null and placement changes are no longer
        // sent.
        client = null;
        refresh();
    }

    public static void changed(Placement p, boolean unloaded) { if (client != null) client.changed(p, unloaded); }

    private static void refresh() { if (Minecraft.getInstance().screen instanceof LibraryScreen s) s.refresh(); }
}
