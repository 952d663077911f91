/*
 * Helpers the mod's screens share for buttons, text, rules and panels. Buttons are 20 high, text
 * has no shadow unless drawn through shadowed, and colours are ARGB ints with alpha first.
 */
package io.renvovex.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/** The widgets and drawing every screen of the mod shares. */
public final class Ui {
    public static final int GOOD = 0xFF6FD66F, WARN = 0xFFFFA040, BAD = 0xFFFF5555;

    private Ui() {}

    public static Button button(String label, String tip, int x, int y, int width, Button.OnPress onPress) {
        // A null tip gives a button with no tooltip.
        return Button.builder(Component.literal(label), onPress).bounds(x, y, width, 20)
                .tooltip(tip == null ? null : Tooltip.create(Component.literal(tip))).build();
    }

    /** A button that the screen places later. */
    public static Button button(String label, String tip, Button.OnPress onPress) {
        return button(label, tip, 0, 0, 0, onPress);
    }

    /** Cut to end in "..." where it is wider than width. */
    public static String fit(Font font, String text, int width) {
        if (font.width(text) <= width) return text;
        while (!text.isEmpty() && font.width(text + "...") > width) text = text.substring(0, text.length() - 1);
        return text + "...";
    }

    public static void text(GuiGraphicsExtractor g, Font font, String text, int x, int y, int color) {
        g.text(font, text, x, y, color, false);
    }

    public static void shadowed(GuiGraphicsExtractor g, Font font, String text, int x, int y, int color) {
        g.text(font, text, x, y, color, true);
    }

    /** The text with its right edge at x. */
    public static void rightText(GuiGraphicsExtractor g, Font font, String text, int x, int y, int color) {
        text(g, font, text, x - font.width(text), y, color);
    }

    /** Word-wrapped to width, on at most maxLines lines; the last one is cut. */
    public static void wrapped(GuiGraphicsExtractor g, Font font, Component text, int x, int y, int width, int color, int maxLines) {
        String[] words = text.getString().split(" ");
        String line = "";
        int lines = 0;
        for (int i = 0; i < words.length; i++) {
            String next = line.isEmpty() ? words[i] : line + " " + words[i];
            // A word joins the line when it fits, when the line is empty so a long word is never
            // split, or on the last allowed line, where the rest piles up for fit to cut.
            if (font.width(next) <= width || line.isEmpty() || lines == maxLines - 1) {
                line = next;
                continue;
            }
            text(g, font, line, x, y + lines++ * 10, color);
            line = words[i];
        }
        // With maxLines 2 and three words each a full line wide, the first word is drawn alone and
        // the other two share the second line, which fit ends with "...".
        text(g, font, fit(font, line, width), x, y + lines * 10, color);
    }

    public static void section(GuiGraphicsExtractor g, Font font, String header, int x, int y, int w) {
        text(g, font, header, x, y, 0xFFFFE066);
        // The rule is one pixel thick, 4 below the text's top, and runs from just past the header
        // to x + w.
        g.fill(x + font.width(header) + 4, y + 4, x + w, y + 5, 0xFF404040);
    }

    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xC0101010);
    }

    /** The title, centred at the top, and a note at the right if any. */
    public static void titleBar(GuiGraphicsExtractor g, Font font, Component title, String note, int width) {
        String t = title.getString();
        // The title sits at y 10, centred across the screen width; the note's right edge sits 6
        // from the screen's right edge.
        shadowed(g, font, t, (width - font.width(t)) / 2, 10, 0xFFFFFFFF);
        if (note != null) rightText(g, font, note, width - 6, 10, 0xFF9A9A9A);
    }

    public static void tooltip(GuiGraphicsExtractor g, Font font, Component text, int mouseX, int mouseY) {
        g.tooltip(text.getString());
    }
}
