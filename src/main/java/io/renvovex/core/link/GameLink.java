package io.renvovex.core.link;

/** The link between the game and BlockDesigner's RenvoVex Plugin. */
public final class GameLink {
    /** An app on the other end of the link, as it says who it is. */
    public record App(String name, String version) {}

    private GameLink() {}
}
