package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** Minecraft stand-in: the player's inventory, place and the way it faces (0 south, 90 west, 180 north, 270 east). */
public class LocalPlayer {
    private double x, y, z;
    private float yRot;
    private final List<ItemStack> inventory = new ArrayList<>();

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public List<ItemStack> getInventory() { return inventory; }

    public void moveTo(double x, double y, double z, float yRot) {
        this.x = x; this.y = y; this.z = z; this.yRot = yRot;
    }
}
