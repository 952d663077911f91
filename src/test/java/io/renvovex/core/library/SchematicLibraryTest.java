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

/**
 * Checks that SchematicLibrary turns a gzipped NBT file into a list of non-air blocks, for Sponge
 * schematics of versions 2 and 3 and for structure files. read writes the given tag to the
 * temporary folder and reads it back by name; size gives a box 2 wide, 2 high and 1 long.
 */
class SchematicLibraryTest {
    @TempDir
    Path dir;

    List<Block> read(String name, CompoundBinaryTag.Builder tag) throws IOException {
        BinaryTagIO.writer().write(tag.build(), dir.resolve(name), BinaryTagIO.Compression.GZIP);
        return new SchematicLibrary(dir).read(name);
    }

    static CompoundBinaryTag.Builder size(CompoundBinaryTag.Builder tag) {
        return tag.putShort("Width", (short) 2).putShort("Height", (short) 2).putShort("Length", (short) 1);
    }

    @Test
    void readsSpongeVersionsTwoAndThree() throws IOException {
        CompoundBinaryTag palette = CompoundBinaryTag.builder().putInt("minecraft:air", 0).putInt("minecraft:stone", 1)
                .putInt("minecraft:gold_block", 300).build();
        // Air and stone below, gold (an index of two bytes) and stone above.
        byte[] data = {0, 1, (byte) 0xAC, 0x02, 1};
        // The data holds palette indexes as varints. 0xAC has its high bit set, so the next byte
        // continues it: 0x2C + 2 × 128 = 300, which is gold. With width 2 and length 1, the four
        // indexes fill x first and then y, and the air at index 0 yields no block.
        List<Block> expected = List.of(new Block(1, 0, 0, "minecraft:stone"), new Block(0, 1, 0, "minecraft:gold_block"),
                new Block(1, 1, 0, "minecraft:stone"));
        assertEquals(expected, read("v2.schem", size(CompoundBinaryTag.builder()).put("Palette", palette).putByteArray("BlockData", data)));
        // Version 3 nests the box under Schematic and puts the palette and the data, here named
        // Data, in a Blocks compound.
        CompoundBinaryTag blocks = CompoundBinaryTag.builder().put("Palette", palette).putByteArray("Data", data).build();
        assertEquals(expected, read("v3.schem", CompoundBinaryTag.builder().put("Schematic",
                size(CompoundBinaryTag.builder()).put("Blocks", blocks).build())));
    }

    @Test
    void readsStructureBlocksWithTheirProperties() throws IOException {
        ListBinaryTag palette = ListBinaryTag.builder().add(CompoundBinaryTag.builder().putString("Name", "minecraft:air").build())
                .add(CompoundBinaryTag.builder().putString("Name", "minecraft:oak_log")
                        .put("Properties", CompoundBinaryTag.builder().putString("axis", "x").build()).build()).build();
        ListBinaryTag blocks = ListBinaryTag.builder().add(block(0, 0)).add(block(2, 1)).build();
        // The palette is a list indexed by state. The block at 0 0 0 with state 0 is air and is
        // dropped; the one at 2 2 2 gets oak_log with its property in brackets.
        assertEquals(List.of(new Block(2, 2, 2, "minecraft:oak_log[axis=x]")),
                read("log.nbt", CompoundBinaryTag.builder().put("palette", palette).put("blocks", blocks)));
    }

    /** A block at n n n. */
    static CompoundBinaryTag block(int n, int state) {
        IntBinaryTag i = IntBinaryTag.intBinaryTag(n);
        return CompoundBinaryTag.builder().put("pos", ListBinaryTag.builder().add(i).add(i).add(i).build()).putInt("state", state).build();
    }
}
