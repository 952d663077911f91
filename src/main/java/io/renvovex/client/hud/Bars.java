/*
 * Draws bars 4 pixels high: a dark track across the full width, with the filled part drawn over
 * it.
 */
package io.renvovex.client.hud;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Progress bars, 4 high. */
public final class Bars {
    private Bars() {}

    public static void solid(GuiGraphicsExtractor g, int x, int y, int width, double fraction, int color) {
        g.fill(x, y, x + width, y + 4, 0xFF303030);
        g.fill(x, y, x + (int) (width * fraction), y + 4, color);
    }

    /** Red when little is placed, through yellow to green. */
    public static void gradient(GuiGraphicsExtractor g, int x, int y, int width, double fraction) {
        // At fraction 0.25 red is 255 and green 127; at 0.5 both are 255, which is yellow; at 1
        // red is 0.
        int red = (int) (255 * Math.min(1, 2 - 2 * fraction)), green = (int) (255 * Math.min(1, 2 * fraction));
        solid(g, x, y, width, fraction, 0xFF000000 | red << 16 | green << 8);
    }
}
