/*
 * Drives the game from standard input instead of opening a window as Minecraft's launcher does:
 * each line runs one command and then a tick, and prints the open screen as text, until input ends
 * or a line reads quit.
 */
package net.minecraft.client.main;

import io.renvovex.client.RenvoVexClient;
import io.renvovex.server.RenvoVexServer;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;

/** Minecraft stand-in: starts the game with the mod; after each command from standard input a tick runs and the screen prints. */
public final class Main {
    private static Minecraft mc;
    private static RenvoVexServer server;
    private static Map<String, ClientLevel> levels;

    public static void main(String[] args) {
        // The game folder is the second argument, else run, whereas Minecraft's launcher takes it
        // from its --gameDir option.
        start(Path.of(args.length > 1 ? args[1] : "run"));
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).trim().equals("quit"); ) System.out.println(command(line));
        System.exit(0);
    }

    /** A new game in this folder, with the mod started. */
    public static void start(Path dir) {
        mc = new Minecraft(dir);
        levels = new HashMap<>(Map.of(mc.level.dimension(), mc.level));
        KeyMapping.ALL.clear();
        RenvoVexClient.init();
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
                if (b.active) b.onPress();
                else System.out.println("(inactive)");
            }
            case "row", "double" -> {
                ObjectSelectionList<?> list = list();
                list.children().get(number(arg) - 1).mouseClicked(
                        new MouseButtonEvent(list.getX(), list.getY(), 0), command.equals("double"));
            }
            case "hover" -> {
                AbstractWidget w = arg.matches("\\d+") ? list() : button(arg);
                mc.mouseX = w.getX() + 1;
                mc.mouseY = (w instanceof ObjectSelectionList<?> list ? list.rowTop(number(arg) - 1) : w.getY()) + 1;
            }
            case "tick" -> { for (int i = 1; i < number(arg); i++) tick(); }
            case "setblock" -> mc.level.setBlock(number(a[0]), number(a[1]), number(a[2]), a[3]);
            case "tp" -> mc.player.moveTo(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                    a.length > 3 ? Float.parseFloat(a[3]) : mc.player.getYRot());
            case "give" -> mc.player.getInventory().add(new ItemStack(a[0], number(a[1])));
            case "chest" -> {
                mc.usedBlock = List.of(number(a[0]), number(a[1]), number(a[2]));
                mc.setScreen(new ContainerScreen(Arrays.stream(a[3].split(",")).map(s -> s.split("="))
                        .map(s -> new ItemStack(s[0], number(s[1]))).toList()));
            }
            case "dim" -> mc.level = levels.computeIfAbsent(arg, ClientLevel::new);
            case "join" -> server.join(arg);
            case "leave" -> server.leave();
            case "as" -> server.act(a[0], Arrays.copyOfRange(a, 1, a.length));
            default -> throw new IllegalArgumentException("unknown command " + command);
        }
        tick();
    }

    private static int number(String text) { return Integer.parseInt(text); }

    private static void tick() {
        RenvoVexClient.tick();
        if (mc.screen != null) mc.screen.tick();
    }

    /** A visible button of the open screen: the label in full, else the first that starts with it. */
    private static Button button(String label) {
        return mc.screen.renderables.stream()
                .filter(w -> w instanceof Button && w.visible && w.getMessage().getString().startsWith(label))
                .map(w -> (Button) w).min(Comparator.comparing(b -> !b.getMessage().getString().equals(label)))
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
        g.texts.sort(Comparator.comparingInt(Text::y).thenComparingInt(Text::x));
        for (Text t : g.texts) {
            // Texts less than 6 pixels apart stand on one line.
            if (t.y() - lineY >= 6) { out.append('\n'); lineY = t.y(); } else out.append("  ");
            out.append(t.text());
        }
        for (String row : g.rows) out.append('\n').append(row);
        for (String tip : g.tooltips) out.append("\nTooltip: ").append(tip);
        return out.toString();
    }
}
