package io.renvovex.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** The mod's options, kept in config/renvovex.json. */
public final class ClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Every count, coordinate and option, rather than only what you act on. */
    public boolean advanced;
    public boolean countChests = true;
    /** The port on 127.0.0.1 where the game waits for BlockDesigner. */
    public int linkPort = 25590;

    /** A missing file gives the defaults. */
    static ClientConfig load(Path file) {
        try {
            return Files.exists(file) ? GSON.fromJson(Files.readString(file), ClientConfig.class) : new ClientConfig();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void save(Path file) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
