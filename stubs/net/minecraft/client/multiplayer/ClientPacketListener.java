package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

/** Minecraft stand-in: the connection to the server, which carries out setblock in the player's world. */
public class ClientPacketListener {
    public void sendCommand(String command) {
        String[] w = command.split(" ");
        Minecraft.getInstance().level.setBlock(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), w[4]);
    }
}
