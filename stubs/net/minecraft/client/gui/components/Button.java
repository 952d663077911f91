/*
 * build gives back this same object, so a later bounds or tooltip call still changes the built
 * button; Minecraft's builder returns a separate Builder whose build makes a new Button.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Minecraft stand-in: a button is recorded as [Label], or (Label) while inactive. */
public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }

    private final OnPress onPress;
    private Tooltip tooltip;

    private Button(Component message, OnPress onPress) {
        setMessage(message);
        this.onPress = onPress;
    }

    /** The button is its own builder. */
    public static Button builder(Component message, OnPress onPress) { return new Button(message, onPress); }

    public Button bounds(int x, int y, int width, int height) {
        this.x = x; this.y = y; this.width = width; this.height = height;
        return this;
    }

    public Button tooltip(Tooltip tooltip) { this.tooltip = tooltip; return this; }
    public Button build() { return this; }

    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }
    public void onPress() { onPress.onPress(this); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        String label = getMessage().getString();
        g.texts.add(new GuiGraphicsExtractor.Text(x, y, active ? "[" + label + "]" : "(" + label + ")"));
        if (tooltip != null && isMouseOver(mouseX, mouseY)) g.tooltip(tooltip.text().getString());
    }
}
