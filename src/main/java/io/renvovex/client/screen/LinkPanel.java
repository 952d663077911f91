package io.renvovex.client.screen;

import io.renvovex.client.link.ClientLink;

/** The BlockDesigner link's place in the library screen. */
public final class LinkPanel {
    private LinkPanel() {}

    /** Grey while off, yellow while waiting, green once connected. */
    public static int stateColor() {
        return switch (ClientLink.state()) {
            case OFF -> 0xFF9A9A9A;
            case WAITING -> 0xFFFFE066;
            case CONNECTED -> Ui.GOOD;
        };
    }
}
