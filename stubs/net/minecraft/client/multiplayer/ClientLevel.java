package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Minecraft stand-in: one dimension's blocks by position; anything not set is air. */
public record ClientLevel(String dimension, Map<List<Integer>, String> blocks) {
    public ClientLevel(String dimension) { this(dimension, new HashMap<>()); }

    public String getBlock(int x, int y, int z) { return blocks.getOrDefault(List.of(x, y, z), "minecraft:air"); }
    public void setBlock(int x, int y, int z, String id) { blocks.put(List.of(x, y, z), id); }
}
