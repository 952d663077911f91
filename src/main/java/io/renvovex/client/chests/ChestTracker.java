package io.renvovex.client.chests;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.world.item.ItemStack;

/** The chests the player linked by opening them, with what they held when last opened. */
public final class ChestTracker {
    public record Chest(int x, int y, int z, Map<String, Integer> items) {}

    private static final ChestTracker INSTANCE = new ChestTracker();
    private final Map<List<Integer>, Chest> chests = new LinkedHashMap<>();

    public static ChestTracker get() { return INSTANCE; }

    public Collection<Chest> chests() { return chests.values(); }

    /** Links the chest whose screen is open, with what it holds now. */
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (!(mc.screen instanceof ContainerScreen screen)) return;
        List<Integer> at = mc.usedBlock;
        chests.put(at, new Chest(at.get(0), at.get(1), at.get(2), count(screen.items)));
    }

    public static Map<String, Integer> count(List<ItemStack> stacks) {
        Map<String, Integer> items = new TreeMap<>();
        for (ItemStack s : stacks) items.merge(s.getItem(), s.getCount(), Integer::sum);
        return items;
    }
}
