package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Minecraft stand-in: a button is recorded as [Label], or (Label) while inactive. */
public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }

    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        super(0, 0, 150, 20, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(new Button(message, onPress)); }

    public void onPress() { onPress.onPress(this); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        String label = getMessage().getString();
        g.texts.add(new GuiGraphicsExtractor.Text(x, y, active ? "[" + label + "]" : "(" + label + ")"));
    }

    public static final class Builder {
        private final Button button;

        Builder(Button button) { this.button = button; }

        public Builder bounds(int x, int y, int w, int h) { button.x = x; button.y = y; button.width = w; button.height = h; return this; }
        public Builder tooltip(Tooltip tooltip) { button.setTooltip(tooltip); return this; }
        public Button build() { return button; }
    }
}
