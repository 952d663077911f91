package io.renvovex.core.sync;

import io.renvovex.core.autobuild.AutoBuildJob;

/** What the two sides exchange. */
public interface Message {
    enum AutoBuildAction { PAUSE, RESUME, STOP }

    /** Where an AutoBuild job stands; the message is said once it is over. */
    record AutoBuildStatus(AutoBuildJob.State state, String message, int placed, int total) implements Message {}
}
