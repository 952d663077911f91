package io.renvovex.core.project;

import com.google.gson.Gson;
import io.renvovex.core.placement.Placement.Block;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * A BlockDesigner project (.bdp): JSON with its layers in order, each with a name, whether it is
 * visible, and its blocks, as in
 * {"layers":[{"name":"Walls","visible":true,"blocks":[{"x":0,"y":0,"z":0,"id":"minecraft:stone"}]}]}.
 */
public final class BdProject {
    public record Info(List<LayerInfo> layers) {}

    public record LayerInfo(String name, boolean visible, List<Block> blocks) {}

    private BdProject() {}

    public static Info readInfo(Path path) throws IOException {
        return new Gson().fromJson(Files.readString(path), Info.class);
    }

    /** The blocks of the visible layers: hidden layers are not placed. */
    public static List<Block> read(Path path) throws IOException {
        return readInfo(path).layers().stream().filter(LayerInfo::visible).flatMap(l -> l.blocks().stream()).toList();
    }
}
