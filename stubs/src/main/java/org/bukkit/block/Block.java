// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public int getY() { return y; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return world.blocks.getOrDefault(x + "," + y + "," + z, Material.AIR); }

    /**
     * Unlike Bukkit, no physics runs here; only the stored type changes.
     */
    public void setType(Material type) {
        if (type == Material.AIR) world.blocks.remove(x + "," + y + "," + z);
        else world.blocks.put(x + "," + y + "," + z, type);
    }
}
