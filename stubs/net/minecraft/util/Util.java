package net.minecraft.util;

import java.nio.file.Path;

/** Minecraft stand-in: opening a folder prints its path. */
public final class Util {
    public static final class Platform {
        public void openPath(Path path) { System.out.println("Open: " + path.toAbsolutePath()); }
    }

    public static Platform getPlatform() { return new Platform(); }
}
