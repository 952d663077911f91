package net.minecraft.client.input;

/** Minecraft stand-in: a mouse click at a place. */
public record MouseButtonEvent(double x, double y, int button) {}
