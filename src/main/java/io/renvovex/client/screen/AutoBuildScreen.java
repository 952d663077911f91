/*
 * Shows a placement's AutoBuild screen: a line built from its latest count of missing blocks, and
 * a Start button placed above the inherited Done button.
 */
package io.renvovex.client.screen;

import io.renvovex.client.LoadedPlacement;
import io.renvovex.client.autobuild.AutoBuildClient;
import io.renvovex.core.progress.ProgressTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** Where AutoBuild is started for a placement. */
public final class AutoBuildScreen extends ChildScreen {
    private final LoadedPlacement lp;

    public AutoBuildScreen(Screen parent, LoadedPlacement lp) {
        super("AutoBuild: " + lp.shortName(), parent);
        this.lp = lp;
    }

    @Override
    protected void init() {
        super.init();
        // Start replaces any job the placement already has, then returns to the parent screen.
        addRenderableWidget(Ui.button("Start", null, width / 2 - 100, height - 54, 200, b -> {
            AutoBuildClient.start(lp);
            onClose();
        }));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // The tracker stays null until the first count, and the game tick only counts placements
        // in the player's dimension.
        ProgressTracker t = lp.progress().tracker();
        Ui.text(g, font, t == null ? "Counting..." : "Places the " + t.totals().left() + " missing blocks, bottom layer first.",
                20, 30, 0xFFFFFFFF);
    }
}
