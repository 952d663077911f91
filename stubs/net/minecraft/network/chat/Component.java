package net.minecraft.network.chat;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Minecraft stand-in: a text; a translatable one is looked up in the mod's language file. */
public class Component {
    private static final Map<String, String> LANG = load();
    private final StringBuilder text;

    private Component(String text) { this.text = new StringBuilder(text); }

    @SuppressWarnings("unchecked")
    private static Map<String, String> load() {
        Map<String, String> lang = new HashMap<>(Map.of("gui.done", "Done", "gui.yes", "Yes", "gui.no", "No"));
        try (var in = Component.class.getResourceAsStream("/assets/renvovex/lang/en_us.json")) {
            if (in != null) lang.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return lang;
    }

    public static Component literal(String text) { return new Component(text); }
    public static Component translatable(String key) { return new Component(LANG.getOrDefault(key, key)); }
    public Component append(Component other) { text.append(other.text); return this; }
    /** Colours are not drawn. */
    public Component withColor(int color) { return this; }
    public String getString() { return text.toString(); }
    @Override public String toString() { return getString(); }
}
