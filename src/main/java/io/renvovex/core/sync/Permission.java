package io.renvovex.core.sync;

/** What the server lets a player do with shared placements. */
public enum Permission {
    /** Anything, to anyone's. */
    ADMIN,
    /** Share placements. */
    PLACE,
    /** Lock one's own. */
    LOCK
}
