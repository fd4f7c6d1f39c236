// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import standin.StandInServer;

public class Player extends Entity implements CommandSender, OfflinePlayer, ProjectileSource {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Set<Player> hidden = new HashSet<>();
    private final Spigot spigot = new Spigot();
    private Location location, compassTarget;
    private double health = 20, lastDamage;
    private int food = 20;
    private float fallDistance;
    private boolean allowFlight, flying;
    private GameMode gameMode = GameMode.SURVIVAL;
    /** Server side: operator flag, granted permissions, the open top inventory, teleports so far. */
    public boolean op;
    public final Set<String> permissions = new HashSet<>();
    public Inventory open;
    public int teleports;

    public Player(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() { return name; }
    public String getDisplayName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public Player getPlayer() { return this; }
    public Server getServer() { return server; }
    /**
     * Op grants every permission here; Bukkit follows each registered permission's default, so ops
     * are denied one whose default is false.
     */
    public boolean hasPermission(String perm) { return op || permissions.contains(perm); }

    public void sendMessage(String message) {
        // Each line, colours stripped, goes to server.print with a [name] prefix; Bukkit sends the
        // message to the player's client instead.
        for (String line : message.split("\n")) server.print("[" + name + "] " + ChatColor.stripColor(line));
    }

    @Override
    public Location getLocation() { return location.clone(); }

    public boolean teleport(Location to) {
        closeInventory();
        moveTo(to);
        teleports++;
        return true;
    }

    /** Server side: walking, which unlike a teleport keeps the open inventory. */
    public void moveTo(Location to) { location = to.clone(); }

    public boolean teleport(Entity to) { return teleport(to.getLocation()); }

    public double getHealth() { return health; }
    /**
     * Takes any value, and 0 kills no one; Bukkit throws for health outside 0 to the max health.
     */
    public void setHealth(double health) { this.health = health; }
    public double getLastDamage() { return lastDamage; }
    public void setLastDamage(double damage) { lastDamage = damage; }
    public int getFoodLevel() { return food; }
    public void setFoodLevel(int food) { this.food = food; }
    public float getFallDistance() { return fallDistance; }
    public void setFallDistance(float distance) { fallDistance = distance; }
    public boolean getAllowFlight() { return allowFlight; }
    public boolean isFlying() { return flying; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }

    public void setAllowFlight(boolean allow) {
        allowFlight = allow;
        if (!allow) flying = false;
    }

    public void setFlying(boolean fly) {
        if (fly && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = fly;
    }

    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public boolean addPotionEffect(PotionEffect effect) {
        if (effects.containsKey(effect.getType())) return false;
        effects.put(effect.getType(), effect);
        return true;
    }

    public void hidePlayer(Player p) { hidden.add(p); }
    public void showPlayer(Player p) { hidden.remove(p); }
    public boolean canSee(Player p) { return !hidden.contains(p); }

    /**
     * Returns only online players, never items or other entities, which Bukkit would also return.
     */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) {
            Location l = p.location;
            if (p != this && l.getWorld() == location.getWorld() && Math.abs(l.getX() - location.getX()) <= x
                    && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z) near.add(p);
        }
        return near;
    }

    public Location getCompassTarget() { return compassTarget; }
    public void setCompassTarget(Location target) { compassTarget = target.clone(); }
    /**
     * Does nothing here; Bukkit plays the sound to this player's client.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { }
    public void updateInventory() { }
    public PlayerInventory getInventory() { return inventory; }
    public ItemStack getItemInHand() { return inventory.getItemInHand(); }
    public void setItemInHand(ItemStack item) { inventory.setItemInHand(item); }

    public void openInventory(Inventory inv) {
        closeInventory();
        InventoryOpenEvent e = new InventoryOpenEvent(this, inv);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled()) open = inv;
    }

    public void closeInventory() {
        Inventory inv = open;
        if (inv == null) return;
        open = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(this, inv));
    }

    public Spigot spigot() { return spigot; }

    public static class Spigot {
        private boolean collides = true;

        public boolean getCollidesWithEntities() { return collides; }
        public void setCollidesWithEntities(boolean collides) { this.collides = collides; }
    }
}
