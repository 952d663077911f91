/*
 * Keeps at most one AutoBuild job per loaded placement, keyed by the placement object, and
 * advances every job from the game tick. start counts the placement's missing blocks against the
 * client level and sends each block as a command over the connection; status and line turn a job
 * into text for the screens.
 */
package io.renvovex.client.autobuild;

import io.renvovex.client.LoadedPlacement;
import io.renvovex.client.RenvoVexClient;
import io.renvovex.core.autobuild.AutoBuildJob;
import io.renvovex.core.sync.Message;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;

/** The AutoBuild jobs, one a placement. */
public final class AutoBuildClient {
    private static final Map<LoadedPlacement, AutoBuildJob> jobs = new HashMap<>();

    private AutoBuildClient() {}

    /** In place of any earlier job. */
    public static void start(LoadedPlacement lp) {
        Minecraft mc = Minecraft.getInstance();
        // put replaces any job already held for this placement, so a second start counts the
        // missing blocks afresh.
        jobs.put(lp, new AutoBuildJob(lp.placement.blocks(), (x, y, z) -> mc.level.getBlock(x, y, z),
                mc.getConnection()::sendCommand));
    }

    public static Message.AutoBuildStatus status(LoadedPlacement lp) {
        AutoBuildJob job = jobs.get(lp);
        return job == null ? null : job.status();
    }

    public static void control(LoadedPlacement lp, Message.AutoBuildAction action) { jobs.get(lp).control(action); }

    public static String line(Message.AutoBuildStatus status) {
        return (status.state() == AutoBuildJob.State.PAUSED ? "AutoBuild paused: " : "AutoBuild: ")
                + status.placed() + " of " + status.total() + " blocks placed";
    }

    /**
     * Pruning runs before ticking, so a job whose placement was unloaded sends no further
     * commands.
     */
    public static void tick() {
        // A placement no longer loaded takes its job with it.
        jobs.keySet().retainAll(RenvoVexClient.placements());
        jobs.values().forEach(AutoBuildJob::tick);
    }
}
