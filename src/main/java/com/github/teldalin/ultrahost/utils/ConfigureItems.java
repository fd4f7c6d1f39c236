/*
 * Builds the setup tools handed out for each game type's arena configuration, plus a spawn tool
 * and two spectator items, and controls what happens when they are dropped. Every getter builds
 * fresh stacks through CreateItem. The drop listener recognises a tool by comparing the dropped
 * stack with newly built copies, so each getter both creates a tool and defines what the listener
 * matches. Setup tools that are dropped vanish with a break sound, while the spectator items
 * cannot be dropped at all.
 */
package com.github.teldalin.ultrahost.utils;

import com.github.teldalin.ultrahost.UltraHost;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;

public class ConfigureItems implements Listener {

    /**
     * Constructing an instance registers it with Bukkit as a listener for the plugin, so
     * onDropEventItem receives drops with no further call.
     */
    public ConfigureItems(UltraHost plugin) {
        Bukkit.getPluginManager().registerEvents(this,plugin);
    }

    /**
     * Five Sumo tools, in this order: prespawn, two fighter positions, spectator and center. Each
     * is one item with damage 0.
     */
    public ItemStack[] getSumoItems() {
        ItemStack[] items = new ItemStack[5];
        // The name "&8> &7[&bSumo&7] &bPreSpawn set &8<" has its & codes turned into colours by
        // CreateItem, and > and < become » and «, so it shows as "» [Sumo] PreSpawn set «".
        items[0] = new CreateItem(Material.DIAMOND,1,0)
                .setName("&8> &7[&bSumo&7] &bPreSpawn set &8<")
                .addLore("&fRight click to set prespawn location")
                .create();
        // The leash material comes from Utils.materialByVersion("LEASH") rather than a Material
        // constant. Positions 1 and 2 share that material and differ only by name and lore, which
        // is enough for ItemStack.equals to tell them apart.
        items[1] = new CreateItem(Utils.materialByVersion("LEASH"),1,0)
                .setName("&8> &7[&bSumo&7] &bPosition 1 set &8<")
                .addLore("&fRight click to set first position location")
                .create();
        items[2] = new CreateItem(Utils.materialByVersion("LEASH"),1,0)
                .setName("&8> &7[&bSumo&7] &bPosition 2 set &8<")
                .addLore("&fRight click to set second position location")
                .create();
        items[3] = new CreateItem(Material.REDSTONE,1,0)
                .setName("&8> &7[&bSumo&7] &bSpectator set &8<")
                .addLore("&fRight click to set spectator location")
                .create();
        items[4] = new CreateItem(Material.BEACON,1,0)
                .setName("&8> &7[&bSumo&7] &bCenter set &8<")
                .addLore("&fRight click to set center location")
                .create();
        return items;
    }

    /**
     * Six FFA tools. Unlike Sumo, FFA has a single position, and it adds two kit-mode tools.
     */
    public ItemStack[] getFFAItems() {
        ItemStack[] items = new ItemStack[6];
        items[0] = new CreateItem(Material.DIAMOND,1,0)
                .setName("&8> &7[&eFFA&7] &ePreSpawn set &8<")
                .addLore("&fRight click to set prespawn location")
                .create();
        items[1] = new CreateItem(Material.DIAMOND_SWORD,1,0)
                .setName("&8> &7[&eFFA&7] &ePosition set &8<")
                .addLore("&fRight click to set first position location")
                .create();
        items[2] = new CreateItem(Material.REDSTONE,1,0)
                .setName("&8> &7[&eFFA&7] &eSpectator set &8<")
                .addLore("&fRight click to set spectator location")
                .create();
        items[3] = new CreateItem(Material.BEACON,1,0)
                .setName("&8> &7[&eFFA&7] &eCenter set &8<")
                .addLore("&fRight click to set center location")
                .create();
        // The potion's damage value 16421 is part of what the drop listener compares. Changing it
        // here changes both the tool and its match, since both are built by this method.
        items[4] = new CreateItem(Material.POTION,1,16421)
                .setName("&8> &7[&eFFA&7] &ePOT Kit set &8<")
                .addLore("&fRight click to set kit to pot mode")
                .create();
        // The golden apple uses damage 1, not 0; a dropped apple matches this tool only if its
        // damage is also 1.
        items[5] = new CreateItem(Material.GOLDEN_APPLE,1, 1)
                .setName("&8> &7[&eFFA&7] &eGapple Kit set &8<")
                .addLore("&fRight click to set kit to gapple mode")
                .create();
        return items;
    }

    /**
     * Seven 1v1 tools: the FFA set with two fighter positions instead of one. Both positions are
     * diamond swords that differ only by name and lore.
     */
    public ItemStack[] get1v1Items() {
        ItemStack[] items = new ItemStack[7];
        items[0] = new CreateItem(Material.DIAMOND,1,0)
                .setName("&8> &7[&61v1&7] &6PreSpawn set &8<")
                .addLore("&fRight click to set prespawn location")
                .create();
        items[1] = new CreateItem(Material.DIAMOND_SWORD,1,0)
                .setName("&8> &7[&61v1&7] &6Position One set &8<")
                .addLore("&fRight click to set first position location")
                .create();
        items[2] = new CreateItem(Material.DIAMOND_SWORD,1,0)
                .setName("&8> &7[&61v1&7] &6Position Two set &8<")
                .addLore("&fRight click to set second position location")
                .create();
        items[3] = new CreateItem(Material.REDSTONE,1,0)
                .setName("&8> &7[&61v1&7] &6Spectator set &8<")
                .addLore("&fRight click to set spectator location")
                .create();
        items[4] = new CreateItem(Material.BEACON,1,0)
                .setName("&8> &7[&61v1&7] &6Center set &8<")
                .addLore("&fRight click to set center location")
                .create();
        items[5] = new CreateItem(Material.POTION,1,16421)
                .setName("&8> &7[&61v1&7] &6POT Kit set &8<")
                .addLore("&fRight click to set kit to pot mode")
                .create();
        items[6] = new CreateItem(Material.GOLDEN_APPLE,1, 1)
                .setName("&8> &7[&61v1&7] &6Gapple Kit set &8<")
                .addLore("&fRight click to set kit to gapple mode")
                .create();
        return items;
    }

    /**
     * Six OITC tools. The two arrows' lore describes adding a position and removing the last one,
     * unlike the fixed position slots of the other games.
     */
    public ItemStack[] getOITCItems() {
        ItemStack[] items = new ItemStack[6];
        items[0] = new CreateItem(Material.DIAMOND,1,0)
                .setName("&8> &7[&aOITC&7] &aPreSpawn set &8<")
                .addLore("&fRight click to set prespawn location")
                .create();
        items[1] = new CreateItem(Material.ARROW,1,0)
                .setName("&8> &7[&aOITC&7] &aPosition add &8<")
                .addLore("&fRight click to add position location")
                .create();
        items[2] = new CreateItem(Material.ARROW,1,0)
                .setName("&8> &7[&aOITC&7] &aPosition remove &8<")
                .addLore("&fRight click to remove last location")
                .create();
        items[3] = new CreateItem(Material.REDSTONE,1,0)
                .setName("&8> &7[&aOITC&7] &aSpectator set &8<")
                .addLore("&fRight click to set spectator location")
                .create();
        items[4] = new CreateItem(Material.BEACON,1,0)
                .setName("&8> &7[&aOITC&7] &aCenter set &8<")
                .addLore("&fRight click to set center location")
                .create();
        items[5] = new CreateItem(Material.BOW,1,0)
                .setName("&8> &7[&aOITC&7] &aOITC Kit set &8<")
                .addLore("&fRight click to set oitc kit")
                .create();
        return items;
    }

    /**
     * Four TNTTAG tools: prespawn, one position, spectator and center, with no kit tool.
     */
    public ItemStack[] getTNTTAGItems() {
        ItemStack[] items = new ItemStack[4];
        items[0] = new CreateItem(Material.DIAMOND,1,0)
                .setName("&8> &7[&cTNTTAG&7] &cPreSpawn set &8<")
                .addLore("&fRight click to set prespawn location")
                .create();
        items[1] = new CreateItem(Material.TNT,1,0)
                .setName("&8> &7[&cTNTTAG&7] &cPosition &8<")
                .addLore("&fRight click to set position location")
                .create();
        items[2] = new CreateItem(Material.REDSTONE,1,0)
                .setName("&8> &7[&cTNTTAG&7] &cSpectator set &8<")
                .addLore("&fRight click to set spectator location")
                .create();
        items[3] = new CreateItem(Material.BEACON,1,0)
                .setName("&8> &7[&cTNTTAG&7] &cCenter set &8<")
                .addLore("&fRight click to set center location")
                .create();
        return items;
    }

    /**
     * Six Spleef tools. Two of them are shovel-material items that differ only by name and lore.
     */
    public ItemStack[] getSpleefItems() {
        ItemStack[] items = new ItemStack[6];
        items[0] = new CreateItem(Material.DIAMOND,1,0)
                .setName("&8> &7[&fSpleef&7] &fPreSpawn set &8<")
                .addLore("&fRight click to set prespawn location")
                .create();
        items[1] = new CreateItem(Utils.materialByVersion("SHOVEL"),1,0)
                .setName("&8> &7[&fSpleef&7] &fPosition &8<")
                .addLore("&fRight click to set position location")
                .create();
        items[2] = new CreateItem(Material.REDSTONE,1,0)
                .setName("&8> &7[&fSpleef&7] &fSpectator set &8<")
                .addLore("&fRight click to set spectator location")
                .create();
        items[3] = new CreateItem(Material.BEACON,1,0)
                .setName("&8> &7[&fSpleef&7] &fCenter set &8<")
                .addLore("&fRight click to set center location")
                .create();
        items[4] = new CreateItem(Utils.materialByVersion("SHOVEL"),1,0)
                .setName("&8> &7[&fSpleef&7] &fSpleef Kit set &8<")
                .addLore("&fRight click to set spleef kit")
                .create();
        // The stick is the only tool with two lore lines, one for each click: left sets the first
        // location and right sets the second.
        items[5] = new CreateItem(Material.STICK,1,0)
                .setName("&8> &7[&fSpleef&7] &fSnow Area set &8<")
                .addLore("&fLeft click to set first location","&fRight Click to set second location")
                .create();
        return items;
    }

    /**
     * Five Parkour tools.
     */
    public ItemStack[] getParkourItems() {
        ItemStack[] items = new ItemStack[5];
        items[0] = new CreateItem(Material.DIAMOND,1,0)
                .setName("&8> &7[&7Parkour&7] &7PreSpawn set &8<")
                .addLore("&fRight click to set prespawn location")
                .create();
        items[1] = new CreateItem(Material.GOLD_BLOCK,1,0)
                .setName("&8> &7[&7Parkour&7] &7Position &8<")
                .addLore("&fRight click to set position location")
                .create();
        items[2] = new CreateItem(Material.REDSTONE,1,0)
                .setName("&8> &7[&7Parkour&7] &7Spectator set &8<")
                .addLore("&fRight click to set spectator location")
                .create();
        items[3] = new CreateItem(Material.BEACON,1,0)
                .setName("&8> &7[&7Parkour&7] &7Center set &8<")
                .addLore("&fRight click to set center location")
                .create();
        // Unlike the right-click tools above it, the win position tool's lore asks for a left
        // click.
        items[4] = new CreateItem(Utils.materialByVersion("GOLD_PLATE"),1,0)
                .setName("&8> &7[&7Parkour&7] &7Win position set &8<")
                .addLore("&fLeft click to set win location")
                .create();
        return items;
    }

    /**
     * Built fresh on each call. The drop listener calls this twice per drop and compares by value,
     * not by identity.
     */
    public ItemStack getSpawnItem() {
        return new CreateItem(Material.FEATHER, 1, 0)
                .setName("&8> &fSpawn set &8<")
                .addLore("&7Right click to set spawn location")
                .create();
    }

    /**
     * The material name, damage, name and lore come from the Items entries, so this item follows
     * configuration. The material name is resolved with Material.matchMaterial.
     */
    public ItemStack getSpectatorLeave() {
        return new CreateItem(Material.matchMaterial(Items.SPECTATOR_LEAVE_MATERIAL.toString()), 1, Items.SPECTATOR_LEAVE_SHORT.toInt())
                .setName(Items.SPECTATOR_LEAVE_NAME.toString())
                .addLore(Items.SPECTATOR_LEAVE_LORE.toArray())
                .create();
    }

    /**
     * Follows the same pattern as getSpectatorLeave, but reads the SPECTATOR_GUI entries.
     */
    public ItemStack getSpectatorGUI(){
        return new CreateItem(Material.matchMaterial(Items.SPECTATOR_GUI_MATERIAL.toString()), 1, Items.SPECTATOR_GUI_SHORT.toInt())
                .setName(Items.SPECTATOR_GUI_NAME.toString())
                .addLore(Items.SPECTATOR_GUI_LORE.toArray())
                .create();
    }

    /**
     * Runs for every item drop the plugin receives. Recognition relies on ItemStack.equals, which
     * compares material, damage, amount and meta. Every tool is built with amount 1, so a dropped
     * stack of another amount does not match.
     */
    @EventHandler
    public void onDropEventItem(PlayerDropItemEvent event) {
        // A dropped spawn tool is not cancelled. Removing the dropped entity makes it vanish
        // instead of landing in the world, and the break sound signals this. The hand is emptied
        // only while it holds that tool: one dropped from the inventory window was never in hand.
        if (event.getItemDrop().getItemStack().equals(getSpawnItem())) {
            if (getSpawnItem().equals(event.getPlayer().getItemInHand())) event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1.0f, 1.0f);
            event.getItemDrop().remove();
        } else {
            // Spectator items are cancelled rather than removed, so they stay with the player. The
            // spawn tool is tested first, and an item equal to it never reaches these checks.
            if (event.getItemDrop().getItemStack().equals(getSpectatorLeave())){
                event.setCancelled(true);
            } else {
                if (event.getItemDrop().getItemStack().equals(getSpectatorGUI())){
                    event.setCancelled(true);
                }
            }
        }
        // Every setup set is then checked in turn. The loops have no break and run even after the
        // branches above, so all sets are rebuilt and compared on each drop. A match gets the same
        // vanish-and-sound handling as the spawn tool.
        for (ItemStack items : getSumoItems()){
            if (event.getItemDrop().getItemStack().equals(items)) {
                if (items.equals(event.getPlayer().getItemInHand())) event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
                event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1.0f, 1.0f);
                event.getItemDrop().remove();
            }
        }
        // FFA tools get the same handling.
        for (ItemStack items : getFFAItems()){
            if (event.getItemDrop().getItemStack().equals(items)) {
                if (items.equals(event.getPlayer().getItemInHand())) event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
                event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1.0f, 1.0f);
                event.getItemDrop().remove();
            }
        }
        // In the 1v1 set, the two sword positions are separate entries, so either one matches.
        for (ItemStack items : get1v1Items()) {
            if (event.getItemDrop().getItemStack().equals(items)) {
                if (items.equals(event.getPlayer().getItemInHand())) event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
                event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1.0f, 1.0f);
                event.getItemDrop().remove();
            }
        }
        // OITC tools; the two arrows are told apart by their meta.
        for (ItemStack items : getOITCItems()) {
            if (event.getItemDrop().getItemStack().equals(items)) {
                if (items.equals(event.getPlayer().getItemInHand())) event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
                event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1.0f, 1.0f);
                event.getItemDrop().remove();
            }
        }
        // TNTTAG tools get the same handling.
        for (ItemStack items : getTNTTAGItems()) {
            if (event.getItemDrop().getItemStack().equals(items)) {
                if (items.equals(event.getPlayer().getItemInHand())) event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
                event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1.0f, 1.0f);
                event.getItemDrop().remove();
            }
        }
        // Spleef set: the shovel position and shovel kit tools differ only by meta, so at most one
        // of them matches a dropped stack.
        for (ItemStack items : getSpleefItems()) {
            if (event.getItemDrop().getItemStack().equals(items)) {
                if (items.equals(event.getPlayer().getItemInHand())) event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
                event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1.0f, 1.0f);
                event.getItemDrop().remove();
            }
        }
        // Parkour tools form the last set checked.
        for (ItemStack items : getParkourItems()) {
            if (event.getItemDrop().getItemStack().equals(items)) {
                if (items.equals(event.getPlayer().getItemInHand())) event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
                event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1.0f, 1.0f);
                event.getItemDrop().remove();
            }
        }
    }
}
