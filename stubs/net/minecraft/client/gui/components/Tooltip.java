package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Minecraft stand-in: a widget's tooltip text. */
public record Tooltip(Component text) {
    public static Tooltip create(Component text) { return new Tooltip(text); }
}
