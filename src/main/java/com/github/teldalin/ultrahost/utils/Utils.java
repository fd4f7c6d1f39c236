/*
 * Static helpers for a Bukkit plugin: '&' colour-code translation, string round-trips for
 * locations and item arrays, server-version checks that choose material and sound constants by
 * name, inventory emptiness tests, the arena spawn point and a per-player cooldown table. Each
 * deserializer reads exactly the format its serializer writes. All three version checks parse
 * Bukkit.getBukkitVersion() the same way and feed materialByVersion and soundByVersion. The static
 * cooldown map is shared state: setCooldownOfPlayer fills it and schedules a repeating task that
 * counts it down through getCooldown and setCooldown.
 */
package com.github.teldalin.ultrahost.utils;

import com.github.teldalin.ultrahost.ConfigHandler;
import com.github.teldalin.ultrahost.UltraHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class Utils {

    /**
     * Remaining cooldown in milliseconds, keyed by player UUID; setCooldown keeps only positive
     * values here, so a missing key means no cooldown.
     */
    private static final Map<UUID, Long> cooldown = new HashMap<>();

    public static String translate(String toColor) {
        return ChatColor.translateAlternateColorCodes('&', toColor);
    }

    /**
     * Reads the "world;x;y;z;pitch;yaw" form that serialize(Location) writes, with pitch at index
     * 4 and yaw at index 5. For example, "world;10.5;64.0;-3.0;0.0;90.0" gives x 10.5, y 64, z -3,
     * pitch 0 and yaw 90. Fewer than six fields throws ArrayIndexOutOfBoundsException, and a
     * non-numeric field throws NumberFormatException.
     */
    public static Location deserialize(String s) {
        String[] st = s.split(";");
        Location loc = new Location(Bukkit.getWorld(st[0]),
                Double.parseDouble(st[1]),
                Double.parseDouble(st[2]),
                Double.parseDouble(st[3]));
        loc.setPitch(Float.parseFloat(st[4]));
        loc.setYaw(Float.parseFloat(st[5]));
        return loc;
    }

    public static String serialize(Location l) {
        // The world name is the first field, so a name containing ';' would shift every later
        // field when deserialize splits the string.
        return l.getWorld().getName() + ";" + l.getX() + ";" + l.getY() + ";" + l.getZ() + ";" + l.getPitch() + ";" + l.getYaw();
    }

    /**
     * Writes the array length first so deserializeItemStack knows how many objects to read back.
     * Each slot, including null ones, becomes one object. Any failure is rethrown unchecked as
     * IllegalStateException.
     */
    public static String serialize(ItemStack[] items) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream objectOutput = new BukkitObjectOutputStream(outputStream);

            objectOutput.writeInt(items.length);

            for (ItemStack itemStack : items) objectOutput.writeObject(itemStack);

            // Closing flushes the object stream into the byte buffer; reading toByteArray before
            // this could miss buffered bytes.
            objectOutput.close();

            return Base64Coder.encodeLines(outputStream.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException("Unable to save item stacks.", e);
        }
    }

    /**
     * Reverses serialize(ItemStack[]): it decodes the Base64, reads the count, then reads that
     * many objects in order. On IOException or ClassNotFoundException it prints the trace and
     * returns null, so callers must handle null. Other exceptions are not caught.
     */
    public static ItemStack[] deserializeItemStack(String data) {

        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(data));
            BukkitObjectInputStream objectInput = new BukkitObjectInputStream(inputStream);
            ItemStack[] items = new ItemStack[objectInput.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (ItemStack) objectInput.readObject();
            }
            objectInput.close();
            return items;
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds a new list and leaves the input list unchanged.
     */
    public static List<String> translate(List<String> input) {
        List<String> ret = new ArrayList<>();
        for (String line : input) {
            ret.add(ChatColor.translateAlternateColorCodes('&', line));
        }
        return ret;
    }

    public static boolean isOldVersion() {
        String[] split = Bukkit.getBukkitVersion().split("\\.");
        // Example: "1.8.8-R0.1-SNAPSHOT" splits on '.' into "1", "8", "8-R0" and "1-SNAPSHOT". The
        // text before the '-' in the fourth part is "1", so the result is "1_8_R1", which starts
        // with "1_8". The version string needs at least four dot-separated parts, otherwise
        // split[3] throws.
        String serverVersion = split[0] + "_" + split[1] + "_R" + split[3].split("\\-")[0];
        return serverVersion.startsWith("1_7") || serverVersion.startsWith("1_8") || serverVersion.startsWith("v1_7") || serverVersion.startsWith("v1_8");
    }

    public static boolean is115() {
        String[] split = Bukkit.getBukkitVersion().split("\\.");
        // Same parsing as isOldVersion, matching only a "1_15" prefix.
        String serverVersion = split[0] + "_" + split[1] + "_R" + split[3].split("\\-")[0];
        return serverVersion.startsWith("1_15") || serverVersion.startsWith("v1_15");
    }

    public static boolean is12() {
        String[] split = Bukkit.getBukkitVersion().split("\\.");
        // Same parsing as isOldVersion, matching only a "1_12" prefix.
        String serverVersion = split[0] + "_" + split[1] + "_R" + split[3].split("\\-")[0];
        return serverVersion.startsWith("1_12") || serverVersion.startsWith("v1_12");
    }

    /**
     * Maps a case-insensitive key to a Material, testing old versions first, then 1.12, then 1.15;
     * every other version takes the final else. For example, "water" gives STATIONARY_WATER on
     * 1.12, WATER on 1.15 and LEGACY_STATIONARY_WATER on any other newer version. Names are
     * resolved at run time with valueOf, so a constant missing from the running server throws
     * IllegalArgumentException only when its branch runs. Unknown keys return null.
     */
    public static Material materialByVersion(String material) {
        if (material.equalsIgnoreCase("WATER")) {
            if (isOldVersion()) {
                return Material.valueOf("STATIONARY_WATER");
            } else if (is12()) {
                return Material.valueOf("STATIONARY_WATER");
            } else if (is115()) {
                return Material.valueOf("WATER");
            } else {
                return Material.valueOf("LEGACY_STATIONARY_WATER");
            }
        } else if (material.equalsIgnoreCase("SNOW")) {
            if (isOldVersion()) {
                return Material.valueOf("SNOW_BALL");
            } else if (is12()) {
                return Material.valueOf("SNOW_BALL");
            } else if (is115()) {
                return Material.valueOf("SNOWBALL");
            } else {
                return Material.valueOf("SNOWBALL");
            }
        } else if (material.equalsIgnoreCase("IRON_PLATE")) {
            if (isOldVersion()) {
                return Material.valueOf("IRON_PLATE");
            } else if (is12()) {
                return Material.valueOf("IRON_PLATE");
            } else if (is115()) {
                return Material.valueOf("LEGACY_IRON_PLATE");
            } else {
                return Material.valueOf("LEGACY_IRON_PLATE");
            }
        } else if (material.equalsIgnoreCase("GOLD_PLATE")) {
            if (isOldVersion()) {
                return Material.valueOf("GOLD_PLATE");
            } else if (is12()) {
                return Material.valueOf("GOLD_PLATE");
            } else if (is115()) {
                return Material.valueOf("LEGACY_GOLD_PLATE");
            } else {
                return Material.valueOf("LEGACY_GOLD_PLATE");
            }
        } else if (material.equalsIgnoreCase("SKULL")) {
            if (isOldVersion()) {
                return Material.valueOf("SKULL_ITEM");
            } else if (is12()) {
                return Material.valueOf("SKULL_ITEM");
            } else if (is115()) {
                return Material.valueOf("LEGACY_SKULL_ITEM");
            } else {
                return Material.valueOf("LEGACY_SKULL_ITEM");
            }
        } else if (material.equalsIgnoreCase("PANEL")) { //Stained Glass Panel
            if (isOldVersion()) {
                return Material.valueOf("STAINED_GLASS_PANE");
            } else if (is12()) {
                return Material.valueOf("STAINED_GLASS_PANE");
            } else if (is115()) {
                return Material.valueOf("LEGACY_STAINED_GLASS_PANE");
            } else {
                return Material.valueOf("LEGACY_STAINED_GLASS_PANE");
            }
        } else if (material.equalsIgnoreCase("LEASH")) {
            if (isOldVersion()) {
                return Material.valueOf("LEASH");
            } else if (is12()) {
                return Material.valueOf("LEASH");
            } else if (is115()) {
                return Material.valueOf("LEGACY_LEASH");
            } else {
                return Material.valueOf("LEGACY_LEASH");
            }
        } else if (material.equalsIgnoreCase("SHOVEL")) {
            if (isOldVersion()) {
                return Material.valueOf("DIAMOND_SPADE");
            } else if (is12()) {
                return Material.valueOf("DIAMOND_SPADE");
            } else if (is115()) {
                return Material.valueOf("DIAMOND_SHOVEL");
            } else {
                return Material.valueOf("DIAMOND_SHOVEL");
            }
        }
        return null;
    }

    /**
     * Only the old-version branch uses different names; 1.12, 1.15 and every other version resolve
     * to the same ENTITY_* constants. Unknown keys return null, and valueOf throws if the name is
     * absent on the running server.
     */
    public static Sound soundByVersion(String sound) {
        if (sound.equalsIgnoreCase("BREAK")) {
            if (isOldVersion()) {
                return Sound.valueOf("ITEM_BREAK");
            } else if (is115()) {
                return Sound.valueOf("ENTITY_ITEM_BREAK");
            } else if (is12()) {
                return Sound.valueOf("ENTITY_ITEM_BREAK");
            } else {
                return Sound.valueOf("ENTITY_ITEM_BREAK");
            }
        } else if (sound.equalsIgnoreCase("EXPLODE")) {
            if (isOldVersion()) {
                return Sound.valueOf("EXPLODE");
            } else if (is12()) {
                return Sound.valueOf("ENTITY_GENERIC_EXPLODE");
            } else if (is115()) {
                return Sound.valueOf("ENTITY_GENERIC_EXPLODE");
            } else {
                return Sound.valueOf("ENTITY_GENERIC_EXPLODE");
            }
        } else if (sound.equalsIgnoreCase("HIT")) {
            if (isOldVersion()) {
                return Sound.valueOf("SUCCESSFUL_HIT");
            } else if (is12()) {
                return Sound.valueOf("ENTITY_ARROW_HIT");
            } else if (is115()) {
                return Sound.valueOf("ENTITY_ARROW_HIT");
            } else {
                return Sound.valueOf("ENTITY_ARROW_HIT");
            }
        }
        return null;
    }

    /**
     * Null slots and AIR both count as empty. Armour slots are checked only when checkArmour is
     * true and the inventory is a PlayerInventory. The main contents are scanned first and return
     * false at the first filled slot, so armour is checked only when every content slot is empty.
     */
    public static boolean isEmpty(Inventory inventory, boolean checkArmour) {
        boolean result = true;
        for (ItemStack content : inventory.getContents())
            if (content != null && content.getType() != Material.AIR) {
                result = false;
                break;
            }
        if (!result)
            return false;
        if (checkArmour && inventory instanceof PlayerInventory)
            for (ItemStack armorContent : ((PlayerInventory) inventory).getArmorContents())
                if (armorContent != null && armorContent.getType() != Material.AIR) {
                    result = false;
                    break;
                }
        return result;
    }

    public static Location getSpawnLocation() {
        // Relies on "Spawn" having been written by setSpawnLocation; the stored string must be in
        // the six-field form that deserialize expects.
        return Utils.deserialize(UltraHost.getInstance().getArena().getString("Spawn"));
    }

    public static void setSpawnLocation(Location location) {
        UltraHost.getInstance().getArena().set("Spawn", Utils.serialize(location));
        // The value set above is only in memory until this save writes the arenas config.
        ConfigHandler.Configs.ARENAS.saveConfig();
    }

    /**
     * Players with the bypass permission get setCooldown(player, 0), which removes any entry, and
     * no countdown task is started.
     */
    public static void setCooldownOfPlayer(Player player) {
        if (player.hasPermission("ultrahost.bypass.cooldown")) {
            setCooldown(player, 0);
            return;
        }
        // Counts the cooldown set below down by one second each second, until it is gone.
        new BukkitRunnable() {
            @Override
            public void run() {
                long timeLeft = getCooldown(player);
                setCooldown(player, timeLeft - 1000L);
                // timeLeft is read before the subtraction, so the task stops on the tick that
                // takes the value to 0 or below, which setCooldown turns into removal. For
                // example, 120000 ms falls to 119000, 118000 and so on, and is removed on the
                // 120th run. A missing entry reads 0, so that run stores nothing and cancels.
                if (timeLeft <= 1000L) cancel();
            }
        }.runTaskTimer(UltraHost.getInstance(), 20L, 20L);
        // Entries are "permission:minutes"; the first one the player holds wins
        for (String list : UltraHost.getInstance().getConfig().getStringList("Cooldowns.cooldowns")) {
            String[] split = list.split(":");

            if (player.hasPermission(split[0])) {
                // For example, "ultrahost.vip:5" gives 300000 ms. An entry without ':' throws on
                // split[1], and a non-integer minute count throws NumberFormatException.
                setCooldown(player, TimeUnit.MINUTES.toMillis(Integer.parseInt(split[1])));
                return;
            }
        }
        // This is the fallback only when no listed permission matched; the countdown task started
        // above then decrements this value.
        setCooldown(player, TimeUnit.MINUTES.toMillis(UltraHost.getInstance().getConfig().getInt("Cooldowns.default")));
    }

    public static Long getCooldown(OfflinePlayer player) {
        // Players without an entry read as 0, the same as a removed cooldown. Offline players are
        // read by their id too.
        return cooldown.getOrDefault(player.getUniqueId(), 0L);
    }

    /**
     * Any value below 1, including 0 and negatives from the countdown, deletes the entry rather
     * than storing it. This keeps the map free of expired players.
     */
    public static void setCooldown(Player player, long time) {
        if (time < 1) {
            cooldown.remove(player.getUniqueId());
        } else {
            cooldown.put(player.getUniqueId(), time);
        }
    }

    /**
     * Returns the live map itself, so changes a caller makes alter the cooldowns that the
     * countdown tasks read and write.
     */
    public static Map<UUID, Long> getCooldown() {
        return cooldown;
    }
}
