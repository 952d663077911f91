package io.renvovex.client.autobuild;

import io.renvovex.client.LoadedPlacement;
import io.renvovex.core.sync.Message;

/** The AutoBuild jobs, one a placement. */
public final class AutoBuildClient {
    private AutoBuildClient() {}

    public static Message.AutoBuildStatus status(LoadedPlacement lp) { return null; }
    public static void control(LoadedPlacement lp, Message.AutoBuildAction action) {}
    public static String line(Message.AutoBuildStatus status) { return ""; }
}
