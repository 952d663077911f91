package io.renvovex.client;

import io.renvovex.client.autobuild.AutoBuildClient;
import io.renvovex.client.chests.ChestTracker;
import io.renvovex.client.link.ClientLink;
import io.renvovex.client.screen.LibraryScreen;
import io.renvovex.client.screen.ResourceScreen;
import io.renvovex.core.library.SchematicLibrary;
import io.renvovex.core.placement.Placement;
import io.renvovex.core.placement.PlacementLock;
import io.renvovex.core.progress.ProgressTracker;
import io.renvovex.network.ClientSync;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** The mod's start, and the placements loaded in this world. */
public final class RenvoVexClient {
    /** Every placement is counted again this often, as the world changes. */
    private static final int COUNT_TICKS = 20;

    private static Minecraft mc;
    private static Path configFile;
    private static ClientConfig config;
    private static SchematicLibrary library;
    private static final List<LoadedPlacement> placements = new ArrayList<>();
    private static LoadedPlacement active;
    private static KeyMapping libraryKey, viewKey, resourcesKey;
    private static int ticks;

    private RenvoVexClient() {}

    /** Called once by the mod loader, with nothing loaded yet. */
    public static void init() {
        mc = Minecraft.getInstance();
        placements.clear();
        active = null;
        ChestTracker.get().chests().clear();
        ClientLink.stop();
        configFile = mc.gameDirectory.resolve("config/renvovex.json");
        config = ClientConfig.load(configFile);
        library = new SchematicLibrary(mc.gameDirectory.resolve("renvovex/schematics"));
        libraryKey = new KeyMapping("key.renvovex.library", "K");
        viewKey = new KeyMapping("key.renvovex.view", "V");
        resourcesKey = new KeyMapping("key.renvovex.resources", "B");
    }

    /** Called every game tick. */
    public static void tick() {
        ClientLink.tick();
        while (libraryKey.consumeClick()) mc.gui.setScreen(new LibraryScreen(mc.screen));
        while (viewKey.consumeClick()) if (active != null) nextView(active);
        while (resourcesKey.consumeClick()) if (active != null) mc.gui.setScreen(new ResourceScreen(mc.screen, active));
        ChestTracker.get().tick();
        AutoBuildClient.tick();
        ticks++;
        for (LoadedPlacement lp : placements) {
            if (lp.progress().tracker == null || ticks % COUNT_TICKS == 0) count(lp);
        }
    }

    public static ClientConfig config() { return config; }
    public static void configChanged() { config.save(configFile); }
    public static SchematicLibrary library() { return library; }
    public static List<LoadedPlacement> placements() { return placements; }
    public static LoadedPlacement active() { return active; }
    public static void setActive(LoadedPlacement lp) { active = lp; }

    public static Placement placement() { return active == null ? null : active.placement; }

    /** Loads the library file in front of the player and makes it active. */
    public static boolean load(String name) { return load(name, false); }

    private static boolean load(String name, boolean fromBlockDesigner) {
        try {
            LoadedPlacement lp = new LoadedPlacement(name, new Placement(library.read(name), inFront()),
                    mc.level.dimension(), fromBlockDesigner);
            placements.add(lp);
            active = lp;
            actionBar("Loaded " + lp.shortName());
            return true;
        } catch (Exception e) {
            actionBar("Can't load " + name + ": " + e.getMessage());
            return false;
        }
    }

    /** Takes it out of the world; the file stays. byPlayer: the player asked for it. */
    public static void unload(LoadedPlacement lp, boolean byPlayer) {
        placements.remove(lp);
        if (byPlayer) ClientSync.changed(lp.placement, true);
        if (active == lp) active = placements.isEmpty() ? null : placements.get(placements.size() - 1);
    }

    public static void actionBar(String text) { mc.gui.setOverlayMessage(Component.literal(text), false); }

    public static void bringHere(LoadedPlacement lp) {
        lp.placement.moveTo(inFront());
        changed(lp);
    }

    /** The player is in the placement's dimension. */
    public static boolean here(LoadedPlacement lp) { return lp.dimension.equals(mc.level.dimension()); }

    /** Counts it again after the player changed it. */
    public static void changed(LoadedPlacement lp) { count(lp); ClientSync.changed(lp.placement, false); }

    /** Steps its view, unless the view is locked; the last step hides it. */
    public static void nextView(LoadedPlacement lp) {
        if (lp.locked(PlacementLock.VIEW)) return;
        lp.view = LoadedPlacement.View.values()[(lp.view.ordinal() + 1) % LoadedPlacement.View.values().length];
        lp.visible = lp.view != LoadedPlacement.View.HIDDEN;
    }

    public static String viewName(LoadedPlacement lp) { return lp.view.label; }

    public static String keyName(String id) {
        return (id.equals("view") ? viewKey : resourcesKey).getTranslatedKeyMessage().getString();
    }

    public static void startLink() {
        try {
            ClientLink.start();
        } catch (IOException e) {
            actionBar("Can't start the link: " + e.getMessage());
        }
    }

    /** Asks BlockDesigner for its open project, to load it in front of the player. */
    public static void grab() { ClientLink.requestProject(name -> load(name, true)); }

    /** Opens its file in BlockDesigner; from then on it follows the app's saves. */
    public static void editInBlockDesigner(LoadedPlacement lp) {
        try {
            ClientLink.edit(lp.name());
            lp.live = true;
        } catch (IOException e) {
            actionBar("Can't send " + lp.shortName() + ": " + e.getMessage());
        }
    }

    /** Three blocks out from the player, the way it faces. */
    private static Placement.Pos inFront() {
        double yaw = Math.toRadians(mc.player.getYRot());
        int dx = (int) -Math.round(Math.sin(yaw)), dz = (int) Math.round(Math.cos(yaw));
        return new Placement.Pos((int) Math.floor(mc.player.getX()) + 3 * dx, (int) Math.floor(mc.player.getY()),
                (int) Math.floor(mc.player.getZ()) + 3 * dz);
    }

    /** Only the world of the player's dimension can be seen. */
    private static void count(LoadedPlacement lp) {
        if (here(lp)) lp.progress().tracker = new ProgressTracker(lp.placement.blocks(), mc.level::getBlock);
    }
}
