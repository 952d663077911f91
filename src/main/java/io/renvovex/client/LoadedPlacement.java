package io.renvovex.client;

import io.renvovex.core.placement.Placement;
import io.renvovex.core.placement.PlacementLock;
import io.renvovex.core.progress.ProgressTracker;
import java.util.EnumSet;
import java.util.Set;

/** A schematic loaded into this world, with what the player set for it. */
public final class LoadedPlacement {
    /** What it shows, in the order the view button steps through. */
    public enum View {
        ALL("All"), UP_TO("Up to layer"), LAYER("One layer"), ONLY("Only this"), HIDDEN("Hidden");

        final String label;

        View(String label) { this.label = label; }
    }

    /** The latest count, or null until the first. */
    public static final class Progress {
        ProgressTracker tracker;

        public ProgressTracker tracker() { return tracker; }
    }

    public Placement placement;
    public final Set<PlacementLock> locks = EnumSet.noneOf(PlacementLock.class);
    /** Reloads when BlockDesigner sends a new version. */
    public boolean live;
    public boolean visible = true;
    /** The dimension it was loaded in, such as "minecraft:overworld". */
    public String dimension;
    View view = View.ALL;
    private final String name;
    private final boolean fromBlockDesigner;
    private final Progress progress = new Progress();

    LoadedPlacement(String name, Placement placement, String dimension, boolean fromBlockDesigner) {
        this.name = name;
        this.placement = placement;
        this.dimension = dimension;
        this.fromBlockDesigner = fromBlockDesigner;
    }

    /** The file's name in the library, folders with '/'. */
    public String name() { return name; }

    /** The file's name without its folder and extension. */
    public String shortName() {
        String file = name.substring(name.lastIndexOf('/') + 1);
        return file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
    }

    public boolean locked(PlacementLock lock) { return locks.contains(lock); }
    public Progress progress() { return progress; }
    public boolean fromBlockDesigner() { return fromBlockDesigner; }
}
