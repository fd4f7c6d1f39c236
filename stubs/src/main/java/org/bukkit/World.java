// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.block.Block;

public class World {
    private final String name;
    /** Blocks that are not AIR, by "x,y,z". */
    public final Map<String, Material> blocks = new HashMap<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
}
