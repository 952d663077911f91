package net.minecraft.world.item;

/** Minecraft stand-in: a stack of items: the item's id and how many. */
public record ItemStack(String getItem, int getCount) {}
