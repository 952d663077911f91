package io.renvovex.core.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.renvovex.core.placement.Placement.Block;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SchematicLibraryTest {
    @TempDir
    Path dir;

    void write(String name, CompoundBinaryTag tag) throws IOException {
        BinaryTagIO.writer().write(tag, dir.resolve(name), BinaryTagIO.Compression.GZIP);
    }

    static CompoundBinaryTag.Builder compound() { return CompoundBinaryTag.builder(); }

    @Test
    void readsSpongeVersionsTwoAndThree() throws IOException {
        CompoundBinaryTag palette = compound().putInt("minecraft:air", 0).putInt("minecraft:stone", 1)
                .putInt("minecraft:gold_block", 300).build();
        // 2 wide, 1 long, 2 high: air and stone below, gold (an index of two bytes) and stone above.
        byte[] data = {0, 1, (byte) 0xAC, 0x02, 1};
        write("v2.schem", compound().putInt("Version", 2).putShort("Width", (short) 2).putShort("Height", (short) 2)
                .putShort("Length", (short) 1).put("Palette", palette).putByteArray("BlockData", data).build());
        write("v3.schem", compound().put("Schematic", compound().putInt("Version", 3).putShort("Width", (short) 2)
                .putShort("Height", (short) 2).putShort("Length", (short) 1)
                .put("Blocks", compound().put("Palette", palette).putByteArray("Data", data).build()).build()).build());
        List<Block> expected = List.of(new Block(1, 0, 0, "minecraft:stone"), new Block(0, 1, 0, "minecraft:gold_block"),
                new Block(1, 1, 0, "minecraft:stone"));
        SchematicLibrary library = new SchematicLibrary(dir);
        assertEquals(expected, library.read("v2.schem"));
        assertEquals(expected, library.read("v3.schem"));
    }

    @Test
    void readsStructureBlocksWithTheirProperties() throws IOException {
        ListBinaryTag palette = ListBinaryTag.builder().add(compound().putString("Name", "minecraft:air").build())
                .add(compound().putString("Name", "minecraft:oak_log")
                        .put("Properties", compound().putString("axis", "x").build()).build()).build();
        ListBinaryTag blocks = ListBinaryTag.builder().add(block(0, 0, 0, 0)).add(block(2, 1, 0, 1)).build();
        write("log.nbt", compound().put("palette", palette).put("blocks", blocks).build());
        assertEquals(List.of(new Block(2, 1, 0, "minecraft:oak_log[axis=x]")), new SchematicLibrary(dir).read("log.nbt"));
    }

    static CompoundBinaryTag block(int x, int y, int z, int state) {
        ListBinaryTag pos = ListBinaryTag.builder().add(IntBinaryTag.intBinaryTag(x)).add(IntBinaryTag.intBinaryTag(y))
                .add(IntBinaryTag.intBinaryTag(z)).build();
        return compound().put("pos", pos).putInt("state", state).build();
    }
}
