/*
 * Exercises /host configure and the set-up tools it hands out, reading results straight from the
 * arenas.yml text the plugin writes. stored walks that YAML by a dotted key, kit decodes a saved
 * Base64 item array, name reduces a slot's item to its bare label, and saveKit scripts the whole
 * kit editor round trip. The tests use these helpers to check the point tools, the OITC position
 * list, the Spleef wand, saving kits and handing them out, and drop handling.
 */
package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

class ConfigureTest {

    /** A slot's item name without colours and the arrows around set-up tool names. */
    static String name(Harness h, String player, int slot) {
        ItemStack item = h.player(player).getInventory().getItem(slot);
        // Returns null for an empty slot; otherwise it removes colour codes and one leading "» "
        // or trailing " «", so arrow-wrapped tool names compare as their plain text.
        return item == null ? null : ChatColor.stripColor(item.getItemMeta().getDisplayName()).replaceAll("^\u00bb | \u00ab$", "");
    }

    @SuppressWarnings("unchecked")
    static Object stored(Harness h, String dottedKey) throws Exception {
        Object node = new Yaml().load(h.arenas());
        // Descends one key part at a time; a missing key at any level yields null instead of
        // throwing, which is how an unsaved Games.FFA.type.gapple reads as null.
        for (String key : dottedKey.split("\\.")) node = node == null ? null : ((Map<String, Object>) node).get(key);
        return node;
    }

    static ItemStack[] kit(Harness h, String key) throws Exception {
        // The stored string holds Base64 lines that decode to an int count followed by that many
        // serialised ItemStacks.
        BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64Coder.decodeLines((String) stored(h, key))));
        // The array is sized from the stored count, which is 36 for every inventory kit these
        // tests save.
        ItemStack[] items = new ItemStack[in.readInt()];
        for (int i = 0; i < items.length; i++) items[i] = (ItemStack) in.readObject();
        return items;
    }

    /** Opens the Save Kit editor with the kit tool in the given hotbar slot of a game's tools, fills it and presses Save. */
    static List<String> saveKit(Harness h, int menuSlot, int toolSlot, String... actions) {
        // Clearing first makes room for the configure menu's tools in the hotbar slots the caller
        // names.
        h.player("Steve").getInventory().clear();
        // The menu slot picks the game, hold selects the kit tool, and use opens the editor that
        // the caller's actions then fill.
        List<String> lines = new ArrayList<>(Arrays.asList("Steve /host configure", "Steve click " + menuSlot, "Steve hold " + toolSlot, "Steve use"));
        for (String action : actions) lines.add("Steve " + action);
        // Editor slot 4 is pressed last as Save, so every earlier action is included in the kit.
        lines.add("Steve click 4");
        return h.run(lines.toArray(new String[0]));
    }

    // /host configure needs ultrahost.manage; a game's icon hands out its tools and the spawn feather and closes the menu.
    @Test
    void configureNeedsManageAndAGameIconHandsOutItsToolsAndTheFeather() throws Exception {
        Harness h = new Harness().start();
        List<String> refused = h.run("join Alex", "Alex /host configure", "Alex inv");
        assertTrue(Harness.to("Alex", refused).contains("You don't have permission."), refused.toString());
        assertFalse(String.join("\n", refused).contains("[inv] open"));

        // Menu slot 2 is FFA: its six tools fill slots 0-5, the feather takes slot 6, and slot 7
        // stays empty.
        h.run("join Steve op", "Steve /host configure", "Steve click 2");
        assertEquals(Arrays.asList("[FFA] PreSpawn set", "[FFA] Position set", "[FFA] Spectator set", "[FFA] Center set",
                "[FFA] POT Kit set", "[FFA] Gapple Kit set", "Spawn set", null),
                Arrays.asList(name(h, "Steve", 0), name(h, "Steve", 1), name(h, "Steve", 2), name(h, "Steve", 3),
                        name(h, "Steve", 4), name(h, "Steve", 5), name(h, "Steve", 6), name(h, "Steve", 7)));
        assertFalse(h.text("Steve inv").contains("[inv] open"));
    }

    // Every single-use point tool of every game (and the feather) stores where it was used under its own key, then is used up.
    @Test
    void eachPointToolStoresItsLocationUnderItsOwnKey() throws Exception {
        Harness h = new Harness().start();
        h.run("join Steve op");
        // Each row holds the menu slot, the game, then one point name or null per hotbar tool;
        // null marks a kit or OITC position tool, and the feather sits in the slot after them.
        Object[][] games = {
                {1, "Sumo", "PreSpawn", "PositionOne", "PositionTwo", "Spectator", "Center"},
                {2, "FFA", "PreSpawn", "Position", "Spectator", "Center", null, null},
                {3, "1v1", "PreSpawn", "PositionOne", "PositionTwo", "Spectator", "Center", null, null},
                {4, "OITC", "PreSpawn", null, null, "Spectator", "Center", null},
                {5, "Spleef", "PreSpawn", "Position", "Spectator", "Center", null, null},
                {6, "Parkour", "PreSpawn", "Position", "Spectator", "Center", null},
                {7, "TNTTAG", "PreSpawn", "Position", "Spectator", "Center"}};
        for (Object[] game : games) {
            int menu = (Integer) game[0];
            h.player("Steve").getInventory().clear();
            h.run("Steve /host configure", "Steve click " + menu);
            for (int slot = 0; slot < game.length - 1; slot++)
                if (key(game, slot) != null) {
                    // Each tool is used at x = slot + 1, y 70 and z = menu slot, so a stored value
                    // shows which tool and game wrote it; Sumo's slot 2 tool stores
                    // world;3.0;70.0;1.0;0.0;0.0 under PositionTwo.
                    h.run("Steve move " + (slot + 1) + " 70 " + menu, "Steve hold " + slot, "Steve use");
                    // An empty slot afterwards shows that the single-use tool was consumed.
                    assertNull(h.player("Steve").getInventory().getItem(slot), key(game, slot));
                }
            // Checked only after all of a game's tools have run, so none of them overwrote another
            // tool's key.
            for (int slot = 0; slot < game.length - 1; slot++)
                if (key(game, slot) != null)
                    assertEquals("world;" + (slot + 1) + ".0;70.0;" + menu + ".0;0.0;0.0", stored(h, key(game, slot)), key(game, slot));
        }
    }

    /** The arenas.yml key of the tool in a hotbar slot of {menu slot, game, point names...}; the feather follows the game's tools. */
    static String key(Object[] game, int slot) {
        // For Sumo, whose row has 7 entries, slot 5 maps to Spawn and slot 0 maps to
        // Games.Sumo.PreSpawn.
        return slot + 2 == game.length ? "Spawn" : game[slot + 2] == null ? null : "Games." + game[1] + "." + game[slot + 2];
    }

    // The OITC add/remove tools and the Spleef wand stay in hand; add appends, remove drops the last, the wand stores the clicked blocks.
    @Test
    void oitcPositionToolsAndTheSpleefWandStayInHandAndStoreEachUse() throws Exception {
        Harness h = new Harness().start();
        // Menu slot 4 is OITC; slot 1 holds the add tool and slot 2 holds the remove tool.
        h.run("join Steve op", "Steve /host configure", "Steve click 4", "Steve hold 1");
        // Three adds and one remove leave the first two points, so remove drops the most recent
        // entry.
        h.run("Steve move 1 64 1", "Steve use", "Steve move 2 64 2", "Steve use", "Steve move 3 64 3", "Steve use", "Steve hold 2", "Steve use");
        assertEquals(Arrays.asList("world;1.0;64.0;1.0;0.0;0.0", "world;2.0;64.0;2.0;0.0;0.0"), stored(h, "Games.OITC.Positions"));
        assertEquals("[OITC] Position add", name(h, "Steve", 1));
        assertEquals("[OITC] Position remove", name(h, "Steve", 2));
        // Three more removes on a two-entry list leave an empty list under the key rather than a
        // missing one.
        h.run("Steve use", "Steve use", "Steve use");
        assertEquals(Arrays.asList(), stored(h, "Games.OITC.Positions"));

        h.player("Steve").getInventory().clear();
        h.run("Steve /host configure", "Steve click 5", "Steve hold 5");
        // A left click stores its block under area.z and a right click under area.x; the final use
        // without a block adds no third message.
        List<String> said = Harness.to("Steve", h.run("Steve use left 5 63 6", "Steve use right -4 60 9", "Steve use"));
        assertEquals(Arrays.asList("First location set!", "Second location set!"), said);
        assertEquals("world;5.0;63.0;6.0;0.0;0.0", stored(h, "Games.Spleef.area.z"));
        assertEquals("world;-4.0;60.0;9.0;0.0;0.0", stored(h, "Games.Spleef.area.x"));
        assertEquals("[Spleef] Snow Area set", name(h, "Steve", 5));
    }

    // Armour in slots 2,3,5,6 and items in 18-53 saved with the red pane come back on a player when FFA-Pot starts; filler panes stay put.
    @Test
    void savedKitIsHandedOutWhenItsGameStarts() throws Exception {
        Harness h = new Harness().arena("FFA", "PreSpawn", "Position", "Spectator", "Center").start();
        h.run("join Steve op");
        // Editor slots 2, 3, 5 and 6 take armour, and slots 18 onward take inventory items; click
        // 0 is the red pane that saves the kit as the pot type.
        List<String> saved = saveKit(h, 2, 4, "put 2 DIAMOND_HELMET", "put 3 IRON_CHESTPLATE", "put 5 IRON_LEGGINGS", "put 6 DIAMOND_BOOTS",
                "put 18 DIAMOND_SWORD", "put 19 GOLDEN_APPLE 5", "put 53 ARROW 3", "click 0");
        assertTrue(Harness.to("Steve", saved).contains("Kit Saved!"), saved.toString());
        // The gapple key stays unset, so the red pane saved only the pot kit.
        assertEquals(null, stored(h, "Games.FFA.type.gapple"));
        assertFalse(h.text("Steve inv").contains("STAINED_GLASS_PANE"), "a filler pane was taken");

        h.player("Steve").getInventory().clear();
        h.host("Steve", "FFA-Pot", 2);
        h.join("Alex", "Bob");
        h.run("Steve /host forcestart", "wait 15");
        List<String> inv = h.run("Alex inv");
        // Editor slots map to inventory slots minus 18: slot 18 becomes 0, 19 becomes 1 and 53
        // becomes 35.
        for (String line : new String[]{"slot 0: DIAMOND_SWORD x1", "slot 1: GOLDEN_APPLE x5", "slot 35: ARROW x3", "helmet: DIAMOND_HELMET x1",
                "chestplate: IRON_CHESTPLATE x1", "leggings: IRON_LEGGINGS x1", "boots: DIAMOND_BOOTS x1"})
            assertTrue(inv.contains("[inv] " + line), line + " in " + inv);
    }

    // Each of the six kit tools saves into its own game's keys.
    @Test
    void eachKitToolSavesItsOwnKit() throws Exception {
        Harness h = new Harness().start();
        h.run("join Steve op");
        // Each row holds the menu slot, the kit tool's hotbar slot, the kit key and the item
        // placed in editor slot 18.
        Object[][] kits = {{2, 4, "Games.FFA.type.pot.kit", Material.STONE}, {2, 5, "Games.FFA.type.gapple.kit", Material.APPLE},
                {3, 5, "Games.1v1.type.pot.kit", Material.BREAD}, {3, 6, "Games.1v1.type.gapple.kit", Material.BOW},
                {4, 5, "Games.OITC.kit", Material.ARROW}, {5, 4, "Games.Spleef.kit", Material.SNOW_BALL}};
        for (Object[] k : kits) {
            saveKit(h, (Integer) k[0], (Integer) k[1], "put 18 " + k[3], "put 3 IRON_CHESTPLATE");
            assertEquals(k[3], kit(h, k[2] + ".inventory")[0].getType(), (String) k[2]);
            // The inventory part is stored as 36 entries even though only one slot was filled.
            assertEquals(36, kit(h, k[2] + ".inventory").length);
            assertTrue(Arrays.asList(kit(h, k[2] + ".armor")).contains(new ItemStack(Material.IRON_CHESTPLATE)), (String) k[2]);
        }
    }

    // The editor's armour slots mean the same piece in every kit (slot 2 helmet ... slot 6 boots, as FFA and 1v1 read them).
    @Test
    void armourSlotsMeanTheSamePieceInEveryKit() throws Exception {
        Harness h = new Harness().start();
        h.run("join Steve op");
        Object[][] kits = {{2, 4, "Games.FFA.type.pot.kit"}, {3, 6, "Games.1v1.type.gapple.kit"}, {4, 5, "Games.OITC.kit"}, {5, 4, "Games.Spleef.kit"}};
        for (Object[] k : kits) {
            saveKit(h, (Integer) k[0], (Integer) k[1], "put 2 DIAMOND_HELMET", "put 6 DIAMOND_BOOTS");
            ItemStack[] armour = kit(h, k[2] + ".armor");
            // The stored armour array is boots first: editor slot 2 ends at index 3 and slot 6 at
            // index 0.
            assertEquals(new ItemStack(Material.DIAMOND_HELMET), armour[3], (String) k[2]);
            assertEquals(new ItemStack(Material.DIAMOND_BOOTS), armour[0], (String) k[2]);
        }
    }

    /**
     * Records each dropped item entity in order, so the test can check afterwards whether the
     * plugin removed it.
     */
    public static class Drops implements Listener {
        final List<Item> items = new ArrayList<>();

        @EventHandler
        public void onDrop(PlayerDropItemEvent event) {
            items.add(event.getItemDrop());
        }
    }

    // A dropped set-up tool or feather vanishes; a spectator's leave bed and players head cannot be dropped.
    @Test
    void droppedSetupToolsVanishAndSpectatorItemsCannotBeDropped() throws Exception {
        Harness h = new Harness().arena("FFA", "PreSpawn", "Position", "Spectator", "Center").start();
        Drops drops = new Drops();
        // Registered under the UltraHost plugin so that it sees the same drop events as the
        // plugin's own listeners.
        Bukkit.getPluginManager().registerEvents(drops, Bukkit.getPluginManager().plugins.get("UltraHost"));
        // Drops happen in order: the tool in slot 0, the feather in slot 6, then plain stone,
        // giving list indices 0, 1 and 2.
        h.run("join Steve op", "Steve /host configure", "Steve click 2", "Steve drop", "Steve hold 6", "Steve drop", "Steve give STONE", "Steve hold 0", "Steve drop");
        assertEquals(3, drops.items.size());
        assertTrue(drops.items.get(0).isDead() && drops.items.get(1).isDead(), "tool and feather vanish");
        assertFalse(drops.items.get(2).isDead(), "other items stay");
        // a tool dropped from the inventory window (the server takes it out of its slot, then fires the drop)
        // vanishes and leaves the held item alone
        h.run("Steve give STONE", "Steve hold 0");
        ItemStack tool = h.player("Steve").getInventory().getItem(1);
        // Emptying slot 1 before firing the event by hand mirrors a drop from the inventory window
        // while stone stays held.
        h.player("Steve").getInventory().setItem(1, null);
        Bukkit.getPluginManager().callEvent(new PlayerDropItemEvent(h.player("Steve"), new Item(tool, h.player("Steve").getLocation())));
        assertTrue(drops.items.get(3).isDead(), "tool vanishes");
        assertEquals(new ItemStack(Material.STONE), h.player("Steve").getItemInHand(), "held item stays");

        // Saving with no actions stores an empty pot kit, which is enough for FFA-Pot to start.
        saveKit(h, 2, 4);
        h.player("Steve").getInventory().clear();
        h.host("Steve", "FFA-Pot", 2);
        h.join("Alex", "Bob", "Carl");
        // After dying, Carl tries to drop the items in slots 8 and 0, and the following checks
        // show both are still there.
        h.run("Steve /host forcestart", "wait 15", "Carl die", "Carl hold 8", "Carl drop", "Carl hold 0", "Carl drop");
        assertEquals("Leave", name(h, "Carl", 8));
        assertEquals("Players", name(h, "Carl", 0));
    }
}
