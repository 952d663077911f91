package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** Minecraft stand-in: draws nothing, but records the texts with their places, list rows and tooltips, to print. */
public class GuiGraphicsExtractor {
    public record Text(int x, int y, String text) {}
    public final List<Text> texts = new ArrayList<>();
    public final List<String> rows = new ArrayList<>();
    public final List<String> tooltips = new ArrayList<>();
    /** The row being drawn, or null outside a list. */
    public StringBuilder row;

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (row != null) row.append(' ').append(text);
        else texts.add(new Text(x, y, text));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {}

    public void tooltip(String text) { tooltips.add(text); }
}
