package io.renvovex.client.screen;

import io.renvovex.client.LoadedPlacement;
import io.renvovex.client.autobuild.AutoBuildClient;
import io.renvovex.core.progress.ProgressTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Where AutoBuild is started for a placement. */
public final class AutoBuildScreen extends Screen {
    private final Screen parent;
    private final LoadedPlacement lp;

    public AutoBuildScreen(Screen parent, LoadedPlacement lp) {
        super(Component.literal("AutoBuild: " + lp.shortName()));
        this.parent = parent;
        this.lp = lp;
    }

    @Override
    protected void init() {
        addRenderableWidget(Ui.button("Start", null, width / 2 - 100, height - 54, 200, b -> {
            AutoBuildClient.start(lp);
            onClose();
        }));
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 30, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        Ui.titleBar(g, font, title, null, width);
        ProgressTracker t = lp.progress().tracker();
        Ui.text(g, font, t == null ? "Counting..." : "Places the " + t.totals().left() + " missing blocks, bottom layer first.",
                20, 30, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
