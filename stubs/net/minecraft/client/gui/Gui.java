package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Minecraft stand-in: the in-game interface; the action bar is printed. */
public class Gui {
    public void setScreen(Screen screen) { Minecraft.getInstance().setScreen(screen); }

    public void setOverlayMessage(Component message, boolean animate) { System.out.println("Action bar: " + message.getString()); }
}
