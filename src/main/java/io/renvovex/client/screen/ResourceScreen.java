/*
 * Lists each block id a placement still lacks, with how many are needed, how many the player
 * carries, and how many the linked chests held when last opened. All three tallies are rebuilt
 * every frame from the latest count, so nothing is kept between frames.
 */
package io.renvovex.client.screen;

import io.renvovex.client.LoadedPlacement;
import io.renvovex.client.chests.ChestTracker;
import io.renvovex.core.placement.Placement;
import io.renvovex.core.progress.ProgressTracker;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** What a placement still needs, against what you carry and your linked chests. */
public final class ResourceScreen extends ChildScreen {
    private final LoadedPlacement lp;

    public ResourceScreen(Screen parent, LoadedPlacement lp) {
        super("Materials: " + lp.shortName(), parent);
        this.lp = lp;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        ProgressTracker t = lp.progress().tracker();
        // Before the first count, only the title and the Done button show.
        if (t == null) return;
        // By block id, as the progress counts, against items of the same id.
        Map<String, Integer> needed = new TreeMap<>(), stored = new TreeMap<>();
        // Each missing block adds one to its id's tally.
        for (Placement.Block b : t.missing()) needed.merge(ProgressTracker.id(b.id()), 1, Integer::sum);
        // Contents are summed over every linked chest, so the column shows a total, not which
        // chest holds the items.
        for (ChestTracker.Chest c : ChestTracker.get().chests()) c.items().forEach((id, n) -> stored.merge(id, n, Integer::sum));
        Map<String, Integer> carried = ChestTracker.count(minecraft.player.getInventory());
        row(g, 30, 0xFFFFE066, "Block", "To place", "Carried", "In chests");
        int y = 30;
        for (Map.Entry<String, Integer> e : needed.entrySet()) {
            // The first row sits 12 below the header and each later row 12 below the one before;
            // an id absent from the inventory or the chests shows 0.
            row(g, y += 12, 0xFFFFFFFF, e.getKey(), e.getValue(), carried.getOrDefault(e.getKey(), 0), stored.getOrDefault(e.getKey(), 0));
        }
    }

    private void row(GuiGraphicsExtractor g, int y, int color, Object... cells) {
        // The first cell starts at x 20; in a four-cell row the others start at 280, 380 and 480.
        for (int i = 0; i < cells.length; i++) Ui.text(g, font, cells[i].toString(), i == 0 ? 20 : 180 + 100 * i, y, color);
    }
}
