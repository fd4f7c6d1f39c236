/*
 * Gives players an arena setup menu and hand-held setup tools for several games, and handles the
 * running game's spectator menu. Clicking a game's icon in the menu gives that game's tool items
 * plus a spawn tool. Using a tool in hand stores the player's location, or a clicked block,
 * through that game's static arena setters, and most point-setting tools are then removed from the
 * hand. Clicked items are found by equals() against the icon fields and the tool arrays from the
 * plugin's configure items, so an item only matches if its type, data, name and lore are
 * unchanged. The menu is one static inventory; each constructor call places this instance's icons
 * into it.
 */
package com.github.teldalin.ultrahost.listeners;

import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.games.ffa.FFAArena;
import com.github.teldalin.ultrahost.games.oitc.OITCArena;
import com.github.teldalin.ultrahost.games.oneVSone.OneVSOneArena;
import com.github.teldalin.ultrahost.games.parkour.ParkourArena;
import com.github.teldalin.ultrahost.games.spleef.SpleefArena;
import com.github.teldalin.ultrahost.games.sumo.SumoArena;
import com.github.teldalin.ultrahost.games.tnttag.TNTTAGArena;
import com.github.teldalin.ultrahost.utils.CreateItem;
import com.github.teldalin.ultrahost.utils.Items;
import com.github.teldalin.ultrahost.utils.SaveKit;
import com.github.teldalin.ultrahost.utils.Utils;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class HostConfigureListener implements Listener {
    /**
     * Each icon is built from config values: the material name is resolved with
     * Material.matchMaterial, the amount is 1, and the data value, display name and lore come from
     * the matching Items entries. The same objects are placed in the menu and later compared with
     * equals() against clicked items, so the displayed name and lore are part of what identifies a
     * click.
     */
    ItemStack sumoConfigure = new CreateItem(Material.matchMaterial(Items.CONFIGURE_SUMO_MATERIAL.toString()), 1, Items.CONFIGURE_SUMO_SHORT.toInt()).setName(Items.CONFIGURE_SUMO_NAME.toString()).addLore(Items.CONFIGURE_SUMO_LORE.toArray()).create();
    ItemStack ffaConfigure = new CreateItem(Material.matchMaterial(Items.CONFIGURE_FFA_MATERIAL.toString()), 1, Items.CONFIGURE_FFA_SHORT.toInt()).setName(Items.CONFIGURE_FFA_NAME.toString()).addLore(Items.CONFIGURE_FFA_LORE.toArray()).create();
    ItemStack oneVSoneConfigure = new CreateItem(Material.matchMaterial(Items.CONFIGURE_1v1_MATERIAL.toString()), 1, Items.CONFIGURE_1v1_SHORT.toInt()).setName(Items.CONFIGURE_1v1_NAME.toString()).addLore(Items.CONFIGURE_1v1_LORE.toArray()).create();
    ItemStack oitcConfigure = new CreateItem(Material.matchMaterial(Items.CONFIGURE_OITC_MATERIAL.toString()), 1, Items.CONFIGURE_OITC_SHORT.toInt()).setName(Items.CONFIGURE_OITC_NAME.toString()).addLore(Items.CONFIGURE_OITC_LORE.toArray()).create();
    ItemStack tnttagConfigure = new CreateItem(Material.matchMaterial(Items.CONFIGURE_TNTTAG_MATERIAL.toString()), 1, Items.CONFIGURE_TNTTAG_SHORT.toInt()).setName(Items.CONFIGURE_TNTTAG_NAME.toString()).addLore(Items.CONFIGURE_TNTTAG_LORE.toArray()).create();
    ItemStack spleefConfigure = new CreateItem(Material.matchMaterial(Items.CONFIGURE_SPLEEF_MATERIAL.toString()), 1, Items.CONFIGURE_SPLEEF_SHORT.toInt()).setName(Items.CONFIGURE_SPLEEF_NAME.toString()).addLore(Items.CONFIGURE_SPLEEF_LORE.toArray()).create();
    ItemStack parkourConfigure = new CreateItem(Material.matchMaterial(Items.CONFIGURE_PARKOUR_MATERIAL.toString()), 1, Items.CONFIGURE_PARKOUR_SHORT.toInt()).setName(Items.CONFIGURE_PARKOUR_NAME.toString()).addLore(Items.CONFIGURE_PARKOUR_LORE.toArray()).create();

    /**
     * Created once, when the class loads, with no holder and a size and title taken from config;
     * Bukkit requires the size to be a multiple of 9. Every listener instance shares this one
     * menu, and the click handler finds it by equality with this field.
     */
    private static final Inventory configure = Bukkit.createInventory(null, Items.CONFIGURE_SIZE.toInt(), Items.CONFIGURE_NAME.toString());

    /**
     * An icon is placed only when its game's enabled flag is true, so a disabled game leaves its
     * slot empty and its branch in the click handler can never match. Slots come from config and
     * are written in a fixed order. For example, if sumo and parkour are both set to slot 4,
     * parkour is written last and is the only icon shown.
     */
    public HostConfigureListener() {
        if (Items.SUMO_ENABLED.toBoolean()) configure.setItem(Items.CONFIGURE_SUMO_SLOT.toInt(), sumoConfigure);
        if (Items.FFA_ENABLED.toBoolean()) configure.setItem(Items.CONFIGURE_FFA_SLOT.toInt(), ffaConfigure);
        if (Items.OneVSOne_ENABLED.toBoolean()) configure.setItem(Items.CONFIGURE_1v1_SLOT.toInt(), oneVSoneConfigure);
        if (Items.OITC_ENABLED.toBoolean()) configure.setItem(Items.CONFIGURE_OITC_SLOT.toInt(), oitcConfigure);
        if (Items.TNTTAG_ENABLED.toBoolean()) configure.setItem(Items.CONFIGURE_TNTTAG_SLOT.toInt(), tnttagConfigure);
        if (Items.SPLEEF_ENABLED.toBoolean()) configure.setItem(Items.CONFIGURE_SPLEEF_SLOT.toInt(), spleefConfigure);
        if (Items.PARKOUR_ENABLED.toBoolean()) configure.setItem(Items.CONFIGURE_PARKOUR_SLOT.toInt(), parkourConfigure);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // getWhoClicked returns a HumanEntity; the cast assumes that every clicker is a Player.
        Player player = (Player) event.getWhoClicked();
        // Empty slots are ignored before any equals() call below, so getCurrentItem() is never
        // null past this point.
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;
        if (event.getInventory().equals(configure)) {
            // Cancelled for every click inside the menu, even one that matches no icon, so the
            // icons cannot be taken out or moved.
            event.setCancelled(true);
            if (event.getCurrentItem().equals(sumoConfigure)) {
                // Each tool is checked just before it is added. If the player already holds that
                // tool, or holds the spawn tool, the method returns at once and the menu stays
                // open. For example, if only the third sumo tool is already in the inventory, the
                // first two are added, then the method returns without giving the spawn tool. An
                // empty tool array skips the loop and only the spawn tool is given.
                for (ItemStack sumoItems : UltraHost.getInstance().getConfigureItems().getSumoItems()) {
                    if (player.getInventory().contains(sumoItems) || player.getInventory().contains(UltraHost.getInstance().getConfigureItems().getSpawnItem()))
                        return;
                    player.getInventory().addItem(sumoItems);
                }
                // Reached only when no tool was already held. The spawn tool goes in after all the
                // game's tools, and the menu is closed.
                player.getInventory().addItem(UltraHost.getInstance().getConfigureItems().getSpawnItem());
                player.closeInventory();
            } else if (event.getCurrentItem().equals(ffaConfigure)) {
                for (ItemStack ffaItems : UltraHost.getInstance().getConfigureItems().getFFAItems()) {
                    // The spawn-tool check means a player still holding the spawn tool from any
                    // game gets nothing here. Using the spawn tool takes it out of the hand, and
                    // after that the player can fetch tools for another game.
                    if (player.getInventory().contains(ffaItems) || player.getInventory().contains(UltraHost.getInstance().getConfigureItems().getSpawnItem()))
                        return;
                    player.getInventory().addItem(ffaItems);
                }
                player.getInventory().addItem(UltraHost.getInstance().getConfigureItems().getSpawnItem());
                player.closeInventory();
            } else if (event.getCurrentItem().equals(oneVSoneConfigure)) {
                // The 1v1 tool set is handed out with the same per-item check and early return as
                // the sumo branch.
                for (ItemStack oneVSoneItems : UltraHost.getInstance().getConfigureItems().get1v1Items()) {
                    if (player.getInventory().contains(oneVSoneItems) || player.getInventory().contains(UltraHost.getInstance().getConfigureItems().getSpawnItem()))
                        return;
                    player.getInventory().addItem(oneVSoneItems);
                }
                player.getInventory().addItem(UltraHost.getInstance().getConfigureItems().getSpawnItem());
                player.closeInventory();
            } else if (event.getCurrentItem().equals(oitcConfigure)) {
                // The OITC tool set is handed out with the same per-item check and early return as
                // the sumo branch.
                for (ItemStack oitcItems : UltraHost.getInstance().getConfigureItems().getOITCItems()) {
                    if (player.getInventory().contains(oitcItems) || player.getInventory().contains(UltraHost.getInstance().getConfigureItems().getSpawnItem()))
                        return;
                    player.getInventory().addItem(oitcItems);
                }
                player.getInventory().addItem(UltraHost.getInstance().getConfigureItems().getSpawnItem());
                player.closeInventory();
            } else if (event.getCurrentItem().equals(tnttagConfigure)) {
                // The TNT tag tool set is handed out with the same per-item check and early return
                // as the sumo branch.
                for (ItemStack tnttagItems : UltraHost.getInstance().getConfigureItems().getTNTTAGItems()) {
                    if (player.getInventory().contains(tnttagItems) || player.getInventory().contains(UltraHost.getInstance().getConfigureItems().getSpawnItem()))
                        return;
                    player.getInventory().addItem(tnttagItems);
                }
                player.getInventory().addItem(UltraHost.getInstance().getConfigureItems().getSpawnItem());
                player.closeInventory();
            }else if (event.getCurrentItem().equals(spleefConfigure)) {
                // The spleef tool set is handed out with the same per-item check and early return
                // as the sumo branch.
                for (ItemStack spleefItems : UltraHost.getInstance().getConfigureItems().getSpleefItems()) {
                    if (player.getInventory().contains(spleefItems) || player.getInventory().contains(UltraHost.getInstance().getConfigureItems().getSpawnItem()))
                        return;
                    player.getInventory().addItem(spleefItems);
                }
                player.getInventory().addItem(UltraHost.getInstance().getConfigureItems().getSpawnItem());
                player.closeInventory();
            }else if (event.getCurrentItem().equals(parkourConfigure)) {
                // The parkour tool set is handed out with the same per-item check and early return
                // as the sumo branch.
                for (ItemStack parkourItems : UltraHost.getInstance().getConfigureItems().getParkourItems()) {
                    if (player.getInventory().contains(parkourItems) || player.getInventory().contains(UltraHost.getInstance().getConfigureItems().getSpawnItem()))
                        return;
                    player.getInventory().addItem(parkourItems);
                }
                player.getInventory().addItem(UltraHost.getInstance().getConfigureItems().getSpawnItem());
                player.closeInventory();
            }
        } else if (UltraHost.getInstance().getGameManager().isGameAvailable()) {
            // Only skull items in the running game's spectator menu react. The click is cancelled,
            // as in the other menus, so the heads stay in the menu.
            if (event.getInventory().equals(UltraHost.getInstance().getGameManager().getGameInterface().getGame().getSpectatorGui()))
                if (event.getCurrentItem().getType() == Utils.materialByVersion("SKULL")) {
                    event.setCancelled(true);
                    // The instanceof check guards the cast. If the head has SkullMeta but no owner
                    // name, requireNonNull throws a NullPointerException instead of passing null
                    // to Bukkit.getPlayer.
                    if (event.getCurrentItem().getItemMeta() instanceof SkullMeta) {
                        // The skull owner's name is looked up among online players. If that player
                        // has left since the menu was built, Bukkit.getPlayer returns null and the
                        // click does nothing.
                        Player target = Bukkit.getPlayer(Objects.requireNonNull(((SkullMeta) event.getCurrentItem().getItemMeta()).getOwner()));
                        // The spectator is moved to the target's current location, and the
                        // spectator menu is left as it is.
                        if (target != null) player.teleport(target);
                    }
                }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // getItem() is null when the player's hand is empty, and the next line returns in that
        // case and for air.
        Player player = event.getPlayer();
        if (event.getItem() == null || event.getItem().getType() == Material.AIR) return;
        // Each check below is a separate if or if-else chain, so every chain is tested on every
        // interaction. Only the tests inside one game's chain exclude each other. Both spectator
        // items do nothing when no game is available.
        if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSpectatorLeave()))
            if (UltraHost.getInstance().getGameManager().isGameAvailable())
                UltraHost.getInstance().getGameManager().getGameInterface().removeSpectator(player, true);
        if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSpectatorGUI()))
            if (UltraHost.getInstance().getGameManager().isGameAvailable()) {
                // The spectator menu is rebuilt each time it is opened. It is cleared first,
                // because otherwise every open would add a second head for each player.
                player.closeInventory();
                UltraHost.getInstance().getGameManager().getGameInterface().getGame().getSpectatorGui().clear();
                UltraHost.getInstance().getGameManager().getGameInterface().getGame().getPlayers().forEach(players -> {
                    // One named head per player in the current game. The click handler later reads
                    // the head's SkullMeta owner to pick the teleport target, so the head must
                    // carry its player as owner.
                    UltraHost.getInstance().getGameManager().getGameInterface().getGame().getSpectatorGui().addItem(new CreateItem(Utils.materialByVersion("SKULL"), 1, 3).setName(ChatColor.BLUE + players.getPlayer().getName()).createHead(players.getPlayer()));
                });
                player.openInventory(UltraHost.getInstance().getGameManager().getGameInterface().getGame().getSpectatorGui());
            }
        // The spawn tool sets the spawn through Utils, then replaces the held item with air so the
        // tool is used up. It also plays the version-mapped break sound at volume 1 and pitch 1,
        // as every point-setting tool below does.
        if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSpawnItem())) {
            Utils.setSpawnLocation(player.getLocation());
            player.sendMessage(ChatColor.AQUA + "Spawn has been set in your location!");
            player.setItemInHand(new ItemStack(Material.AIR));
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
        }
        // The sumo tools are read by position: 0 is the pre-spawn, 1 and 2 are the two fighter
        // positions, 3 is the spectator point and 4 is the center. The array must have at least
        // five entries, since index 4 is read on nearly every interaction and a shorter array
        // throws ArrayIndexOutOfBoundsException. Each tool is removed after use, so one hand-out
        // sets each point once.
        if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSumoItems()[0])) {
            SumoArena.setPreSpawn(player.getLocation());
            player.sendMessage(ChatColor.AQUA + "PreSpawn has been set in your location!");
            player.setItemInHand(new ItemStack(Material.AIR));
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSumoItems()[1])) {
            SumoArena.setPositionOne(player.getLocation());
            player.sendMessage(ChatColor.AQUA + "Position 1 has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSumoItems()[2])) {
            SumoArena.setPositionTwo(player.getLocation());
            player.sendMessage(ChatColor.AQUA + "Position 2 has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSumoItems()[3])) {
            SumoArena.setSpectator(player.getLocation());
            player.sendMessage(ChatColor.AQUA + "Spectator has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSumoItems()[4])) {
            SumoArena.setCenter(player.getLocation());
            player.sendMessage(ChatColor.AQUA + "Center has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        }
        // FFA tools: 0 is the pre-spawn, 1 the position, 2 the spectator point and 3 the center.
        // Indexes 4 and 5 open kit editors named FFA-Pot and FFA-Gapple. The kit tools are not
        // removed and do not cancel the event, so the same tool can open its editor again.
        if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getFFAItems()[0])) {
            FFAArena.setPreSpawn(player.getLocation());
            player.sendMessage(ChatColor.YELLOW + "PreSpawn has been set in your location!");
            player.setItemInHand(new ItemStack(Material.AIR));
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getFFAItems()[1])) {
            FFAArena.setPosition(player.getLocation());
            player.sendMessage(ChatColor.YELLOW + "Position has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getFFAItems()[2])) {
            FFAArena.setSpectator(player.getLocation());
            player.sendMessage(ChatColor.YELLOW + "Spectator has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getFFAItems()[3])) {
            FFAArena.setCenter(player.getLocation());
            player.sendMessage(ChatColor.YELLOW + "Center has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getFFAItems()[4]))
            new SaveKit("FFA-Pot").open(event.getPlayer());
        else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getFFAItems()[5]))
            new SaveKit("FFA-Gapple").open(event.getPlayer());
        // The 1v1 tools follow the sumo layout for indexes 0 to 4, and indexes 5 and 6 open the
        // 1v1-Pot and 1v1-Gapple kit editors. The array therefore needs at least seven entries.
        if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().get1v1Items()[0])) {
            OneVSOneArena.setPreSpawn(player.getLocation());
            player.sendMessage(ChatColor.GOLD + "PreSpawn has been set in your location!");
            player.setItemInHand(new ItemStack(Material.AIR));
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().get1v1Items()[1])) {
            OneVSOneArena.setPositionOne(player.getLocation());
            player.sendMessage(ChatColor.GOLD + "Position One has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().get1v1Items()[2])) {
            OneVSOneArena.setPositionTwo(player.getLocation());
            player.sendMessage(ChatColor.GOLD + "Position Two has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        }else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().get1v1Items()[3])) {
            OneVSOneArena.setSpectator(player.getLocation());
            player.sendMessage(ChatColor.GOLD + "Spectator has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().get1v1Items()[4])) {
            OneVSOneArena.setCenter(player.getLocation());
            player.sendMessage(ChatColor.GOLD + "Center has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().get1v1Items()[5]))
            new SaveKit("1v1-Pot").open(event.getPlayer());
        else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().get1v1Items()[6]))
            new SaveKit("1v1-Gapple").open(event.getPlayer());
        // OITC tools: 0 is the pre-spawn, 3 the spectator point and 4 the center, and 5 opens the
        // OITC kit editor.
        if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getOITCItems()[0])) {
            OITCArena.setPreSpawn(player.getLocation());
            player.sendMessage(ChatColor.GREEN + "PreSpawn has been set in your location!");
            player.setItemInHand(new ItemStack(Material.AIR));
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getOITCItems()[1])) {
            // The add tool appends one spawn position per use and stays in the hand, with no
            // sound, so one tool can add many positions. The remove tool at index 2 drops the most
            // recently added one.
            OITCArena.addPosition(player.getLocation());
            player.sendMessage(ChatColor.GREEN + "Position has been added in your location!");
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getOITCItems()[2])) {
            OITCArena.removePosition();
            player.sendMessage(ChatColor.GREEN + "Last position has been removed!");
        }else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getOITCItems()[3])) {
            OITCArena.setSpectator(player.getLocation());
            player.sendMessage(ChatColor.GREEN + "Spectator has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getOITCItems()[4])) {
            OITCArena.setCenter(player.getLocation());
            player.sendMessage(ChatColor.GREEN + "Center has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        }else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getOITCItems()[5])) new SaveKit("OITC").open(event.getPlayer());
        // TNT tag has four tools and no kit: pre-spawn, position, spectator and center, each
        // removed from the hand after use.
        if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getTNTTAGItems()[0])) {
            TNTTAGArena.setPreSpawn(player.getLocation());
            player.sendMessage(ChatColor.RED + "PreSpawn has been set in your location!");
            player.setItemInHand(new ItemStack(Material.AIR));
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getTNTTAGItems()[1])) {
            TNTTAGArena.setPosition(player.getLocation());
            player.sendMessage(ChatColor.RED + "Position has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        }else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getTNTTAGItems()[2])) {
            TNTTAGArena.setSpectator(player.getLocation());
            player.sendMessage(ChatColor.RED + "Spectator has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getTNTTAGItems()[3])) {
            TNTTAGArena.setCenter(player.getLocation());
            player.sendMessage(ChatColor.RED + "Center has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        }
        // Spleef tools: 0 to 3 are pre-spawn, position, spectator and center, 4 opens the Spleef
        // kit editor, and 5 selects the arena area from clicked blocks.
        if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSpleefItems()[0])) {
            SpleefArena.setPreSpawn(player.getLocation());
            player.sendMessage(ChatColor.WHITE + "PreSpawn has been set in your location!");
            player.setItemInHand(new ItemStack(Material.AIR));
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSpleefItems()[1])) {
            SpleefArena.setPosition(player.getLocation());
            player.sendMessage(ChatColor.WHITE + "Position has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        }else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSpleefItems()[2])) {
            SpleefArena.setSpectator(player.getLocation());
            player.sendMessage(ChatColor.WHITE + "Spectator has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSpleefItems()[3])) {
            SpleefArena.setCenter(player.getLocation());
            player.sendMessage(ChatColor.WHITE + "Center has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        }else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSpleefItems()[4])){
            new SaveKit("Spleef").open(event.getPlayer());
        }else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getSpleefItems()[5])){
            // Only block clicks count, so getClickedBlock() is not null in either branch.
            // Right-click stores the second corner (true) and left-click the first (false), while
            // clicks in the air do nothing. The event is cancelled so that the click is not also
            // used on the block, and the area tool stays in the hand.
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                SpleefArena.setArea(event.getClickedBlock().getLocation(), true);
                player.sendMessage(ChatColor.WHITE + "Second location set!");
                event.setCancelled(true);
            } else if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
                SpleefArena.setArea(event.getClickedBlock().getLocation(), false);
                player.sendMessage(ChatColor.WHITE + "First location set!");
                event.setCancelled(true);
            }
        }
        // Parkour tools: 0 to 3 are pre-spawn, position, spectator and center, each removed after
        // use.
        if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getParkourItems()[0])) {
            ParkourArena.setPreSpawn(player.getLocation());
            player.sendMessage(ChatColor.GRAY + "PreSpawn has been set in your location!");
            player.setItemInHand(new ItemStack(Material.AIR));
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
        } else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getParkourItems()[1])) {
            ParkourArena.setPosition(player.getLocation());
            player.sendMessage(ChatColor.GRAY + "Position has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        }else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getParkourItems()[2])){
            ParkourArena.setSpectator(player.getLocation());
            player.sendMessage(ChatColor.GRAY + "Spectator has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        }else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getParkourItems()[3])){
            ParkourArena.setCenter(player.getLocation());
            player.sendMessage(ChatColor.GRAY + "Center has been set in your location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        }else if (event.getItem().equals(UltraHost.getInstance().getConfigureItems().getParkourItems()[4])){
            event.setCancelled(false);
            player.sendMessage(ChatColor.GRAY + "Win location has been set in plate location!");
            event.getPlayer().playSound(event.getPlayer().getLocation(), Utils.soundByVersion("BREAK"), 1, 1);
            player.setItemInHand(new ItemStack(Material.AIR));
        }
    }

    /**
     * Gives other code the shared menu to open. Since the click handler matches this same object,
     * any view opened from it gets the icon handling and the cancelled clicks.
     */
    public static Inventory getConfigure() {
        return configure;
    }
}
