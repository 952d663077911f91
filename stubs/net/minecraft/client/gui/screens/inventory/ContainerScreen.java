package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Minecraft stand-in: an opened chest's screen, with its stacks. */
public class ContainerScreen extends Screen {
    public final List<ItemStack> items;

    public ContainerScreen(List<ItemStack> items) {
        // The title is fixed here; Minecraft's ContainerScreen takes it from its caller.
        super(Component.literal("Chest"));
        this.items = items;
    }
}
