package net.minecraft.client;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

/** Minecraft stand-in: the game's open screen, world, player and folder. No window is drawn. */
public class Minecraft {
    private static Minecraft instance;
    public final Gui gui = new Gui();
    public final Path gameDirectory;
    public final LocalPlayer player = new LocalPlayer();
    public ClientLevel level = new ClientLevel("minecraft:overworld");
    public Screen screen;
    /** The block the player last used, as x, y, z. */
    public List<Integer> usedBlock;
    /** Where the stand-in's "hover" command put the mouse. */
    public int mouseX = -1, mouseY = -1;

    public Minecraft(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
    public ClientPacketListener getConnection() { return new ClientPacketListener(); }

    public void setScreen(Screen screen) {
        this.screen = screen;
        mouseX = mouseY = -1;
        if (screen != null) screen.init(this, 640, 360);
    }
}
