/*
 * Translations resolve on creation from the mod's English file, unlike Minecraft, which uses the
 * selected language when shown.
 */
package net.minecraft.network.chat;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Minecraft stand-in: a text; a translatable one is looked up in the mod's language file. */
public class Component {
    private static final Map<String, String> LANG = load();
    private String text;

    private Component(String text) { this.text = text; }

    @SuppressWarnings("unchecked")
    private static Map<String, String> load() {
        Map<String, String> lang = new Gson().fromJson(new InputStreamReader(
                Component.class.getResourceAsStream("/assets/renvovex/lang/en_us.json"), StandardCharsets.UTF_8), Map.class);
        lang.put("gui.done", "Done");
        return lang;
    }

    public static Component literal(String text) { return new Component(text); }
    public static Component translatable(String key) { return new Component(LANG.getOrDefault(key, key)); }
    public Component append(Component other) { text += other.text; return this; }
    /** Colours are not drawn. */
    public Component withColor(int color) { return this; }
    public String getString() { return text; }
}
