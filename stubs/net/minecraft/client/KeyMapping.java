package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** Minecraft stand-in: a named key binding; the stand-in's "key" command presses it. */
public class KeyMapping {
    /**
     * Minecraft keeps its key mappings in a map keyed by name; here they are a list.
     */
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name, key;
    private int clicks;

    public KeyMapping(String name, String key) {
        this.name = name; this.key = key;
        ALL.add(this);
    }

    public String getName() { return name; }
    public Component getTranslatedKeyMessage() { return Component.literal(key); }
    public void press() { clicks++; }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
