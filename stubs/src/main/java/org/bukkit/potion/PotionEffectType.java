// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.potion;

public class PotionEffectType {
    /**
     * Only two of Bukkit's effect types exist here.
     */
    public static final PotionEffectType SPEED = new PotionEffectType("SPEED"), INVISIBILITY = new PotionEffectType("INVISIBILITY");
    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    public String getName() { return name; }
}
