package io.renvovex.client.screen;

import io.renvovex.client.LoadedPlacement;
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
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 30, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
