package io.renvovex.core.autobuild;

import io.renvovex.core.placement.Placement.Block;
import io.renvovex.core.progress.ProgressTracker;
import io.renvovex.core.sync.Message;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/** Places a placement's missing blocks for the player. */
public final class AutoBuildJob {
    public enum State {
        RUNNING, PAUSED, FINISHED, STOPPED;

        /** A finished or stopped job does nothing more. */
        public boolean over() { return this == FINISHED || this == STOPPED; }
    }

    private static final int PER_TICK = 4;
    private final List<Block> missing;
    private final ProgressTracker.World world;
    private final Consumer<String> commands;
    private State state = State.RUNNING;
    private int next, placed;

    /** Bottom layer first, so that no block waits for the one it stands on. */
    public AutoBuildJob(List<Block> blocks, ProgressTracker.World world, Consumer<String> commands) {
        this.world = world;
        this.commands = commands;
        missing = new ProgressTracker(blocks, world).missing().stream().sorted(Comparator.comparingInt(Block::y)).toList();
    }

    /** A block put in place since the start is skipped. */
    public void tick() {
        if (state != State.RUNNING) return;
        for (int sent = 0; sent < PER_TICK && next < missing.size(); ) {
            Block b = missing.get(next++);
            if (ProgressTracker.inPlace(b, world)) continue;
            commands.accept("setblock " + b.x() + " " + b.y() + " " + b.z() + " " + b.id());
            placed++;
            sent++;
        }
        if (next == missing.size()) state = State.FINISHED;
    }

    public void control(Message.AutoBuildAction action) {
        if (state.over()) return;
        state = switch (action) {
            case PAUSE -> State.PAUSED;
            case RESUME -> State.RUNNING;
            case STOP -> State.STOPPED;
        };
    }

    public Message.AutoBuildStatus status() {
        return new Message.AutoBuildStatus(state, state == State.FINISHED ? "AutoBuild finished: " + placed + " blocks placed" : "",
                placed, missing.size());
    }
}
