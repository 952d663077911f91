package net.minecraft.client.main;

import io.renvovex.client.RenvoVexClient;
import io.renvovex.server.RenvoVexServer;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;

/**
 * Minecraft stand-in: starts the game with the mod, as the game and its mod loader do, and reads
 * commands from standard input. After each command one tick runs and the open screen is printed.
 */
public final class Main {
    private static Minecraft mc;
    private static RenvoVexServer server;
    private static final Map<String, ClientLevel> LEVELS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        start(Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) System.out.println(command(line));
        System.exit(0);
    }

    /** A new game in this folder, with the mod started. */
    public static void start(Path dir) {
        mc = new Minecraft(dir);
        LEVELS.clear();
        LEVELS.put(mc.level.dimension(), mc.level);
        KeyMapping.ALL.clear();
        RenvoVexClient.init();
        // A new game, a new server.
        if (server != null) server.leave();
        server = new RenvoVexServer(dir);
    }

    /** Runs one command line and one tick, and gives the open screen as text. */
    public static String command(String line) {
        String[] w = line.trim().split("\\s+", 2);
        try {
            run(w[0], w.length > 1 ? w[1] : "");
        } catch (RuntimeException e) {
            System.out.println("Error: " + e);
        }
        return print();
    }

    private static void run(String command, String arg) {
        String[] a = arg.split("\\s+");
        switch (command) {
            case "key" -> KeyMapping.ALL.stream().filter(k -> k.getName().endsWith(arg)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no key " + arg)).press();
            case "click" -> {
                Button b = button(arg);
                if (!b.active) System.out.println("(inactive)");
                else b.onPress();
            }
            case "row", "double" -> {
                ObjectSelectionList<?> list = list();
                list.children().get(Integer.parseInt(arg) - 1).mouseClicked(
                        new MouseButtonEvent(list.getX(), list.getY(), 0), command.equals("double"));
            }
            case "hover" -> {
                if (arg.matches("\\d+")) {
                    ObjectSelectionList<?> list = list();
                    mc.mouseX = list.getX() + 4;
                    mc.mouseY = list.rowTop(Integer.parseInt(arg) - 1) + 2;
                } else {
                    Button b = button(arg);
                    mc.mouseX = b.getX() + 1;
                    mc.mouseY = b.getY() + 1;
                }
            }
            case "tick" -> {
                for (int i = 1; i < Integer.parseInt(arg); i++) tick();
            }
            case "setblock" -> mc.level.setBlock(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]), a[3]);
            case "tp" -> mc.player.moveTo(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                    a.length > 3 ? Float.parseFloat(a[3]) : mc.player.getYRot());
            case "give" -> mc.player.getInventory().add(new ItemStack(a[0], Integer.parseInt(a[1])));
            case "chest" -> {
                mc.usedBlock = List.of(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                mc.setScreen(new ContainerScreen(List.of(a[3].split(",")).stream().map(s -> s.split("="))
                        .map(s -> new ItemStack(s[0], Integer.parseInt(s[1]))).toList()));
            }
            case "dim" -> mc.level = LEVELS.computeIfAbsent(arg, ClientLevel::new);
            case "join" -> server.join(arg);
            case "leave" -> server.leave();
            case "as" -> server.act(a[0], Arrays.copyOfRange(a, 1, a.length));
            default -> throw new IllegalArgumentException("unknown command " + command);
        }
        tick();
    }

    private static void tick() {
        RenvoVexClient.tick();
        if (mc.screen != null) mc.screen.tick();
    }

    /** A visible button of the open screen: the label in full, else the first that starts with it. */
    private static Button button(String label) {
        List<Button> buttons = mc.screen.renderables.stream()
                .filter(w -> w instanceof Button && w.visible).map(w -> (Button) w).toList();
        return buttons.stream().filter(b -> b.getMessage().getString().equals(label)).findFirst()
                .or(() -> buttons.stream().filter(b -> b.getMessage().getString().startsWith(label)).findFirst())
                .orElseThrow(() -> new IllegalArgumentException("no button " + label));
    }

    private static ObjectSelectionList<?> list() {
        return (ObjectSelectionList<?>) mc.screen.renderables.stream()
                .filter(w -> w instanceof ObjectSelectionList<?>).findFirst().orElseThrow();
    }

    /** The open screen as text: its title, then the texts and buttons in reading order, then the list rows. */
    private static String print() {
        if (mc.screen == null) return "-- in game, " + mc.level.dimension() + " --";
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        mc.screen.extractBackground(g, mc.mouseX, mc.mouseY, 0);
        mc.screen.extractRenderState(g, mc.mouseX, mc.mouseY, 0);
        StringBuilder out = new StringBuilder("== " + mc.screen.getTitle().getString() + " ==");
        int lineY = -1000;
        for (GuiGraphicsExtractor.Text t : g.texts.stream()
                .sorted(Comparator.comparingInt(GuiGraphicsExtractor.Text::y).thenComparingInt(GuiGraphicsExtractor.Text::x)).toList()) {
            // Texts less than 6 pixels apart stand on one line.
            if (t.y() - lineY >= 6) { out.append('\n'); lineY = t.y(); } else out.append("  ");
            out.append(t.text());
        }
        for (String row : g.rows) out.append('\n').append(row);
        for (String tip : g.tooltips) out.append("\nTooltip: ").append(tip);
        return out.toString();
    }
}
