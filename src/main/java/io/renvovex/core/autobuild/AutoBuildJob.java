package io.renvovex.core.autobuild;

/** Places a placement's missing blocks for the player. */
public final class AutoBuildJob {
    public enum State {
        RUNNING, PAUSED, FINISHED, STOPPED;

        /** A finished or stopped job does nothing more. */
        public boolean over() { return this == FINISHED || this == STOPPED; }
    }
}
