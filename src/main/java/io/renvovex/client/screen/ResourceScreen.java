package io.renvovex.client.screen;

import io.renvovex.client.LoadedPlacement;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** What a placement still needs, against what you carry and your linked chests. */
public final class ResourceScreen extends Screen {
    private final Screen parent;
    private final LoadedPlacement lp;

    public ResourceScreen(Screen parent, LoadedPlacement lp) {
        super(Component.literal("Materials: " + lp.shortName()));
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
