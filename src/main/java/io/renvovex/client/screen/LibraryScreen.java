/*
 * Builds the two-page library screen: a left list showing either the local schematic files and
 * loaded placements or the server's shared placements and schematics, and a right panel that acts
 * on one placement. init() lays out both panels from the window size and builds the page chosen by
 * the server flag, then the right panel, and finally calls updateButtons(). Every widget reference
 * is cleared first, so a rebuild never touches buttons from an earlier layout. updateButtons()
 * runs on each tick and after every selection change, showing, hiding and enabling buttons from
 * the selection, the link state, the lock set and the AutoBuild status. The render methods only
 * draw text and bars around those widgets, reading the same selection through shownPlacement().
 */
package io.renvovex.client.screen;

import io.renvovex.client.RenvoVexClient;
import io.renvovex.client.ClientConfig;
import io.renvovex.client.LoadedPlacement;
import io.renvovex.client.autobuild.AutoBuildClient;
import io.renvovex.client.chests.ChestTracker;
import io.renvovex.client.hud.Bars;
import io.renvovex.client.link.ClientLink;
import io.renvovex.core.autobuild.AutoBuildJob;
import io.renvovex.core.library.SchematicLibrary;
import io.renvovex.core.link.GameLink;
import io.renvovex.core.placement.PlacementLock;
import io.renvovex.core.progress.ProgressTracker;
import io.renvovex.core.project.BdProject;
import io.renvovex.core.sync.Features;
import io.renvovex.core.sync.Message;
import io.renvovex.core.sync.Permission;
import io.renvovex.core.sync.SchematicInfo;
import io.renvovex.core.sync.SharedPlacement;
import io.renvovex.core.sync.SyncClient;
import io.renvovex.network.ClientSync;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/**
 * The schematic library, on two pages.
 *
 * <h2>Local</h2>
 * The files in the schematic folder and the placements loaded in this world. You pick a file and
 * press <b>Load</b>; more than one can be loaded at once, and the same file can be loaded again.
 * The right panel follows the selection: what a loaded placement can be told to do, the
 * BlockDesigner link, the materials and its AutoBuild.
 *
 * <h2>Shared</h2>
 * With RenvoVex on the server, a second page lists the shared placements and schematics.
 * From there you load, share the current placement, lock, delete and unlink.
 */
public final class LibraryScreen extends Screen {

    /**
     * The screen that onClose() returns to.
     */
    private final Screen parent;
    /**
     * Which page gets built: true for the shared server page, false for the local one. It changes
     * only through setServer, which also rebuilds the widgets.
     */
    private boolean server;
    /** Last page used: the screen opens on the same one again. */
    private static boolean lastServer;
    /**
     * Copied from the config at each init(), so a mode change takes effect only through a rebuild,
     * as modeButton's callback does.
     */
    private boolean advanced;

    /**
     * Panel geometry, recomputed in init(): lx and lw are the left panel's x and width, rx and rw
     * the right panel's, and top and bottom are shared by both. Every layout and draw call here
     * reads them.
     */
    private int lx, rx, top, bottom, lw, rw;

    // Left panel: the local library.
    private Rows rows;
    /**
     * Message of the last failed library listing, drawn in place of the list. It is null after a
     * listing succeeds.
     */
    private String error;
    private Button loadButton, deleteButton, unloadButton, folderButton;

    // Left panel: the server's library.
    private SharedList shared;
    /**
     * Whether init() placed the page switch. While it is false, refresh() rebuilds the screen as
     * soon as a server appears.
     */
    private boolean switchShown;
    private Button shareButton, sharedLoad, sharedLock, sharedDelete, sharedUnlink;

    // Right panel: the placement on the selection.
    private final List<Button> placementButtons = new ArrayList<>();
    private Button hereButton, turnButton, mirrorButton, lockButton, viewButton, liveButton;
    private Button linkButton, sendButton;
    private Button editButton, materialsButton, autoButton;
    private Button pauseButton, stopButton;
    /**
     * Y positions computed in initRight and reused by drawPlacement: where the placement buttons
     * start, and where the BlockDesigner section header is drawn.
     */
    private int actionsY, linkY;
    /** The link state the link button's tooltip was made for. */
    private ClientLink.State linkTipFor;

    private static final String LOCK_TIP =
            "Click to step through: Off (scroll moves and turns it), Position (it can't be moved), "
            + "In place (it can't be moved, turned or mirrored), Everything (the layer view is locked too).";

    /**
     * The lock button steps through these named sets of locks. {@link #CUSTOM} stands for any other
     * set and is never matched by {@link #of}.
     */
    private enum LockPreset {
        /**
         * NONE and CUSTOM hold the same empty set. of() skips CUSTOM, so an empty lock set always
         * reads as NONE.
         */
        NONE("Off", Set.of()),
        POSITION("Position", EnumSet.of(PlacementLock.POSITION)),
        PLACE("In place", PlacementLock.IN_PLACE),
        ALL("Everything", PlacementLock.ALL),
        CUSTOM("Custom", Set.of());

        final String label;
        final Set<PlacementLock> locks;

        LockPreset(String label, Set<PlacementLock> locks) {
            this.label = label;
            this.locks = locks;
        }

        /**
         * A linear search by set equality, so the order of the locks does not matter. Any set
         * equal to none of the named presets gives CUSTOM.
         */
        static LockPreset of(Set<PlacementLock> locks) {
            for (LockPreset p : values()) {
                if (p != CUSTOM && p.locks.equals(locks)) return p;
            }
            return CUSTOM;
        }

        /**
         * The cycle goes NONE, POSITION, PLACE, ALL and wraps back to NONE. CUSTOM also goes to
         * NONE, so one click from an unusual set clears every lock.
         */
        LockPreset next() {
            return switch (this) {
                case NONE -> POSITION;
                case POSITION -> PLACE;
                case PLACE -> ALL;
                case ALL, CUSTOM -> NONE;
            };
        }
    }

    /**
     * The AutoBuild status line and its colour, set by updateAuto on each update and drawn by
     * drawPlacement. An empty string means nothing is drawn.
     */
    private String autoLine = "";
    private int autoLineColor = 0xFF9A9A9A;

    /** Layer summaries of project files, keyed by name and modification time, so the tooltip does not read the disk every frame. */
    private final Map<String, String> projectInfo = new HashMap<>();

    /**
     * Opens on whichever page was used last, because lastServer is static and outlives each screen
     * instance.
     */
    public LibraryScreen(Screen parent) {
        this(parent, lastServer);
    }

    /** Opens on the given page. */
    public LibraryScreen(Screen parent, boolean server) {
        super(Component.translatable("renvovex.library.title"));
        this.parent = parent;
        this.server = server;
    }

    /**
     * The sync client from the network layer. It can be null, which serverPresent() treats the
     * same as having no server.
     */
    private static SyncClient sync() { return ClientSync.client(); }
    /**
     * False both when there is no sync client and when the client has not seen a server.
     */
    private static boolean serverPresent() {
        SyncClient s = sync();
        return s != null && s.serverPresent();
    }

    // ===============================================================================================
    //  Layout
    // ===============================================================================================

    @Override
    protected void init() {
        // The mode is read first, because initLocal, initShared and initRight all size themselves
        // from it.
        advanced = RenvoVexClient.config().advanced;
        rows = null;
        shared = null;
        // A rebuild throws every widget away: the references to them are thrown away with them.
        // updateButtons() runs every tick and must not reach the buttons of the other page.
        folderButton = unloadButton = deleteButton = loadButton = null;
        sharedUnlink = sharedDelete = sharedLock = sharedLoad = null;
        shareButton = null;
        liveButton = viewButton = lockButton = mirrorButton = turnButton = hereButton = null;
        stopButton = pauseButton = autoButton = null;
        materialsButton = editButton = null;
        sendButton = linkButton = null;
        placementButtons.clear();
        linkTipFor = null;

        // The margin is 3% of the width, clamped to 8..24. Example at width 400: margin 12, lw
        // (400 - 24 - 8) * 42 / 100 = 154, rx 12 + 154 + 8 = 174, rw 400 - 12 - 174 = 214. The 8
        // is the gap between the two panels.
        int margin = Math.max(8, Math.min(24, width * 3 / 100));
        top = 30;
        bottom = height - 30;
        lw = (width - 2 * margin - 8) * 42 / 100;
        lx = margin;
        rx = lx + lw + 8;
        rw = width - margin - rx;

        // The page switch shows only while the server page is open or a server answered.
        switchShown = server || serverPresent();
        // The list starts just below the panel top, or 30 pixels lower to leave room for the
        // switch row.
        int listTop = top + 4;
        if (switchShown) {
            // Two equal halves inside 6-pixel insets with a 4-pixel gap. The button for the page
            // that is already open is disabled.
            int half = (lw - 12 - 4) / 2;
            Button local = addRenderableWidget(Ui.button("This computer",
                    "Schematics in your renvovex/schematics folder.",
                    lx + 6, top + 6, half, b -> setServer(false)));
            local.active = server;
            Button online = addRenderableWidget(Ui.button("Server",
                    "Schematics and placements shared on this server.",
                    lx + 6 + half + 4, top + 6, half, b -> setServer(true)));
            online.active = !server;
            listTop = top + 30;
        }

        // The page is built before the right panel. updateButtons, reached from fillRows or
        // refresh during this step, returns early while hereButton is still null.
        if (server) initShared(listTop);
        else initLocal(listTop);
        initRight();

        // Buttons every page has.
        int by = height - 25;
        // The bottom-row buttons are at most 80 wide; on narrow screens each gets a quarter of the
        // width minus insets. The mode button gets up to 30 more for its longer label.
        int small = Math.min(80, (width - 12 - 8) / 4);
        addRenderableWidget(Ui.button("Settings", "Every RenvoVex option.",
                6, by, small, b -> minecraft.gui.setScreen(new SettingsScreen(this))));
        addRenderableWidget(modeButton(6 + small + 4, by, Math.min(110, small + 30), this::rebuildWidgets));
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width - 6 - small, by, small, 20).build());

        // A final pass now that every widget exists, setting visibility for the first selection.
        updateButtons();
    }

    /** The Simple/Advanced switch, for any screen of the mod. */
    static Button modeButton(int x, int y, int width, Runnable afterwards) {
        // Shared with other screens. The toggle writes the config, announces the change, then runs
        // the caller's callback; here that callback is rebuildWidgets, so this screen re-reads the
        // mode.
        ClientConfig config = RenvoVexClient.config();
        return Ui.button("Mode: " + (config.advanced ? "Advanced" : "Simple"),
                "Simple shows what you act on. Advanced adds every count, coordinate and option: "
                        + "in the schematic screen, Materials, AutoBuild, the HUD and Settings.",
                x, y, width, b -> {
                    config.advanced = !config.advanced;
                    RenvoVexClient.configChanged();
                    afterwards.run();
                });
    }

    /**
     * Records the page both on this screen and in the static field, then rebuilds so init() builds
     * the other page.
     */
    private void setServer(boolean value) {
        server = value;
        lastServer = value;
        rebuildWidgets();
    }

    private void initLocal(int listTop) {
        int by = bottom - 26;
        // The list ends 4 pixels above the button row at bottom - 26 and is inset 3 pixels inside
        // the left panel.
        rows = new Rows(minecraft, lw - 6, by - 4 - listTop, listTop);
        rows.setX(lx + 3);
        addRenderableWidget(rows);

        int half = (lw - 12 - 4) / 2;
        int x = lx + 6;
        // Load and Delete share one button row with Unload and Open folder. updateButtons shows
        // one pair or the other, depending on whether a file or a placement is selected.
        loadButton = addRenderableWidget(Ui.button("Load",
                "Load it in front of you (the others stay loaded).", x, by, half, b -> loadSelected()));
        deleteButton = addRenderableWidget(Ui.button("Delete",
                "Deletes the file from the schematic folder (asks first).", x + half + 4, by, half,
                b -> deleteSelected()));
        unloadButton = addRenderableWidget(Ui.button("Unload", "Removes it from this world. The file stays.",
                x, by, half, b -> {
                    LoadedPlacement lp = shownPlacement();
                    if (lp == null) return;
                    // After unloading, fillRows(null) tries to keep the old selection. Because
                    // that placement is no longer listed, fill falls back to the row of the
                    // placement that is now active, if there is one.
                    RenvoVexClient.unload(lp, true);
                    RenvoVexClient.actionBar("Unloaded " + lp.shortName());
                    fillRows(null);
                }));
        folderButton = addRenderableWidget(Ui.button("Open folder", "Opens renvovex/schematics.",
                x + half + 4, by, half, b ->
                        Util.getPlatform().openPath(RenvoVexClient.library().root())));
        // Starts with the active placement selected, so the right panel shows it at once.
        fillRows(RenvoVexClient.active());
    }

    private void fillRows(Object select) {
        // An explicit selection wins; otherwise the current one is kept across the refill.
        Object keep = select != null ? select : rows.selectedRow();
        List<SchematicLibrary.Entry> files;
        // A listing failure leaves the file part of the list empty and stores the message for
        // extractRenderState. The loaded placements are still listed.
        try {
            files = RenvoVexClient.library().list();
            error = null;
        } catch (IOException e) {
            files = List.of();
            error = e.getMessage();
        }
        rows.fill(RenvoVexClient.placements(), files, keep);
        updateButtons();
    }

    private SchematicLibrary.Entry selectedFile() {
        // Null on the server page, where rows does not exist, and for header or placement rows.
        return rows != null && rows.selectedRow() instanceof SchematicLibrary.Entry e ? e : null;
    }

    private void loadSelected() {
        SchematicLibrary.Entry e = selectedFile();
        if (e == null) return;
        // The list is refilled only when load reports success, and then it selects the placement
        // that load made active.
        if (RenvoVexClient.load(e.name())) fillRows(RenvoVexClient.active());
    }

    /** The placements loaded from one file. */
    private static List<LoadedPlacement> loadedFrom(String file) {
        // Matches placements by the file name each was loaded from, so a file loaded twice gives
        // two entries.
        return RenvoVexClient.placements().stream().filter(lp -> lp.name().equals(file)).toList();
    }

    private void deleteSelected() {
        SchematicLibrary.Entry entry = selectedFile();
        if (entry == null) return;
        // Counted when the dialog opens and used only for its wording. Example: two copies give
        // "for good, and the 2 copies loaded in this world unloaded."; none gives a plain full
        // stop.
        int copies = loadedFrom(entry.name()).size();
        // The copies loaded from the file are unloaded along with it.
        Component message = Component.literal("The file is removed from renvovex/schematics for good"
                + (copies > 0 ? ", and the " + (copies == 1 ? "copy" : copies + " copies")
                + " loaded in this world unloaded." : "."));
        minecraft.gui.setScreen(new ConfirmScreen(ok -> {
            if (ok) {
                // Unload first, then delete the file.
                for (LoadedPlacement lp : loadedFrom(entry.name())) RenvoVexClient.unload(lp, true);
                // The loaded copies are looked up again when the user confirms, not taken from the
                // earlier count. A failed delete is reported on the action bar, and the copies
                // stay unloaded either way.
                try {
                    Files.deleteIfExists(entry.path());
                    RenvoVexClient.actionBar("Deleted " + entry.name());
                } catch (IOException ex) {
                    RenvoVexClient.actionBar("Could not delete " + entry.name() + ": " + ex.getMessage());
                }
            }
            // Returns to this screen whether or not the user confirmed.
            minecraft.gui.setScreen(this);
        }, Component.literal("Delete " + entry.name() + "?"), message));
    }

    private void initShared(int listTop) {
        // Two rows of buttons: y1 holds Load and Share mine in halves, and y2 holds Lock, Delete
        // and Unlink in thirds. The list ends 4 pixels above y1.
        int y2 = bottom - 26;
        int y1 = y2 - 24;
        shared = new SharedList(minecraft, lw - 6, y1 - 4 - listTop, listTop);
        shared.setX(lx + 3);
        addRenderableWidget(shared);

        int x = lx + 6;
        int half = (lw - 12 - 4) / 2;
        int third = (lw - 12 - 8) / 3;
        sharedLoad = addRenderableWidget(Ui.button("Load",
                "Load the selected shared placement (and follow it) or schematic.",
                x, y1, half, b -> loadShared()));
        // Acts on the client's current placement, not on the shared list's selection.
        // updateButtons enables it only while a placement exists and the player may place or is an
        // admin.
        shareButton = addRenderableWidget(Ui.button("Share mine",
                "Share the selected loaded schematic with everyone on the server.",
                x + half + 4, y1, half, b -> sync().shareCurrent()));
        sharedLock = addRenderableWidget(Ui.button("Lock",
                "Lock or unlock the shared placement for everyone.", x, y2, third, b -> {
                    Object o = shared.selected();
                    // Sends the opposite of the entry's locked flag.
                    if (o instanceof SharedPlacement p) sync().setLocked(p.id(), !p.locked());
                }));
        sharedDelete = addRenderableWidget(Ui.button("Delete", "Remove it from the server.",
                x + third + 4, y2, third, b -> {
                    Object o = shared.selected();
                    if (o instanceof SharedPlacement p) sync().deletePlacement(p.id());
                    else if (o instanceof SchematicInfo s) sync().deleteSchematic(s.hash());
                    // The selection is cleared right away, so the buttons stop acting on the
                    // removed row.
                    shared.setSelected(null);
                }));
        sharedUnlink = addRenderableWidget(Ui.button("Unlink", "Stop following the shared placement.",
                x + 2 * (third + 4), y2, third, b -> { sync().releaseEditLock(); sync().unlink(); refresh(); }));
        // Fills the shared list at once.
        refresh();
    }

    /** Brings the shared page and the buttons up to date. */
    public void refresh() {
        // Once a server answers, rebuild so the page switch shows.
        if (!switchShown && serverPresent()) { rebuildWidgets(); return; }
        // Only the shared page has a list to rebuild; on the local page this call just updates the
        // buttons.
        if (shared != null) shared.rebuild();
        updateButtons();
    }

    private void loadShared() {
        SyncClient s = sync();
        Object sel = shared.selected();
        // A shared placement is loaded by its id. A schematic is fetched by its hash and handed to
        // RenvoVexClient.load.
        if (sel instanceof SharedPlacement p) s.load(p.id());
        else if (sel instanceof SchematicInfo i) s.fetch(i.hash(), RenvoVexClient::load);
    }

    private static String serverStatus(SyncClient s) {
        // Example: a negative quota reads "no quota", and 1536 bytes used of 1048576 reads "1.5 KB
        // of 1.0 MB used".
        if (s == null || !s.serverPresent()) return Component.translatable("renvovex.shared.no_server").getString();
        Features f = s.features();
        if (!f.syncEnabled()) return Component.translatable("renvovex.shared.disabled").getString();
        String quota = f.playerQuota() < 0 ? "no quota"
                : size(f.playerUsed()) + " of " + size(f.playerQuota()) + " used";
        return s.serverSoftware() + " · " + quota + ", files up to " + size(f.maxFileSize());
    }

    private void initRight() {
        int x = rx + 6, w = rw - 12;
        // Matches the text that drawPlacement stacks above the buttons: 8 for top padding, 12 for
        // the name, 20 for the two Advanced lines, 14 for the progress bar and 14 for the count
        // line.
        actionsY = top + 8 + 12 + (advanced ? 20 : 0) + 14 + 14;
        // The placement buttons below are built without a position; the grid loop places and sizes
        // them starting from y.
        int y = actionsY;

        // The build panel, for the selected placement.
        hereButton = Ui.button("Bring here", "Move it to just in front of you.", b -> {
            LoadedPlacement lp = shownPlacement();
            if (lp != null) RenvoVexClient.bringHere(lp);
        });
        turnButton = Ui.button("Turn 90°", "Turns it a quarter clockwise.", b -> {
            LoadedPlacement lp = shownPlacement();
            // Checked here as well as through the button's active state, so a lock added since the
            // last update still holds.
            if (lp == null || lp.locked(PlacementLock.ROTATION)) return;
            lp.placement.rotate(1);
            RenvoVexClient.changed(lp);
        });
        mirrorButton = Ui.button("Mirror", "Mirrors it left to right.", b -> {
            LoadedPlacement lp = shownPlacement();
            if (lp == null || lp.locked(PlacementLock.MIRROR)) return;
            lp.placement.toggleMirror();
            RenvoVexClient.changed(lp);
        });
        lockButton = Ui.button("Lock: Off", LOCK_TIP, b -> {
            LoadedPlacement lp = shownPlacement();
            if (lp == null) return;
            // The next preset replaces the whole lock set in place; starting from a custom set,
            // this clears every lock.
            LockPreset p = LockPreset.of(lp.locks).next();
            lp.locks.clear();
            lp.locks.addAll(p.locks);
            RenvoVexClient.changed(lp);
            // Refreshes the label at once rather than waiting for the next tick.
            updateButtons();
        });
        List<Button> actions = new ArrayList<>(List.of(hereButton, turnButton, mirrorButton, lockButton));
        int columns;
        if (advanced) {
            viewButton = Ui.button("View: All",
                    "What it shows: everything, layers up to the current one, one layer, only this "
                            + "schematic, or hidden. Same as " + RenvoVexClient.keyName("view") + " on its box.", b -> {
                        LoadedPlacement lp = shownPlacement();
                        if (lp != null) RenvoVexClient.nextView(lp);
                        updateButtons();
                    });
            liveButton = Ui.button("Live: Off", "Follow BlockDesigner: reload this project when the app sends a new version.", b -> {
                LoadedPlacement lp = shownPlacement();
                if (lp == null) return;
                lp.live = !lp.live;
                RenvoVexClient.changed(lp);
                updateButtons();
            });
            actions.add(viewButton); actions.add(liveButton);
            // Six buttons in two rows of three.
            columns = 3;
        } else {
            // Simple: four across where they fit, else two.
            columns = (w - 12) / 4 >= 64 ? 4 : 2;
        }
        // Example in Simple with w = 202: (202 - 12) / 4 = 47 is under 64, so there are two
        // columns of (202 - 4) / 2 = 99 pixels. The four buttons take two rows.
        int bw = (w - (columns - 1) * 4) / columns;
        for (int i = 0; i < actions.size(); i++) {
            Button b = actions.get(i);
            b.setX(x + (i % columns) * (bw + 4));
            b.setY(y + (i / columns) * 24);
            b.setWidth(bw);
            placementButtons.add(addRenderableWidget(b));
        }
        // Ceiling division gives the number of rows the buttons need, at 24 pixels each; with four
        // buttons in two columns, y moves down 48.
        y += ((actions.size() + columns - 1) / columns) * 24;
        int half = (w - 4) / 2;
        // BlockDesigner link, Advanced only.
        if (advanced) {
            // The section header sits 4 pixels below the grid, and the two link buttons sit 14
            // pixels below the header.
            linkY = y + 4;
            linkButton = addRenderableWidget(Ui.button("Get project", null, x, linkY + 14, half, b -> {
                // While the link is off, the button starts it; otherwise it asks for the open
                // project. updateButtons changes its label to match.
                if (ClientLink.state() == ClientLink.State.OFF) RenvoVexClient.startLink();
                else RenvoVexClient.grab();
                updateButtons();
            }));
            sendButton = addRenderableWidget(Ui.button("Send now",
                    "Sends your placements, their progress and your linked chests to BlockDesigner now.",
                    x + half + 4, linkY + 14, half, b -> {
                        if (ClientLink.sendStatus()) RenvoVexClient.actionBar("Sent the build status to BlockDesigner");
                    }));
        }
        int by = bottom - 26;
        // Edit spans the full width, one row above Materials and AutoBuild. It shows only while
        // the link is connected.
        editButton = addRenderableWidget(Ui.button("Edit in BlockDesigner",
                "Opens it in BlockDesigner as the current project. It then follows BlockDesigner: "
                        + "your changes there show up here live.", x, by - 24, w, b -> {
                    LoadedPlacement lp = shownPlacement();
                    if (lp != null) RenvoVexClient.editInBlockDesigner(lp);
                }));
        materialsButton = addRenderableWidget(Ui.button("Materials (" + RenvoVexClient.keyName("resources") + ")",
                "What it still needs, against what you carry and your linked chests.", x, by, half, b -> {
                    LoadedPlacement lp = shownPlacement();
                    if (lp != null) minecraft.gui.setScreen(new ResourceScreen(this, lp));
                }));
        autoButton = addRenderableWidget(Ui.button("AutoBuild...", null, x + half + 4, by, half, b -> {
            LoadedPlacement lp = shownPlacement();
            if (lp != null) minecraft.gui.setScreen(new AutoBuildScreen(this, lp));
        }));
        // Pause and Stop take the same half as the AutoBuild button and replace it while a job is
        // running; updateAuto decides which set shows.
        int quarter = (half - 4) / 2;
        pauseButton = addRenderableWidget(Ui.button("Pause",
                "Pause AutoBuild; Resume carries on where it stopped.", x + half + 4, by, quarter, b -> {
                    LoadedPlacement lp = shownPlacement();
                    Message.AutoBuildStatus st = AutoBuildClient.status(lp);
                    // Pause toggles: a paused job is resumed, and any other status, including no
                    // status, is sent a pause.
                    boolean paused = st != null && st.state() == AutoBuildJob.State.PAUSED;
                    AutoBuildClient.control(lp, paused ? Message.AutoBuildAction.RESUME : Message.AutoBuildAction.PAUSE);
                }));
        stopButton = addRenderableWidget(Ui.button("Stop",
                "Stop AutoBuild. What it placed stays.", x + half + 4 + quarter + 4, by, half - quarter - 4, b ->
                        AutoBuildClient.control(shownPlacement(), Message.AutoBuildAction.STOP)));
    }

    /** What the right panel, and the per-placement buttons, act on. */
    private LoadedPlacement shownPlacement() {
        // On the local page only a selected placement row counts, so a file row gives null. On the
        // server page, which has no rows list, the active placement is used.
        if (rows != null) return rows.selectedRow() instanceof LoadedPlacement lp ? lp : null;
        return RenvoVexClient.active();
    }

    private void updateButtons() {
        if (rows != null) {
            Object sel = rows.selectedRow();
            boolean file = sel instanceof SchematicLibrary.Entry;
            // A file row loads or deletes; a loaded row unloads.
            loadButton.visible = deleteButton.visible = file;
            unloadButton.visible = sel instanceof LoadedPlacement;
            // Open folder takes the whole row unless Unload sits beside it.
            folderButton.visible = !file;
            // With Unload hidden, Open folder spans the whole row; when Load and Delete show, Open
            // folder is hidden anyway.
            if (!unloadButton.visible) {
                folderButton.setX(lx + 6);
                folderButton.setWidth(lw - 12);
            } else {
                int half = (lw - 12 - 4) / 2;
                folderButton.setX(lx + 6 + half + 4);
                folderButton.setWidth(half);
            }
        }
        if (shareButton != null) {
            SyncClient s = sync();
            // Without a client, Features.NONE is used and on stays false, so every shared button
            // is disabled.
            Features f = s == null ? Features.NONE : s.features();
            boolean on = s != null && s.serverPresent() && f.syncEnabled();
            boolean admin = f.can(Permission.ADMIN);
            Object selected = shared.selected();
            shareButton.active = on && RenvoVexClient.placement() != null
                    && (f.can(Permission.PLACE) || admin);
            sharedLoad.active = on && selected != null;
            // Locking and deleting is your own for players; an operator may work on anyone's.
            sharedLock.active = on && selected instanceof SharedPlacement p
                    && (admin || (p.owner().equals(s.self()) && f.can(Permission.LOCK)));
            sharedLock.setMessage(Component.literal(
                    selected instanceof SharedPlacement p && p.locked() ? "Unlock" : "Lock"));
            // Example: a player may delete anyone's unlocked placement but a locked one only if it
            // is theirs, and a schematic only if they uploaded it. An admin may delete either.
            sharedDelete.active = on && (selected instanceof SharedPlacement p
                    ? (!p.locked() || admin || p.owner().equals(s.self()))
                    : selected instanceof SchematicInfo i && (admin || i.uploader().equals(s.self())));
            // Unlink needs a linked placement.
            sharedUnlink.active = on && s.linked() != null;
        }
        // Null during init() until initRight has run, as when fillRows or refresh call this method
        // first.
        if (hereButton == null) return;

        LoadedPlacement lp = shownPlacement();
        boolean any = lp != null;
        // With nothing selected, every placement button, Materials and the link group are hidden;
        // updateAuto hides the AutoBuild group.
        for (Button b : placementButtons) b.visible = any;
        materialsButton.visible = any;
        // Editing in BlockDesigner needs a connected link.
        ClientLink.State link = ClientLink.state();
        editButton.visible = any && link == ClientLink.State.CONNECTED;
        // The link group shows only with a placement selected.
        if (linkButton != null) {
            linkButton.visible = sendButton.visible = any;
            linkButton.setMessage(Component.literal(link == ClientLink.State.OFF ? "Start link" : "Get project"));
            // The tooltip is only rebuilt when the link state changed.
            if (link != linkTipFor) {
                linkTipFor = link;
                linkButton.setTooltip(Tooltip.create(Component.literal(link == ClientLink.State.OFF
                        ? "Starts the link, so BlockDesigner's RenvoVex Plugin can find this game."
                        : "Asks BlockDesigner for the project it has open; it arrives in front of you.")));
            }
            // Nothing to press while the link is waiting.
            linkButton.active = link != ClientLink.State.WAITING;
            sendButton.active = link == ClientLink.State.CONNECTED;
        }
        updateAuto(lp);
        if (!any) return;
        // The label and colour come from the preset the current set matches. Any set other than
        // NONE, including a custom one, is shown in blue.
        LockPreset lock = LockPreset.of(lp.locks);
        lockButton.setMessage(Component.literal("Lock: ").append(Component.literal(lock.label)
                .withColor(lock == LockPreset.NONE ? 0xFFFFFFFF : 0xFF8FC7FF)));
        // Bring here also needs RenvoVexClient.here(lp) to allow it.
        hereButton.active = RenvoVexClient.here(lp) && !lp.locked(PlacementLock.POSITION);
        turnButton.active = !lp.locked(PlacementLock.ROTATION);
        mirrorButton.active = !lp.locked(PlacementLock.MIRROR);
        if (viewButton != null) {
            viewButton.setMessage(Component.literal("View: " + RenvoVexClient.viewName(lp)));
            liveButton.setMessage(Component.literal("Live: ")
                    .append(Component.literal(lp.live ? "On" : "Off")
                            .withColor(lp.live ? Ui.GOOD : 0xFFFFFFFF)));
            // Live can be toggled only for placements that came from BlockDesigner.
            liveButton.active = lp.fromBlockDesigner();
        }
    }

    /** The AutoBuild group: placement-scoped, the way the rest of the right panel is. */
    private void updateAuto(LoadedPlacement lp) {
        Message.AutoBuildStatus st = lp == null ? null : AutoBuildClient.status(lp);
        // on means a job exists and has not ended; in that case Pause and Stop replace the
        // AutoBuild button.
        boolean on = st != null && !st.state().over();
        autoButton.visible = lp != null && !on;
        pauseButton.visible = stopButton.visible = lp != null && on;
        autoLine = "";
        if (on) {
            boolean paused = st.state() == AutoBuildJob.State.PAUSED;
            pauseButton.setMessage(Component.literal(paused ? "Resume" : "Pause"));
            autoLine = Ui.fit(font, AutoBuildClient.line(st), rw - 12);
            // A running job is shown in yellow; any other unfinished state, such as paused, uses
            // the warning colour.
            autoLineColor = st.state() == AutoBuildJob.State.RUNNING ? 0xFFFFE066
                    : Ui.WARN;
        } else if (st != null && st.state() == AutoBuildJob.State.FINISHED && !st.message().isEmpty()) {
            // After a job has finished, its non-empty message stays visible in green for as long
            // as that status is reported.
            autoLine = Ui.fit(font, st.message(), rw - 12);
            autoLineColor = Ui.GOOD;
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Refills the list when placements were loaded or unloaded elsewhere, keeping the current
        // selection.
        if (rows != null && rows.stale()) fillRows(null);
        // Runs on each tick so the button states follow link, lock and AutoBuild changes made
        // outside this screen.
        updateButtons();
    }

    // ===============================================================================================
    //  Rendering
    // ===============================================================================================

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        // The two panel backgrounds behind the lists, which draw none of their own.
        Ui.panel(g, lx, top, lw, bottom - top);
        Ui.panel(g, rx, top, rw, bottom - top);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        Ui.titleBar(g, font, title, null, width);

        if (server) {
            drawShared(g);
        } else {
            if (error != null) {
                // A listing error replaces the empty-list hint.
                Ui.text(g, font, Ui.fit(font, error, lw - 16), rows.getX() + 4, rows.getY() + 6, Ui.BAD);
            } else if (rows.children().size() <= (advanced ? 2 : 1)) {
                // Only the header rows: Advanced always shows In this world as well as Files. The
                // hint goes below them, 14 pixels a row.
                Ui.wrapped(g, font, Component.translatable("renvovex.library.empty"),
                        rows.getX() + 6, rows.getY() + 6 + 14 * rows.children().size(),
                        rows.getWidth() - 12, 0xFF9A9A9A, 4);
            }
        }

        // Right panel: the selected placement or file, or a hint.
        Object sel = rows != null ? rows.selectedRow() : null;
        // On the server page sel is null, so the right panel shows either the active placement or
        // the hint.
        LoadedPlacement lp = shownPlacement();
        if (lp != null) {
            drawPlacement(g, lp);
        } else if (sel instanceof SchematicLibrary.Entry e) {
            drawFile(g, e);
        } else {
            String msg = RenvoVexClient.placements().isEmpty()
                    ? "Nothing loaded. Pick a file on the left and press Load."
                    : "Pick something on the left.";
            Ui.wrapped(g, font, Component.literal(msg), rx + 6, top + 8, rw - 12, 0xFF9A9A9A, 3);
        }
    }

    private void drawPlacement(GuiGraphicsExtractor g, LoadedPlacement lp) {
        int x = rx + 6, w = rw - 12;
        int y = top + 8;
        Ui.shadowed(g, font, Ui.fit(font, lp.shortName(), w), x, y, 0xFFFFE066);
        y += 12;
        if (advanced) {
            // The dimension id is made readable by dimension(); for example,
            // "minecraft:the_nether" becomes "The nether".
            Ui.text(g, font, Ui.fit(font, dimension(lp.dimension), w), x, y, 0xFFD8D8D8);
            y += 10;
            // Turned and mirrored in words.
            String turn = (lp.placement.rotation() != 0 ? "turned " + lp.placement.rotation() * 90 + "°" : "not turned")
                    + (lp.placement.mirrored() ? " · mirrored" : " · not mirrored");
            // Example: rotation 3, mirrored, at 10, 64, -5 reads "10, 64, -5 · turned 270° ·
            // mirrored".
            String where = lp.placement.origin().x() + ", " + lp.placement.origin().y()
                    + ", " + lp.placement.origin().z() + " · " + turn;
            Ui.text(g, font, Ui.fit(font, where, w), x, y, 0xFF9A9A9A);
            y += 10;
        }

        // The tracker can be null while counting is in progress; then only "Counting..." is drawn.
        ProgressTracker t = lp.progress().tracker();
        y += 2;
        if (t != null) {
            ProgressTracker.Totals tot = t.totals();
            double f = tot.fraction();
            // The percentage is floored, not rounded, so 99.6% shows as 99% and 100% appears only
            // at a fraction of 1. At that point the bar is drawn solid gold instead of as a
            // gradient.
            String pct = String.format(Locale.ROOT, "%.0f%%", Math.floor(f * 100));
            // The bar leaves 28 pixels on the right for the percentage.
            int bw = w - 28;
            if (f >= 1.0) Bars.solid(g, x, y + 2, bw, 1.0, 0xFFFFD75A);
            else Bars.gradient(g, x, y + 2, bw, f);
            Ui.rightText(g, font, pct, x + w, y, 0xFFFFFFFF);
            y += 12;
            String line;
            if (tot.complete()) {
                line = "Finished";
            } else if (advanced) {
                // Linked chests are mentioned only when the config counts them.
                int chests = RenvoVexClient.config().countChests
                        ? ChestTracker.get().chests().size() : 0;
                line = String.format(Locale.ROOT, "%,d of %,d placed · %,d left", tot.correct(),
                        tot.total(), tot.left()) + (chests > 0
                        ? " · " + chests + (chests == 1 ? " linked chest" : " linked chests") : "");
            } else {
                // Example: 1 left gives "1 block left", and 2500 gives "2,500 blocks left".
                line = String.format(Locale.ROOT, "%,d %s left", tot.left(),
                        tot.left() == 1 ? "block" : "blocks");
            }
            Ui.text(g, font, Ui.fit(font, line, w), x, y, tot.complete() ? Ui.GOOD : 0xFF9A9A9A);
        } else {
            Ui.text(g, font, "Counting...", x, y, 0xFF9A9A9A);
        }

        // BlockDesigner: the link state.
        if (linkButton != null && linkButton.visible) {
            Ui.section(g, font, "BlockDesigner", x, linkY, w);
            // When several apps are connected, only the first is named, with its version when it
            // has one.
            String state = switch (ClientLink.state()) {
                case OFF -> "Link off";
                case WAITING -> "Waiting";
                case CONNECTED -> {
                    List<GameLink.App> apps = ClientLink.connections();
                    yield apps.isEmpty() ? "Connected"
                            : "Connected · " + apps.get(0).name()
                            + (apps.get(0).version().isEmpty() ? "" : " " + apps.get(0).version());
                }
            };
            // The state is fitted into the room that the "BlockDesigner" header leaves.
            state = Ui.fit(font, state, w - font.width("BlockDesigner") - 12);
            Ui.rightText(g, font, state, x + w, linkY, LinkPanel.stateColor());
        }
        if (!autoLine.isEmpty()) {
            // Above the Edit button, or the Materials button when Edit is hidden.
            int ly = (editButton.visible ? editButton : materialsButton).getY() - 12;
            Ui.text(g, font, autoLine, x, ly, autoLineColor);
        }
    }

    private void drawFile(GuiGraphicsExtractor g, SchematicLibrary.Entry e) {
        int x = rx + 6, w = rw - 12;
        int y = top + 8;
        Ui.shadowed(g, font, Ui.fit(font, fileName(e.name()), w), x, y, 0xFFFFE066);
        y += 12;
        int copies = loadedFrom(e.name()).size();
        // The wording follows the number of loaded copies: none, one, or "Loaded n times".
        Ui.text(g, font, copies == 0 ? "Not loaded. Load puts it in front of you."
                : copies == 1 ? "Loaded in this world."
                : "Loaded " + copies + " times.", x, y, 0xFF9A9A9A);
        y += 14;

        if (advanced) {
            Ui.text(g, font, Ui.fit(font, e.kind().label() + " · " + size(e.size()) + " · " + e.name(), w),
                    x, y, 0xFFD8D8D8);
            y += 12;
            // The description is null for preferred non-project files, and then nothing is drawn.
            String info = describe(e);
            if (info != null) Ui.wrapped(g, font, Component.literal(info), x, y, w, 0xFF9A9A9A, 4);
        }
    }

    private void drawShared(GuiGraphicsExtractor g) {
        SyncClient s = sync();
        // Without a server the shared list is empty, so the explanation is drawn over its area
        // instead.
        if (s == null || !s.serverPresent()) {
            Ui.wrapped(g, font, Component.literal(
                    "Shared schematics need RenvoVex on the server: the mod on a Fabric or NeoForge "
                            + "server, or the Paper plugin. Singleplayer uses This computer."),
                    shared.getX() + 6, shared.getY() + 6, shared.getWidth() - 12, 0xFF9A9A9A, 6);
            return;
        }
        // In Advanced, the server status is drawn 11 pixels above the shared Load button.
        if (advanced) Ui.text(g, font, Ui.fit(font, serverStatus(s), lw - 12), lx + 6, sharedLoad.getY() - 11, 0xFF6A6A6A);
    }

    private static String dimension(String id) {
        // Drops any namespace before the colon and turns underscores into spaces. An id with no
        // colon is used whole, and an id that ends at the colon is returned unchanged.
        String p = id.substring(id.indexOf(':') + 1).replace('_', ' ');
        return p.isEmpty() ? id : Character.toUpperCase(p.charAt(0)) + p.substring(1);
    }

    private static String fileName(String name) {
        // Returns the last path segment: "castles/keep.schem" gives "keep.schem", and a name
        // without a slash is returned whole.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The world keeps running while the library is open.
        return false;
    }

    // ===============================================================================================
    //  File description
    // ===============================================================================================

    private String describe(SchematicLibrary.Entry e) {
        // Non-project files get a compatibility note unless their kind is preferred, in which case
        // there is nothing to say.
        if (!e.isProject()) {
            return e.preferred()
                    ? null
                    : e.kind().label() + " file: loaded for compatibility, saves are .schem";
        }
        String key;
        try {
            // Keying by modification time makes a changed file get read again. If the time cannot
            // be read, the name alone is the key.
            key = e.name() + "@" + Files.getLastModifiedTime(e.path()).toMillis();
        } catch (IOException ex) {
            key = e.name();
        }
        // Each key is read once, failures included, so the tooltip drawn every frame does not hit
        // the disk. Example: layers A and a hidden B give "Layers: A, B (hidden); hidden layers
        // are not placed".
        return projectInfo.computeIfAbsent(key, k -> {
            try {
                BdProject.Info info = BdProject.readInfo(e.path());
                StringBuilder b = new StringBuilder("Layers: ");
                int hidden = 0;
                for (int i = 0; i < info.layers().size(); i++) {
                    BdProject.LayerInfo l = info.layers().get(i);
                    if (i > 0) b.append(", ");
                    b.append(l.name());
                    if (!l.visible()) {
                        b.append(" (hidden)");
                        hidden++;
                    }
                }
                // A project with no layers reads "Layers: none".
                if (info.layers().isEmpty()) b.append("none");
                if (hidden > 0) b.append("; hidden layers are not placed");
                return b.toString();
            } catch (IOException | RuntimeException ex) {
                // Runtime errors from parsing are caught as well and shown as text.
                return "Can't read this project: " + ex.getMessage();
            }
        });
    }

    private static String size(long bytes) {
        // Uses binary units with one decimal: 1023 gives "1023 B", 1536 gives "1.5 KB", and
        // 1048576 gives "1.0 MB".
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0);
        return String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024));
    }

    // ===============================================================================================
    //  Rows
    // ===============================================================================================

    private abstract static class PanelList<E extends ObjectSelectionList.Entry<E>>
            extends ObjectSelectionList<E> {
        /**
         * Base for both lists, which adds no background or separators of its own. The row height
         * comes from the subclass.
         */
        PanelList(Minecraft mc, int w, int h, int y, int itemHeight) {
            super(mc, w, h, y, itemHeight);
        }

        @Override
        public int getRowWidth() {
            // Leaves 14 pixels on the right for the scroll bar, which scrollBarX puts 7 pixels in
            // from the edge.
            return width - 14;
        }

        @Override
        protected int scrollBarX() {
            return getX() + width - 7;
        }

        /**
         * Left empty so the panel drawn by extractBackground shows through.
         */
        @Override
        protected void extractListBackground(GuiGraphicsExtractor g) {
        }

        @Override
        protected void extractListSeparators(GuiGraphicsExtractor g) {
        }
    }

    private final class Rows extends PanelList<Row> {
        /**
         * A copy of the placements at the last fill, compared against the live list by stale().
         */
        private List<LoadedPlacement> filledWith = List.of();

        Rows(Minecraft mc, int w, int h, int y) {
            super(mc, w, h, y, 14);
        }

        Object selectedRow() {
            Row r = getSelected();
            return r == null ? null : r.value;
        }

        /** The list follows the placements loaded in the world behind this screen too. */
        boolean stale() {
            // Uses list equality, element by element, so any load, unload or reordering makes the
            // list stale.
            return !filledWith.equals(RenvoVexClient.placements());
        }

        void fill(List<LoadedPlacement> placements, List<SchematicLibrary.Entry> files, Object keep) {
            // Copied so later changes to the live list are detected rather than shared.
            filledWith = List.copyOf(placements);
            clearEntries();
            Row pick = null;
            // The "In this world" header shows in Advanced even with nothing loaded; the
            // empty-list check in extractRenderState relies on that.
            if (!placements.isEmpty() || advanced) {
                addEntry(new Row("In this world", null));
                for (LoadedPlacement lp : placements) {
                    Row r = new Row(lp, null);
                    addEntry(r);
                    if (lp == keep) pick = r;
                }
            }
            // Simple does not count the files.
            addEntry(new Row("Files", advanced ? Integer.toString(files.size()) : null));
            for (SchematicLibrary.Entry e : files) {
                Row r = new Row(e, null);
                addEntry(r);
                // Files are matched by name, since the entries are new after each listing;
                // placements are matched by identity.
                if (keep instanceof SchematicLibrary.Entry k && k.name().equals(e.name())) pick = r;
            }
            // When the kept placement is gone, as right after an unload, the row of the active
            // placement is chosen instead.
            if (pick == null && keep instanceof LoadedPlacement) {
                for (Row r : children()) if (r.value == RenvoVexClient.active() && r.value != null) pick = r;
            }
            // Calls the base setter, so filling neither changes the active placement nor updates
            // the buttons; fillRows updates the buttons afterwards.
            super.setSelected(pick);
        }

        @Override
        public void setSelected(Row row) {
            super.setSelected(row);
            // A selected placement becomes the active one.
            if (row != null && row.value instanceof LoadedPlacement lp) RenvoVexClient.setActive(lp);
            updateButtons();
        }
    }

    private final class Row extends ObjectSelectionList.Entry<Row> {
        final Object value;   // String header, LoadedPlacement or SchematicLibrary.Entry
        /**
         * Extra right-aligned text, used only for the file count on the Files header in Advanced.
         */
        final String note;

        Row(Object value, String note) {
            this.value = value;
            this.note = note;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovering, float partialTick) {
            int top = getContentY();
            int left = getContentX(), w = getContentWidth();
            int right = left + w - 2;
            if (value instanceof String header) {
                Ui.section(g, font, header, left + 2, top + 3, w - 4);
                if (note != null) Ui.rightText(g, font, note, right, top + 3, 0xFF6A6A6A);
            } else if (value instanceof LoadedPlacement lp) {
                ProgressTracker t = lp.progress().tracker();
                // Empty while the placement is still being counted, so no percentage takes up
                // room.
                String pct = t == null ? "" : String.format(Locale.ROOT, "%.0f%%",
                        Math.floor(t.totals().fraction() * 100));
                Ui.rightText(g, font, pct, right, top + 2, 0xFFFFFFFF);
                int nameRight = right - font.width(pct) - 6;
                // The coordinates go beside the name only when they take less than half the room.
                if (advanced) {
                    String where = lp.placement.origin().x() + ", " + lp.placement.origin().y()
                            + ", " + lp.placement.origin().z();
                    // Example: with 120 pixels between the left edge and the percentage,
                    // coordinates narrower than 60 pixels are drawn, and the name loses their
                    // width plus 6.
                    if (font.width(where) < (nameRight - left) / 2) {
                        Ui.rightText(g, font, where, nameRight, top + 2, 0xFF6A6A6A);
                        nameRight -= font.width(where) + 6;
                    }
                }
                // Hidden placements are listed in grey.
                Ui.text(g, font, Ui.fit(font, lp.shortName(), nameRight - left - 4),
                        left + 2, top + 2, lp.visible ? 0xFFFFFFFF : 0xFF9A9A9A);
            } else if (value instanceof SchematicLibrary.Entry e) {
                // The name is dimmed while the file is loaded. Simple hides the kind, size and folder.
                boolean loaded = !loadedFrom(e.name()).isEmpty();
                int nameRight = right;
                if (advanced) {
                    // Kind and size go on the right, and the name gets what remains.
                    String info = e.kind().label() + "  " + size(e.size());
                    Ui.rightText(g, font, info, right, top + 2, 0xFF6A6A6A);
                    nameRight -= font.width(info) + 6;
                    // The folder is drawn dimmed before the name when it fits.
                    String folder = e.name().contains("/") ? e.name().substring(0, e.name().lastIndexOf('/') + 1)
                            : "";
                    String name = fileName(e.name());
                    int fx = left + 2;
                    // The folder prefix is drawn only when there is a folder and it takes under
                    // half the room; otherwise only the file name shows.
                    if (!folder.isEmpty() && font.width(folder) < (nameRight - left) / 2) {
                        Ui.text(g, font, folder, fx, top + 2, 0xFF6A6A6A);
                        fx += font.width(folder);
                    }
                    Ui.text(g, font, Ui.fit(font, name, nameRight - fx - 4), fx, top + 2,
                            loaded ? 0xFF6A6A6A : 0xFFFFFFFF);
                } else {
                    Ui.text(g, font, Ui.fit(font, fileName(e.name()), nameRight - left - 4),
                            left + 2, top + 2, loaded ? 0xFF6A6A6A : 0xFFFFFFFF);
                }
                // The tooltip uses the same cached description as the right panel.
                if (hovering && advanced) {
                    String info = describe(e);
                    if (info != null) Ui.tooltip(g, font, Component.literal(info), mouseX, mouseY);
                }
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Header rows ignore clicks, so they are never selected.
            if (value instanceof String) return false;
            // Goes through Rows.setSelected, which makes a placement active and updates the
            // buttons.
            rows.setSelected(this);
            // A double click on a file loads it, as the Load button does.
            if (doubleClick && value instanceof SchematicLibrary.Entry) loadSelected();
            return true;
        }

        @Override
        public Component getNarration() {
            // Header rows are narrated by their text.
            return Component.literal(value instanceof LoadedPlacement lp ? lp.shortName()
                    : value instanceof SchematicLibrary.Entry e ? e.name() : Objects.toString(value));
        }
    }

    private final class SharedList extends PanelList<SharedEntry> {
        SharedList(Minecraft mc, int w, int h, int y) {
            super(mc, w, h, y, 14);
        }

        Object selected() {
            SharedEntry e = getSelected();
            return e == null ? null : e.row;
        }

        void rebuild() {
            // The selection is read before clearing and restored by id or hash once the rows are
            // rebuilt.
            Object keep = selected();
            clearEntries();
            SyncClient s = sync();
            // No server or no syncing: the list stays empty.
            if (s == null || !s.serverPresent() || !s.features().syncEnabled()) return;

            // Copied before sorting, so the client's own list keeps its order. Placements sort by
            // name ignoring case; schematics keep the order the client gives.
            List<SharedPlacement> placements = new ArrayList<>(s.placements());
            placements.sort((a, b) -> a.name().compareToIgnoreCase(b.name()));
            addEntry(new SharedEntry("Placements"));
            for (SharedPlacement p : placements) addEntry(new SharedEntry(p));
            addEntry(new SharedEntry("Schematics"));
            for (SchematicInfo i : s.schematics()) addEntry(new SharedEntry(i));

            for (SharedEntry e : children()) {
                if (e.row instanceof SharedPlacement p && keep instanceof SharedPlacement k && p.id().equals(k.id())) {
                    // Uses the base setter, so the rebuild does not update the buttons itself;
                    // refresh does that next.
                    super.setSelected(e);
                }
                if (e.row instanceof SchematicInfo i && keep instanceof SchematicInfo j && i.hash().equals(j.hash())) {
                    super.setSelected(e);
                }
            }
        }

        @Override
        public void setSelected(SharedEntry e) {
            super.setSelected(e);
            // A selection made by the user refreshes the buttons at once.
            updateButtons();
        }
    }

    private final class SharedEntry extends ObjectSelectionList.Entry<SharedEntry> {
        final Object row;  // String header, SharedPlacement or SchematicInfo

        SharedEntry(Object row) {
            this.row = row;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovering, float partialTick) {
            int top = getContentY();
            int left = getContentX(), w = getContentWidth();
            int right = left + w - 2;
            SyncClient s = sync();
            if (row instanceof String header) {
                Ui.section(g, font, header, left + 2, top + 3, w - 4);
            } else if (row instanceof SharedPlacement p) {
                // An editor takes priority over the locked flag in the state text.
                String state = p.editor() != null ? p.editorName() + " moving"
                        : p.locked() ? "locked" : "";
                // Simple drops the owner and the coordinates.
                String info = advanced
                        ? p.ownerName() + "  " + p.x() + " " + p.y() + " " + p.z()
                        + (state.isEmpty() ? "" : "  [" + state + "]") : state;
                // The placement this client follows is drawn in yellow, locked ones in orange and
                // all others in white.
                boolean linked = s != null && p.id().equals(s.linked());
                int color = linked ? 0xFFFFE066 : p.locked() ? 0xFFFFB070 : 0xFFFFFFFF;
                // The name gets the width the right-hand info leaves, with 12 pixels spare.
                Ui.text(g, font, Ui.fit(font, p.name(), w - font.width(info) - 12), left + 2, top + 2, color);
                Ui.rightText(g, font, info, right, top + 2, 0xFF9A9A9A);
            } else if (row instanceof SchematicInfo i) {
                // Simple shows only the uploader.
                String info = advanced ? i.uploaderName() + "  " + size(i.size()) : i.uploaderName();
                Ui.text(g, font, Ui.fit(font, i.name(), w - font.width(info) - 12), left + 2, top + 2, 0xFFFFFFFF);
                Ui.rightText(g, font, info, right, top + 2, 0xFF9A9A9A);
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            if (row instanceof String) return false;
            shared.setSelected(this);
            // A double click loads the placement or schematic right away, the same way the Load
            // button does.
            if (doubleClick) loadShared();
            return true;
        }

        @Override
        public Component getNarration() {
            return Component.literal(Objects.toString(row));
        }
    }
}
