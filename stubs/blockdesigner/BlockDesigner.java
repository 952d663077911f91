package blockdesigner;

import com.google.gson.JsonObject;
import io.renvovex.core.link.GameLink;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

/** BlockDesigner stand-in (arguments: PORT FILE): prints what the game sends, answers "get", takes "edit", sends "saved" on "save". */
public final class BlockDesigner {
    private static GameLink.End game;
    private static Path project;
    /** The project's name in the game's library. */
    private static volatile String name;

    public static void main(String[] args) throws IOException {
        project = Path.of(args[1]);
        name = project.getFileName().toString();
        game = new GameLink.End(new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])));
        game.write(GameLink.message("type", "hello", "name", "BlockDesigner", "version", "2.4"));
        new Thread(BlockDesigner::listen).start();
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) if (in.nextLine().equals("save")) send("saved");
        System.exit(0);
    }

    private static void listen() {
        try {
            for (JsonObject m; (m = game.read()) != null; ) {
                System.out.println(m);
                String type = m.get("type").getAsString();
                if (type.equals("get")) send("project");
                if (type.equals("edit")) {
                    name = m.get("name").getAsString();
                    Files.write(project, GameLink.data(m));
                }
            }
        } catch (IOException e) {
            System.out.println(e);
        }
        System.exit(0);
    }

    private static void send(String type) throws IOException {
        game.write(GameLink.file(type, name, Files.readAllBytes(project)));
    }
}
