package io.renvovex.client.link;

import io.renvovex.core.link.GameLink;
import java.util.List;

/** The game's end of the BlockDesigner link. */
public final class ClientLink {
    public enum State { OFF, WAITING, CONNECTED }

    private ClientLink() {}

    public static State state() { return State.OFF; }
    public static List<GameLink.App> connections() { return List.of(); }
    public static boolean sendStatus() { return false; }
}
