/*
 * Shows the mod's options as toggle buttons under the title. Each press flips its option, saves
 * the config file and rebuilds the widgets so the label shows the new value.
 */
package io.renvovex.client.screen;

import io.renvovex.client.ClientConfig;
import io.renvovex.client.RenvoVexClient;
import net.minecraft.client.gui.screens.Screen;

/** Every RenvoVex option, each a button that switches it. */
public final class SettingsScreen extends ChildScreen {
    public SettingsScreen(Screen parent) {
        super("RenvoVex Settings", parent);
    }

    @Override
    protected void init() {
        super.init();
        ClientConfig config = RenvoVexClient.config();
        int x = width / 2 - 100;
        // The mode button gets rebuildWidgets as its callback, so its label refreshes the same
        // way.
        addRenderableWidget(LibraryScreen.modeButton(x, 40, 200, this::rebuildWidgets));
        addRenderableWidget(Ui.button("Count linked chests: " + (config.countChests ? "On" : "Off"),
                "The placement panel shows how many chests are linked.", x, 64, 200, b -> {
                    config.countChests = !config.countChests;
                    RenvoVexClient.configChanged();
                    rebuildWidgets();
                }));
    }
}
