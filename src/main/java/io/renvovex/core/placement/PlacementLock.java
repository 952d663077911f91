package io.renvovex.core.placement;

import java.util.Set;

/** What a placement keeps from being changed. */
public enum PlacementLock {
    POSITION, ROTATION, MIRROR,
    /** The layer view: while it is on, the view of the placement does not change. */
    VIEW;

    /** It can't be moved, turned or mirrored. */
    public static final Set<PlacementLock> IN_PLACE = Set.of(POSITION, ROTATION, MIRROR);
    public static final Set<PlacementLock> ALL = Set.of(values());
}
