package io.renvovex.client.screen;

import io.renvovex.client.ClientConfig;
import io.renvovex.client.RenvoVexClient;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Every RenvoVex option, each a button that switches it. */
public final class SettingsScreen extends Screen {
    private final Screen parent;

    public SettingsScreen(Screen parent) {
        super(Component.literal("RenvoVex Settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        ClientConfig config = RenvoVexClient.config();
        int x = width / 2 - 100;
        addRenderableWidget(LibraryScreen.modeButton(x, 40, 200, this::rebuildWidgets));
        addRenderableWidget(Ui.button("Count linked chests: " + (config.countChests ? "On" : "Off"),
                "The placement panel shows how many chests are linked.", x, 64, 200, b -> {
                    config.countChests = !config.countChests;
                    RenvoVexClient.configChanged();
                    rebuildWidgets();
                }));
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(x, height - 30, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
