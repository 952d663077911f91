package io.renvovex.core.link;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The game's link with BlockDesigner: a JSON object a line. The app sends "hello" (its name and
 * version), "project" (the answer to "get") and "saved"; the game "get", "edit" and "status".
 * A file goes as its "name" and base64 "data".
 */
public final class GameLink {
    public record App(String name, String version) {}

    /** One end of a link: read gives null and write false once the other end has gone. */
    public record End(BufferedReader in, PrintWriter out) {
        public End(Socket socket) throws IOException {
            this(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)),
                    new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true));
        }

        /** A line is printed whole, so two threads can write. */
        public boolean write(JsonObject m) {
            out.println(m);
            return !out.checkError();
        }

        public JsonObject read() throws IOException {
            String line = in.readLine();
            return line == null ? null : JsonParser.parseString(line).getAsJsonObject();
        }
    }

    private GameLink() {}

    /** A message of these keys and values, in pairs. */
    public static JsonObject message(String... pairs) {
        JsonObject m = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) m.addProperty(pairs[i], pairs[i + 1]);
        return m;
    }

    public static JsonObject file(String type, String name, byte[] data) {
        return message("type", type, "name", name, "data", Base64.getEncoder().encodeToString(data));
    }

    public static byte[] data(JsonObject m) { return Base64.getDecoder().decode(m.get("data").getAsString()); }
}
