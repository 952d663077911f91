/*
 * Base for the mod's secondary screens. A subclass's init calls super.init to get the Done button,
 * and its drawing calls super to get the centred title. Closing returns to the screen this one was
 * opened from.
 */
package io.renvovex.client.screen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A screen of the mod opened from another, with Done at the bottom that goes back to it. */
abstract class ChildScreen extends Screen {
    private final Screen parent;

    ChildScreen(String title, Screen parent) {
        super(Component.literal(title));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Done sits 30 from the bottom, so subclasses place their own buttons higher, as
        // AutoBuildScreen does at 54.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 30, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        Ui.titleBar(g, font, title, null, width);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
