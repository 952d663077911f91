package io.renvovex.core.sync;

import java.util.Set;

/** What the server offers this player. A negative quota means there is no limit. */
public record Features(boolean syncEnabled, long playerQuota, long playerUsed, long maxFileSize, Set<Permission> permissions) {
    /** Stands in while there is no server. */
    public static final Features NONE = new Features(false, -1, 0, 0, Set.of());

    public boolean can(Permission permission) { return permissions.contains(permission); }
}
