package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Minecraft stand-in: a list of rows, one selected; each row is recorded under its number. */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private E selected;

    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        setMessage(Component.literal(""));
        this.y = y; this.width = width; this.height = height;
        this.itemHeight = itemHeight;
    }

    public List<E> children() { return entries; }
    protected void clearEntries() { entries.clear(); selected = null; }
    protected void addEntry(E entry) { entries.add(entry); entry.list = this; }
    public E getSelected() { return selected; }
    public void setSelected(E entry) { selected = entry; }
    public int getRowWidth() { return 220; }
    protected abstract int scrollBarX();
    protected void extractListBackground(GuiGraphicsExtractor g) {}
    protected void extractListSeparators(GuiGraphicsExtractor g) {}

    /** The top of row i: the stand-in does not scroll. */
    public int rowTop(int i) { return getY() + i * itemHeight; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Picks the hovered row from the mouse height alone, whereas Minecraft's list also checks
        // that the mouse is within the row's width.
        int hovered = isMouseOver(mouseX, mouseY) ? (mouseY - getY()) / itemHeight : -1;
        for (int i = 0; i < entries.size(); i++) {
            E e = entries.get(i);
            g.row = new StringBuilder((i + 1) + "." + (e == selected ? " >" : ""));
            e.extractContent(g, mouseX, mouseY, i == hovered, partialTick);
            g.rows.add(g.row.toString());
            g.row = null;
        }
    }

    public abstract static class Entry<E extends Entry<E>> {
        ObjectSelectionList<E> list;

        public int getContentX() { return list.getX() + (list.getWidth() - list.getRowWidth()) / 2; }
        public int getContentY() { return list.rowTop(list.children().indexOf(this)) + 1; }
        public int getContentWidth() { return list.getRowWidth(); }

        public abstract void extractContent(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovering, float partialTick);
        public abstract boolean mouseClicked(MouseButtonEvent event, boolean doubleClick);
        public abstract Component getNarration();
    }
}
