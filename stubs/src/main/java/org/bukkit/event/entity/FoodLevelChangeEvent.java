// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class FoodLevelChangeEvent extends Event {
    private final Entity entity;
    /**
     * Final here; Bukkit's event also has setFoodLevel.
     */
    private final int level;

    public FoodLevelChangeEvent(Entity entity, int level) { this.entity = entity; this.level = level; }

    public Entity getEntity() { return entity; }
    public int getFoodLevel() { return level; }
}
