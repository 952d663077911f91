package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** Minecraft stand-in: a screen holds its widgets and draws them after its own texts. */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    /**
     * Made here; Minecraft's Screen takes the game's font in init.
     */
    protected final Font font = new Font();
    public int width, height;
    public final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft; this.width = width; this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() { renderables.clear(); init(); }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { renderables.add(widget); return widget; }

    public void tick() {}

    /**
     * Draws nothing here; Minecraft's Screen draws a default background.
     */
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {}

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : renderables) if (w.visible) w.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    public void onClose() { minecraft.gui.setScreen(null); }

    public boolean isPauseScreen() { return true; }
}
