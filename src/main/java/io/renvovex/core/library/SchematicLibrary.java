package io.renvovex.core.library;

import io.renvovex.core.placement.Placement.Block;
import io.renvovex.core.progress.ProgressTracker;
import io.renvovex.core.project.BdProject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

/** The schematic folder: its files of a known kind, subfolders included, and their blocks. */
public final class SchematicLibrary {
    public enum Kind {
        /** Sponge schematic, versions 2 and 3, as WorldEdit writes them: what RenvoVex saves. */
        SCHEM(".schem", "Sponge"),
        /** The game's own structure file, loaded for compatibility. */
        NBT(".nbt", "Structure"),
        PROJECT(".bdp", "BlockDesigner");

        private final String extension, label;

        Kind(String extension, String label) {
            this.extension = extension;
            this.label = label;
        }

        public String label() { return label; }

        static Kind of(String fileName) {
            for (Kind k : values()) if (fileName.toLowerCase().endsWith(k.extension)) return k;
            return null;
        }
    }

    /** A file, named by its path in the folder with '/' between folders. */
    public record Entry(String name, Path path, Kind kind, long size) {
        public boolean isProject() { return kind == Kind.PROJECT; }
        public boolean preferred() { return kind == Kind.SCHEM; }
    }

    private final Path root;

    public SchematicLibrary(Path root) { this.root = root; }

    public Path root() { return root; }

    /** The files by name; the folder is made on first use. */
    public List<Entry> list() throws IOException {
        Files.createDirectories(root);
        try (Stream<Path> files = Files.walk(root)) {
            List<Entry> out = new ArrayList<>();
            for (Path p : (Iterable<Path>) files::iterator) {
                Kind kind = Kind.of(p.getFileName().toString());
                if (kind == null || !Files.isRegularFile(p)) continue;
                out.add(new Entry(root.relativize(p).toString().replace('\\', '/'), p, kind, Files.size(p)));
            }
            out.sort(Comparator.comparing(Entry::name));
            return out;
        } catch (UncheckedIOException e) {
            // A subfolder that can't be read stops the walk with this.
            throw e.getCause();
        }
    }

    /** The blocks of the file with this name, air left out. */
    public List<Block> read(String name) throws IOException {
        Path path = root.resolve(name);
        Kind kind = Kind.of(name);
        if (kind == null) throw new IOException("not a schematic file");
        return switch (kind) {
            case SCHEM -> readSponge(BinaryTagIO.unlimitedReader().read(path, BinaryTagIO.Compression.GZIP));
            case NBT -> readStructure(BinaryTagIO.unlimitedReader().read(path, BinaryTagIO.Compression.GZIP));
            case PROJECT -> BdProject.read(path);
        };
    }

    private static List<Block> readSponge(CompoundBinaryTag tag) {
        // Version 3 nests everything in "Schematic" and its blocks in "Blocks"; version 2 has them
        // at the top, with the data under another name.
        if (tag.get("Schematic") instanceof CompoundBinaryTag s) tag = s;
        boolean v3 = tag.get("Blocks") instanceof CompoundBinaryTag;
        CompoundBinaryTag blocks = v3 ? tag.getCompound("Blocks") : tag;
        int width = tag.getShort("Width") & 0xFFFF, length = tag.getShort("Length") & 0xFFFF;
        CompoundBinaryTag palette = blocks.getCompound("Palette");
        Map<Integer, String> states = new HashMap<>();
        for (String state : palette.keySet()) states.put(palette.getInt(state), state);
        byte[] data = blocks.getByteArray(v3 ? "Data" : "BlockData");
        List<Block> out = new ArrayList<>();
        // One varint palette index a block, x fastest, then z, then y.
        for (int i = 0, n = 0; i < data.length; n++) {
            int value = 0, shift = 0;
            byte b;
            do {
                b = data[i++];
                value |= (b & 0x7F) << shift;
                shift += 7;
            } while (b < 0);
            add(out, n % width, n / (width * length), n / width % length, states.get(value));
        }
        return out;
    }

    private static List<Block> readStructure(CompoundBinaryTag tag) {
        ListBinaryTag palette = tag.getList("palette");
        List<Block> out = new ArrayList<>();
        for (BinaryTag t : tag.getList("blocks")) {
            CompoundBinaryTag block = (CompoundBinaryTag) t, state = palette.getCompound(block.getInt("state"));
            CompoundBinaryTag props = state.getCompound("Properties");
            List<String> p = new ArrayList<>();
            for (String key : props.keySet()) p.add(key + "=" + props.getString(key));
            ListBinaryTag pos = block.getList("pos");
            add(out, pos.getInt(0), pos.getInt(1), pos.getInt(2),
                    state.getString("Name") + (p.isEmpty() ? "" : "[" + String.join(",", p) + "]"));
        }
        return out;
    }

    private static void add(List<Block> out, int x, int y, int z, String state) {
        String id = ProgressTracker.id(state);
        if (!id.endsWith(":air") && !id.endsWith("_air") && !id.equals("minecraft:structure_void")) {
            out.add(new Block(x, y, z, state));
        }
    }
}
