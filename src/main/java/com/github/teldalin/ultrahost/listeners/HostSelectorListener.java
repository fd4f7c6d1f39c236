/*
 * Builds and runs a chest-menu flow for hosting mini-games. A shared selector inventory has its
 * items rebuilt about once a second with live status, player count and cooldown text. Sub-menus
 * let the host pick an FFA or 1v1 type, and a reward menu belongs to the game being set up. Click
 * handling matches the clicked stack against items this class built, cancels the click, and routes
 * to one of the static start methods. Each start method checks permission, that no game is STARTED
 * or STARTING, that the arena keys exist and that the player's cooldown has run out, and only then
 * asks the game manager for a new game. After that, picking DEFAULT or NONE starts the game at
 * once, while ITEMS opens the game's reward inventory; the close handler then cancels the game if
 * that inventory is left empty, or starts it with the REWARD type.
 */
package com.github.teldalin.ultrahost.listeners;

import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.games.Game;
import com.github.teldalin.ultrahost.games.ffa.FFA;
import com.github.teldalin.ultrahost.games.oneVSone.OneVSOne;
import com.github.teldalin.ultrahost.utils.CreateItem;
import com.github.teldalin.ultrahost.utils.Items;
import com.github.teldalin.ultrahost.utils.Lang;
import com.github.teldalin.ultrahost.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Must be registered as a Bukkit listener. Each constructed instance schedules its own refresh
 * task, and every task writes into the one static selector.
 */
public class HostSelectorListener implements Listener {

    /**
     * Static, so it exists once for the class and every viewer sees the same stacks. Its size and
     * title come from Items config values, and Bukkit requires a chest size that is a multiple of
     * 9.
     */
    private static final Inventory selector = Bukkit.createInventory(null, Items.SELECTOR_SIZE.toInt(), Items.SELECTOR_NAME.toString());
    /**
     * Each of these fields holds the last stack refresh placed in a game's slot, and clicks are
     * matched against them with ItemStack.equals. A field stays null while its game has never been
     * enabled, so equals against it is never true and that game cannot be picked.
     */
    private ItemStack sumoItem;
    private ItemStack ffaItem;
    private ItemStack oneVSoneItem;
    private ItemStack oitcItem;
    private ItemStack tnttagItem;
    private ItemStack spleefItem;
    private ItemStack parkourItem;

    /**
     * Set to the last player who opened the selector, or who closed a filled reward inventory.
     * refresh formats %cooldown% from this one player's cooldown for every viewer, and shows No
     * Cooldown until the field is first set.
     */
    private Player playerClicked;

    /**
     * Per-instance sub-menus, cleared and refilled each time the FFA or 1v1 selector item is
     * clicked, so config changes show on the next open.
     */
    Inventory ffaTypes = Bukkit.createInventory(null, Items.FFA_TYPES_SIZE.toInt(), Items.FFA_TYPES_NAME.toString());
    Inventory oneVSoneTypes = Bukkit.createInventory(null, Items.OneVSOne_TYPES_SIZE.toInt(), Items.OneVSOne_TYPES_NAME.toString());

    public HostSelectorListener() {
        // runTaskTimer with a delay and period of 20 ticks runs refresh on the main thread about
        // one second after construction and then about once a second. Until the first run the
        // selector slots are empty.
        Bukkit.getScheduler().runTaskTimer(UltraHost.getInstance(), this::refresh, 20L, 20L);
    }

    // Rebuilds the selector items every second so the lore placeholders stay current
    private void refresh() {
        // Every enabled game gets the same treatment: copy the configured lore, substitute the
        // placeholders, build the item, and write it both to its slot and to its field. A disabled
        // game is skipped, so its slot and field keep whatever they last held.
        if (Items.SUMO_ENABLED.toBoolean()) {
            List<String> oldlist = Items.SUMO_LORE.toArray();
            List<String> newList = new ArrayList<>();

            // All seven blocks read the single current game, so every item shows the same status
            // and player count rather than per-game figures. %status% becomes the status enum
            // name, or Offline when no game is available or its status is null. %players% becomes
            // the player count, or 0 with no game. %cooldown% is formatted from milliseconds, e.g.
            // 3725000 gives 01:02:05.
            oldlist.forEach(lines -> newList.add(lines.replace("%status%",
                    !UltraHost.getInstance().getGameManager().isGameAvailable() ? "Offline" :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() != null
                                    ? UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus().name() :
                                    "Offline").
                    replace("%cooldown%", playerClicked == null ? "No Cooldown" :
                            DurationFormatUtils.formatDuration(Utils.getCooldown(playerClicked), "HH:mm:ss")).
                    replace("%players%", String.valueOf(!UltraHost.getInstance().getGameManager().isGameAvailable() ? 0 :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getPlayers().size()))));

            // The assignment inside setItem keeps sumoItem identical to the stack shown, which is
            // what onInventoryClick compares against. The amount is always 1.
            selector.setItem(Items.SUMO_SLOT.toInt(), (this.sumoItem = new CreateItem(Material.matchMaterial(Items.SUMO_MATERIAL.toString()), 1, Items.SUMO_SHORT.toInt())
                    .setName(Items.SUMO_NAME.toString())
                    .addLore(newList).create()));
        }
        // Same substitution as the Sumo block, applied to the FFA lore.
        if (Items.FFA_ENABLED.toBoolean()) {
            List<String> oldlist = Items.FFA_LORE.toArray();
            List<String> newList = new ArrayList<>();

            oldlist.forEach(lines -> newList.add(lines.replace("%status%",
                    !UltraHost.getInstance().getGameManager().isGameAvailable() ? "Offline" :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() != null
                                    ? UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus().name() :
                                    "Offline").
                    replace("%cooldown%", playerClicked == null ? "No Cooldown" :
                            DurationFormatUtils.formatDuration(Utils.getCooldown(playerClicked), "HH:mm:ss")).
                    replace("%players%", String.valueOf(!UltraHost.getInstance().getGameManager().isGameAvailable() ? 0 :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getPlayers().size()))));

            // ffaItem leads to the FFA type menu rather than starting a game directly.
            selector.setItem(Items.FFA_SLOT.toInt(), (this.ffaItem = new CreateItem(Material.matchMaterial(Items.FFA_MATERIAL.toString()), 1, Items.FFA_SHORT.toInt())
                    .setName(Items.FFA_NAME.toString())
                    .addLore(newList).create()));
        }
        // Same substitution, applied to the 1v1 lore.
        if (Items.OneVSOne_ENABLED.toBoolean()) {
            List<String> oldlist = Items.OneVSOne_LORE.toArray();
            List<String> newList = new ArrayList<>();

            oldlist.forEach(lines -> newList.add(lines.replace("%status%",
                    !UltraHost.getInstance().getGameManager().isGameAvailable() ? "Offline" :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() != null
                                    ? UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus().name() :
                                    "Offline").
                    replace("%cooldown%", playerClicked == null ? "No Cooldown" :
                            DurationFormatUtils.formatDuration(Utils.getCooldown(playerClicked), "HH:mm:ss")).
                    replace("%players%", String.valueOf(!UltraHost.getInstance().getGameManager().isGameAvailable() ? 0 :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getPlayers().size()))));

            // oneVSoneItem likewise opens the 1v1 type menu when clicked.
            selector.setItem(Items.OneVSOne_SLOT.toInt(), (this.oneVSoneItem = new CreateItem(Material.matchMaterial(Items.OneVSOne_MATERIAL.toString()), 1, Items.OneVSOne_SHORT.toInt())
                    .setName(Items.OneVSOne_NAME.toString())
                    .addLore(newList).create()));
        }
        // Same substitution, applied to the OITC lore.
        if (Items.OITC_ENABLED.toBoolean()) {
            List<String> oldlist = Items.OITC_LORE.toArray();
            List<String> newList = new ArrayList<>();

            oldlist.forEach(lines -> newList.add(lines.replace("%status%",
                    !UltraHost.getInstance().getGameManager().isGameAvailable() ? "Offline" :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() != null
                                    ? UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus().name() :
                                    "Offline").
                    replace("%cooldown%", playerClicked == null ? "No Cooldown" :
                            DurationFormatUtils.formatDuration(Utils.getCooldown(playerClicked), "HH:mm:ss")).
                    replace("%players%", String.valueOf(!UltraHost.getInstance().getGameManager().isGameAvailable() ? 0 :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getPlayers().size()))));

            // oitcItem starts OITC directly through startOITC.
            selector.setItem(Items.OITC_SLOT.toInt(), (this.oitcItem = new CreateItem(Material.matchMaterial(Items.OITC_MATERIAL.toString()), 1, Items.OITC_SHORT.toInt())
                    .setName(Items.OITC_NAME.toString())
                    .addLore(newList).create()));
        }

        // Same substitution, applied to the TNT Tag lore.
        if (Items.TNTTAG_ENABLED.toBoolean()) {
            List<String> oldlist = Items.TNTTAG_LORE.toArray();
            List<String> newList = new ArrayList<>();

            oldlist.forEach(lines -> newList.add(lines.replace("%status%",
                    !UltraHost.getInstance().getGameManager().isGameAvailable() ? "Offline" :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() != null
                                    ? UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus().name() :
                                    "Offline").
                    replace("%cooldown%", playerClicked == null ? "No Cooldown" :
                            DurationFormatUtils.formatDuration(Utils.getCooldown(playerClicked), "HH:mm:ss")).
                    replace("%players%", String.valueOf(!UltraHost.getInstance().getGameManager().isGameAvailable() ? 0 :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getPlayers().size()))));

            // tnttagItem starts TNT Tag directly through startTNTTAG.
            selector.setItem(Items.TNTTAG_SLOT.toInt(), (this.tnttagItem = new CreateItem(Material.matchMaterial(Items.TNTTAG_MATERIAL.toString()), 1, Items.TNTTAG_SHORT.toInt())
                    .setName(Items.TNTTAG_NAME.toString())
                    .addLore(newList).create()));
        }

        // Same substitution, applied to the Spleef lore.
        if (Items.SPLEEF_ENABLED.toBoolean()) {
            List<String> oldlist = Items.SPLEEF_LORE.toArray();
            List<String> newList = new ArrayList<>();

            oldlist.forEach(lines -> newList.add(lines.replace("%status%",
                    !UltraHost.getInstance().getGameManager().isGameAvailable() ? "Offline" :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() != null
                                    ? UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus().name() :
                                    "Offline").
                    replace("%cooldown%", playerClicked == null ? "No Cooldown" :
                            DurationFormatUtils.formatDuration(Utils.getCooldown(playerClicked), "HH:mm:ss")).
                    replace("%players%", String.valueOf(!UltraHost.getInstance().getGameManager().isGameAvailable() ? 0 :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getPlayers().size()))));

            // spleefItem starts Spleef directly through startSpleef.
            selector.setItem(Items.SPLEEF_SLOT.toInt(), (this.spleefItem = new CreateItem(Material.matchMaterial(Items.SPLEEF_MATERIAL.toString()), 1, Items.SPLEEF_SHORT.toInt())
                    .setName(Items.SPLEEF_NAME.toString())
                    .addLore(newList).create()));
        }

        // Same substitution, applied to the Parkour lore; it is the last of the seven blocks.
        if (Items.PARKOUR_ENABLED.toBoolean()) {
            List<String> oldlist = Items.PARKOUR_LORE.toArray();
            List<String> newList = new ArrayList<>();

            oldlist.forEach(lines -> newList.add(lines.replace("%status%",
                    !UltraHost.getInstance().getGameManager().isGameAvailable() ? "Offline" :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() != null
                                    ? UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus().name() :
                                    "Offline").
                    replace("%cooldown%", playerClicked == null ? "No Cooldown" :
                            DurationFormatUtils.formatDuration(Utils.getCooldown(playerClicked), "HH:mm:ss")).
                    replace("%players%", String.valueOf(!UltraHost.getInstance().getGameManager().isGameAvailable() ? 0 :
                            UltraHost.getInstance().getGameManager().getGameInterface().getGame().getPlayers().size()))));

            // parkourItem starts Parkour directly through startParkour.
            selector.setItem(Items.PARKOUR_SLOT.toInt(), (this.parkourItem = new CreateItem(Material.matchMaterial(Items.PARKOUR_MATERIAL.toString()), 1, Items.PARKOUR_SHORT.toInt())
                    .setName(Items.PARKOUR_NAME.toString())
                    .addLore(newList).create()));
        }
    }

    /**
     * Fires for every inventory open, but acts only when the opened inventory is the shared
     * selector.
     */
    @EventHandler
    public void onOpenSelectorInventory(InventoryOpenEvent event) {
        if (event.getInventory().equals(selector)) {
            // The opener is recorded so the next refresh, within about a second, fills %cooldown%
            // with their cooldown.
            playerClicked = (Player) event.getPlayer();
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The clicker is cast to Player before any check, since every branch below passes it on as
        // one.
        Player player = (Player) event.getWhoClicked();

        // Empty slots and clicks outside any slot give null or AIR. Returning here also keeps the
        // equals calls below, including the reward section, from running on null.
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;

        // getInventory is the top inventory of the view, so a click in the player's own inventory
        // while the selector is open also lands here and is cancelled, though it matches none of
        // the items.
        if (event.getInventory().equals(selector)) {

            // Cancelling keeps the menu item from being taken or moved.
            event.setCancelled(true);

            // ItemStack.equals compares type, durability and meta including name and lore. Because
            // refresh writes the same stack to the slot and to the field, the clicked slot matches
            // its field.
            if (event.getCurrentItem().equals(sumoItem)) {
                startSumo(player);
            } else if (event.getCurrentItem().equals(ffaItem)) {
                event.setCancelled(true);
                player.closeInventory();
                // Clearing first drops stacks from an earlier open; both type entries are then
                // rebuilt from config.
                ffaTypes.clear();

                ffaTypes.setItem(Items.FFA_TYPE_GAPPLE_SLOT.toInt(), new CreateItem(Material.matchMaterial(Items.FFA_TYPE_GAPPLE_MATERIAL.toString()), 1, Items.FFA_TYPE_GAPPLE_SHORT.toInt())
                        .setName(Items.FFA_TYPE_GAPPLE_NAME.toString())
                        .addLore(Items.FFA_TYPE_GAPPLE_LORE.toArray()).create());
                ffaTypes.setItem(Items.FFA_TYPE_POT_SLOT.toInt(), new CreateItem(Material.matchMaterial(Items.FFA_TYPE_POT_MATERIAL.toString()), 1, Items.FFA_TYPE_POT_SHORT.toInt())
                        .setName(Items.FFA_TYPE_POT_NAME.toString())
                        .addLore(Items.FFA_TYPE_POT_LORE.toArray()).create());
                // The selector was closed first, so the next click in this menu reaches the
                // ffaTypes branch below.
                player.openInventory(ffaTypes);

            } else if (event.getCurrentItem().equals(oneVSoneItem)) {
                event.setCancelled(true);
                player.closeInventory();
                // Cleared and refilled the same way as ffaTypes, from the 1v1 type keys.
                oneVSoneTypes.clear();

                oneVSoneTypes.setItem(Items.OneVSOne_TYPE_GAPPLE_SLOT.toInt(), new CreateItem(Material.matchMaterial(Items.OneVSOne_TYPE_GAPPLE_MATERIAL.toString()), 1, Items.OneVSOne_TYPE_GAPPLE_SHORT.toInt())
                        .setName(Items.OneVSOne_TYPE_GAPPLE_NAME.toString())
                        .addLore(Items.OneVSOne_TYPE_GAPPLE_LORE.toArray()).create());
                oneVSoneTypes.setItem(Items.OneVSOne_TYPE_POT_SLOT.toInt(), new CreateItem(Material.matchMaterial(Items.OneVSOne_TYPE_POT_MATERIAL.toString()), 1, Items.OneVSOne_TYPE_POT_SHORT.toInt())
                        .setName(Items.OneVSOne_TYPE_POT_NAME.toString())
                        .addLore(Items.OneVSOne_TYPE_POT_LORE.toArray()).create());
                // The next click in this menu reaches the oneVSoneTypes branch below.
                player.openInventory(oneVSoneTypes);
            } else if (event.getCurrentItem().equals(oitcItem)) {
                startOITC(player);
            } else if (event.getCurrentItem().equals(tnttagItem)) {
                startTNTTAG(player);
            } else if (event.getCurrentItem().equals(spleefItem)) {
                startSpleef(player);
            } else if (event.getCurrentItem().equals(parkourItem)) {
                startParkour(player);
            }
        } else if (event.getInventory().equals(ffaTypes)) {
            // All clicks in the type menu are cancelled, whether or not they match a type.
            event.setCancelled(true);

            // A new stack is built from the same config keys and compared by equals. The clicked
            // item matches only while the config still yields the same stack as when the menu was
            // filled.
            if (event.getCurrentItem().equals(new CreateItem(Material.matchMaterial(Items.FFA_TYPE_POT_MATERIAL.toString()), 1, Items.FFA_TYPE_POT_SHORT.toInt())
                    .setName(Items.FFA_TYPE_POT_NAME.toString())
                    .addLore(Items.FFA_TYPE_POT_LORE.toArray()).create())) {
                // The type is passed as the plain string pot; startFFA repeats all its checks
                // before anything starts.
                startFFA(player, "pot");
            } else if (event.getCurrentItem().equals(new CreateItem(Material.matchMaterial(Items.FFA_TYPE_GAPPLE_MATERIAL.toString()), 1, Items.FFA_TYPE_GAPPLE_SHORT.toInt())
                    .setName(Items.FFA_TYPE_GAPPLE_NAME.toString())
                    .addLore(Items.FFA_TYPE_GAPPLE_LORE.toArray()).create())) {
                // The gapple entry is checked after pot, and a click matching neither does
                // nothing.
                startFFA(player, "gapple");
            }
        } else if (event.getInventory().equals(oneVSoneTypes)) {
            event.setCancelled(true);

            // Matching works the same way as in the FFA type menu, using the 1v1 keys.
            if (event.getCurrentItem().equals(new CreateItem(Material.matchMaterial(Items.OneVSOne_TYPE_POT_MATERIAL.toString()), 1, Items.OneVSOne_TYPE_POT_SHORT.toInt())
                    .setName(Items.OneVSOne_TYPE_POT_NAME.toString())
                    .addLore(Items.OneVSOne_TYPE_POT_LORE.toArray()).create())) {
                // Passes pot to startOneVSOne, which runs its own checks.
                startOneVSOne(player, "pot");
            } else if (event.getCurrentItem().equals(new CreateItem(Material.matchMaterial(Items.OneVSOne_TYPE_GAPPLE_MATERIAL.toString()), 1, Items.OneVSOne_TYPE_GAPPLE_SHORT.toInt())
                    .setName(Items.OneVSOne_TYPE_GAPPLE_NAME.toString())
                    .addLore(Items.OneVSOne_TYPE_GAPPLE_LORE.toArray()).create())) {
                // Passes gapple, the other 1v1 type.
                startOneVSOne(player, "gapple");
            }
        }
        // Runs after the menu branches, for any inventory, to see whether the click is in the
        // current game's reward-type inventory. It is skipped when no game interface exists.
        if (UltraHost.getInstance().getGameManager().getGameInterface() != null) {
            // The null check on getInventoryReward comes before the equality test against the
            // clicked inventory.
            if (UltraHost.getInstance().getGameManager().getGameInterface().getGame().getInventoryReward() != null &&
                    event.getInventory().equals(UltraHost.getInstance().getGameManager().getGameInterface().getGame().getInventoryReward())) {
                // Reward options cannot be taken out of the menu.
                event.setCancelled(true);
                // Each reward option is rebuilt from config and compared by equals, as in the type
                // menus.
                if (event.getCurrentItem().equals(new CreateItem(Material.matchMaterial(Items.REWARDS_TYPES_DEFAULT_MATERIAL.toString()), 1, Items.REWARDS_TYPES_DEFAULT_SHORT.toInt())
                        .setName(Items.REWARDS_TYPES_DEFAULT_NAME.toString())
                        .addLore(Items.REWARDS_TYPES_DEFAULT_DESCRIPTION.toArray()).create())) {
                    // DEFAULT and ITEMS need their configured permission; NONE needs none. Without
                    // permission the player only gets a message and the menu stays open.
                    if (player.hasPermission(Items.REWARDS_TYPES_DEFAULT_PERMISSION.toString())) {
                        // The reward type is set before start is called, and the menu is closed
                        // last.
                        UltraHost.getInstance().getGameManager().getGameInterface().getGame().setRewardType(Game.RewardType.DEFAULT);
                        UltraHost.getInstance().getGameManager().getGameInterface().start(player);
                        player.closeInventory();
                    } else player.sendMessage(Lang.NO_PERMISSION.toString());
                } else if (event.getCurrentItem().equals(new CreateItem(Material.matchMaterial(Items.REWARDS_TYPES_NONE_MATERIAL.toString()), 1, Items.REWARDS_TYPES_NONE_SHORT.toInt())
                        .setName(Items.REWARDS_TYPES_NONE_NAME.toString())
                        .addLore(Items.REWARDS_TYPES_NONE_DESCRIPTION.toArray()).create())) {
                    // NONE follows the same order as DEFAULT: set the type, start, close.
                    UltraHost.getInstance().getGameManager().getGameInterface().getGame().setRewardType(Game.RewardType.NONE);
                    UltraHost.getInstance().getGameManager().getGameInterface().start(player);
                    player.closeInventory();
                } else if (event.getCurrentItem().equals(new CreateItem(Material.matchMaterial(Items.REWARDS_TYPES_ITEMS_MATERIAL.toString()), 1, Items.REWARDS_TYPES_ITEMS_SHORT.toInt())
                        .setName(Items.REWARDS_TYPES_ITEMS_NAME.toString())
                        .addLore(Items.REWARDS_TYPES_ITEMS_DESCRIPTION.toArray()).create())) {
                    if (player.hasPermission(Items.REWARDS_TYPES_ITEMS_PERMISSION.toString())) {
                        // The reward-type menu is closed before the reward inventory is opened for
                        // filling.
                        player.closeInventory();
                        // Choosing ITEMS does not start the game here. The game starts or is
                        // cancelled when this reward inventory is closed. It opens empty, so a
                        // prize paid out earlier is not offered again.
                        UltraHost.getInstance().getGameManager().getGameInterface().getGame().getReward().clear();
                        player.openInventory(UltraHost.getInstance().getGameManager().getGameInterface().getGame().getReward());
                    } else player.sendMessage(Lang.NO_PERMISSION.toString());
                }
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Acts only when the closed inventory is the current game's reward inventory. Closing any
        // other inventory, or closing one when no game interface or reward inventory exists, does
        // nothing.
        if (UltraHost.getInstance().getGameManager().getGameInterface() != null)
            if (UltraHost.getInstance().getGameManager().getGameInterface().getGame().getReward() != null) {
                if (event.getInventory().equals(UltraHost.getInstance().getGameManager().getGameInterface().getGame().getReward())) {
                    // Utils.isEmpty with false is the test for whether the host put any items in.
                    // An empty result cancels the host instead of starting it.
                    if (Utils.isEmpty(UltraHost.getInstance().getGameManager().getGameInterface().getGame().getReward(), false)) {
                        // The hoster's name fills the %hoster% placeholder in the broadcast.
                        Bukkit.broadcastMessage(Lang.HOST_CANCELED_NO_REWARD.toString().replace("%hoster%",
                                UltraHost.getInstance().getGameManager().getGameInterface().getGame().getHoster().getName()));
                        // Setting the closing player's cooldown to 0 lets a cancelled host try
                        // again at once, since the start methods accept timeLeft at or below zero.
                        Utils.setCooldown((Player) event.getPlayer(), 0L);
                        // stopGame drops the game that was waiting on the reward.
                        UltraHost.getInstance().getGameManager().stopGame();
                    } else {
                        // The closing player becomes playerClicked, so the next refresh shows
                        // their cooldown in every lore.
                        playerClicked = (Player) event.getPlayer();
                        // REWARD marks the game as paying out the filled inventory, and start is
                        // then called for the closing player.
                        UltraHost.getInstance().getGameManager().getGameInterface().getGame().setRewardType(Game.RewardType.REWARD);
                        UltraHost.getInstance().getGameManager().getGameInterface().start((Player) event.getPlayer());
                    }
                }
            }
    }

    /**
     * Checks run in a fixed order: permission, a running game, arena keys, then cooldown. Each
     * failure sends a message and returns, and only passing all four creates a game. Only the
     * permission and cooldown failures close the player's inventory.
     */
    public static void startFFA(Player player, String type) {
        // The permission node is read from config at Games.FFA.permission on each call.
        if (!player.hasPermission(UltraHost.getInstance().getConfig().getString("Games.FFA.permission"))) {
            player.closeInventory();
            player.sendMessage(Lang.NO_PERMISSION.toString());
            return;
        }
        // Only STARTED and STARTING block. A game interface in any other status, or none at all,
        // lets a new game be created.
        if ((UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTED) ||
                (UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                        UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTING)) {

            // %event% is filled with the blocking game's display name.
            player.sendMessage(Lang.ALREADY_EVENT.toString().
                    replace("%event%", UltraHost.getInstance().getGameManager().getGameInterface().getGame().getDisplayName()));
            return;
        }
        // Refused when any of the four FFA locations or Spawn is unset, so a partly set arena does
        // not start.
        if (!UltraHost.getInstance().getArena().isSet("Games.FFA.PreSpawn") || !UltraHost.getInstance().getArena().isSet("Games.FFA.Position") ||
                !UltraHost.getInstance().getArena().isSet("Games.FFA.Spectator") || !UltraHost.getInstance().getArena().isSet("Games.FFA.Center") ||
                !UltraHost.getInstance().getArena().isSet("Spawn")) {
            player.sendMessage(ChatColor.RED + "Host don\ufffdt configured!");
            return;
        }
        // The remaining cooldown, as read by Utils.getCooldown for this player.
        long timeLeft = Utils.getCooldown(player);

        // At or below zero means no cooldown. A positive value is formatted as milliseconds, e.g.
        // 90000 shows as 00:01:30.
        if (timeLeft <= 0L) {
            player.closeInventory();
            // The type is stored through FFA's static setter before newGame is called with the FFA
            // key.
            FFA.setType(type);
            UltraHost.getInstance().getGameManager().newGame("FFA", player);
        } else {
            player.sendMessage(Lang.IN_COOLDOWN.toString().
                    replace("%left%", DurationFormatUtils.formatDuration(timeLeft, "HH:mm:ss")));

            // The menu is closed after the cooldown message so the player sees it in chat.
            player.closeInventory();
        }
    }

    /**
     * Same flow as startFFA, using the "1v1" keys and OneVSOne.setType.
     */
    public static void startOneVSOne(Player player, String type) {
        // The permission node comes from Games.1v1.permission, the same key prefix used by the
        // arena check.
        if (!player.hasPermission(UltraHost.getInstance().getConfig().getString("Games.1v1.permission"))) {
            player.closeInventory();
            player.sendMessage(Lang.NO_PERMISSION.toString());
            return;
        }
        // Only STARTED and STARTING block a new 1v1.
        if ((UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTED) ||
                (UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                        UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTING)) {

            player.sendMessage(Lang.ALREADY_EVENT.toString().
                    replace("%event%", UltraHost.getInstance().getGameManager().getGameInterface().getGame().getDisplayName()));
            return;
        }
        // Refused when any of the five 1v1 locations or Spawn is unset. It needs PositionOne and
        // PositionTwo, not a single Position.
        if (!UltraHost.getInstance().getArena().isSet("Games.1v1.PreSpawn") || !UltraHost.getInstance().getArena().isSet("Games.1v1.PositionOne")
                || !UltraHost.getInstance().getArena().isSet("Games.1v1.PositionTwo") || !UltraHost.getInstance().getArena().isSet("Games.1v1.Spectator") ||
                !UltraHost.getInstance().getArena().isSet("Games.1v1.Center") || !UltraHost.getInstance().getArena().isSet("Spawn")) {
            player.sendMessage(ChatColor.RED + "Host don\ufffdt configured!");
            return;
        }
        // A positive timeLeft is shown as HH:mm:ss and nothing starts.
        long timeLeft = Utils.getCooldown(player);

        if (timeLeft <= 0L) {
            player.closeInventory();
            // The type is stored through OneVSOne's static setter before newGame with the 1v1 key.
            OneVSOne.setType(type);
            UltraHost.getInstance().getGameManager().newGame("1v1", player);
        } else {
            player.sendMessage(Lang.IN_COOLDOWN.toString().
                    replace("%left%", DurationFormatUtils.formatDuration(timeLeft, "HH:mm:ss")));

            player.closeInventory();
        }
    }

    /**
     * Starts Sumo with the same permission, running-game, arena and cooldown checks as startFFA.
     * There is no type to pick.
     */
    public static void startSumo(Player player) {
        // The permission node comes from Games.Sumo.permission.
        if (!player.hasPermission(UltraHost.getInstance().getConfig().getString("Games.Sumo.permission"))) {
            player.closeInventory();
            player.sendMessage(Lang.NO_PERMISSION.toString());
            return;
        }
        // A running game of any kind blocks Sumo, not only another Sumo.
        if ((UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTED) ||
                (UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                        UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTING)) {

            player.sendMessage(Lang.ALREADY_EVENT.toString().
                    replace("%event%", UltraHost.getInstance().getGameManager().getGameInterface().getGame().getDisplayName()));
            return;
        }
        // Refused when any of the five Sumo locations or Spawn is unset.
        if (!UltraHost.getInstance().getArena().isSet("Games.Sumo.PreSpawn") || !UltraHost.getInstance().getArena().isSet("Games.Sumo.PositionOne")
                || !UltraHost.getInstance().getArena().isSet("Games.Sumo.PositionTwo") || !UltraHost.getInstance().getArena().isSet("Games.Sumo.Spectator") ||
                !UltraHost.getInstance().getArena().isSet("Games.Sumo.Center") || !UltraHost.getInstance().getArena().isSet("Spawn")) {
            player.sendMessage(ChatColor.RED + "Host don\ufffdt configured!");
            return;
        }
        // A positive timeLeft is shown as HH:mm:ss and nothing starts.
        long timeLeft = Utils.getCooldown(player);

        if (timeLeft <= 0L) {
            player.closeInventory();
            // The game manager is asked for the game by its Sumo key.
            UltraHost.getInstance().getGameManager().newGame("Sumo", player);
        } else {
            player.sendMessage(Lang.IN_COOLDOWN.toString().
                    replace("%left%", DurationFormatUtils.formatDuration(timeLeft, "HH:mm:ss")));

            player.closeInventory();
        }
    }

    /**
     * Same checks as startSumo, except that the arena check reads a Positions list instead of a
     * single position key.
     */
    public static void startOITC(Player player) {
        // The permission node comes from Games.OITC.permission.
        if (!player.hasPermission(UltraHost.getInstance().getConfig().getString("Games.OITC.permission"))) {
            player.closeInventory();
            player.sendMessage(Lang.NO_PERMISSION.toString());
            return;
        }
        // Only STARTED and STARTING block a new game here.
        if ((UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTED) ||
                (UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                        UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTING)) {

            player.sendMessage(Lang.ALREADY_EVENT.toString().
                    replace("%event%", UltraHost.getInstance().getGameManager().getGameInterface().getGame().getDisplayName()));
            return;
        }
        // Refused when PreSpawn, Spectator, Center or Spawn is unset or no position is listed (the
        // remove tool can leave the list empty).
        if (!UltraHost.getInstance().getArena().isSet("Games.OITC.PreSpawn") || UltraHost.getInstance().getArena().getStringList("Games.OITC.Positions").isEmpty()
                || !UltraHost.getInstance().getArena().isSet("Games.OITC.Spectator") || !UltraHost.getInstance().getArena().isSet("Games.OITC.Center") ||
                !UltraHost.getInstance().getArena().isSet("Spawn")) {
            player.sendMessage(ChatColor.RED + "Host don\ufffdt configured!");
            return;
        }
        // A positive timeLeft is shown as HH:mm:ss and nothing starts.
        long timeLeft = Utils.getCooldown(player);

        if (timeLeft <= 0L) {
            player.closeInventory();
            // The game manager is asked for the game by its OITC key.
            UltraHost.getInstance().getGameManager().newGame("OITC", player);
        } else {
            player.sendMessage(Lang.IN_COOLDOWN.toString().
                    replace("%left%", DurationFormatUtils.formatDuration(timeLeft, "HH:mm:ss")));

            player.closeInventory();
        }
    }

    /**
     * Same permission, running-game and cooldown checks as startSumo, under the TNTTAG keys.
     */
    public static void startTNTTAG(Player player) {
        // The permission node comes from Games.TNTTAG.permission.
        if (!player.hasPermission(UltraHost.getInstance().getConfig().getString("Games.TNTTAG.permission"))) {
            player.closeInventory();
            player.sendMessage(Lang.NO_PERMISSION.toString());
            return;
        }
        // Only STARTED and STARTING block a new game here.
        if ((UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTED) ||
                (UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                        UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTING)) {

            player.sendMessage(Lang.ALREADY_EVENT.toString().
                    replace("%event%", UltraHost.getInstance().getGameManager().getGameInterface().getGame().getDisplayName()));
            return;
        }
        // Refused when any of the four TNT Tag locations or Spawn is unset.
        if (!UltraHost.getInstance().getArena().isSet("Games.TNTTAG.PreSpawn") || !UltraHost.getInstance().getArena().isSet("Games.TNTTAG.Position")
                || !UltraHost.getInstance().getArena().isSet("Games.TNTTAG.Spectator") || !UltraHost.getInstance().getArena().isSet("Games.TNTTAG.Center") ||
                !UltraHost.getInstance().getArena().isSet("Spawn")) {
            player.sendMessage(ChatColor.RED + "Host don\ufffdt configured!");
            return;
        }
        // A positive timeLeft is shown as HH:mm:ss and nothing starts.
        long timeLeft = Utils.getCooldown(player);

        if (timeLeft <= 0L) {
            player.closeInventory();
            // The game manager is asked for the game by its TNTTAG key.
            UltraHost.getInstance().getGameManager().newGame("TNTTAG", player);
        } else {
            player.sendMessage(Lang.IN_COOLDOWN.toString().
                    replace("%left%", DurationFormatUtils.formatDuration(timeLeft, "HH:mm:ss")));

            player.closeInventory();
        }
    }

    /**
     * Same flow as the other start methods, with the largest arena check.
     */
    public static void startSpleef(Player player) {
        // The permission node comes from Games.Spleef.permission.
        if (!player.hasPermission(UltraHost.getInstance().getConfig().getString("Games.Spleef.permission"))) {
            player.closeInventory();
            player.sendMessage(Lang.NO_PERMISSION.toString());
            return;
        }
        // Only STARTED and STARTING block a new game here.
        if ((UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTED) ||
                (UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                        UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTING)) {

            player.sendMessage(Lang.ALREADY_EVENT.toString().
                    replace("%event%", UltraHost.getInstance().getGameManager().getGameInterface().getGame().getDisplayName()));
            return;
        }
        // Refused when any of the six Spleef keys, including area.x and area.z, or Spawn is
        // unset.
        if (!UltraHost.getInstance().getArena().isSet("Games.Spleef.PreSpawn") || !UltraHost.getInstance().getArena().isSet("Games.Spleef.Position")
                || !UltraHost.getInstance().getArena().isSet("Games.Spleef.Spectator") || !UltraHost.getInstance().getArena().isSet("Games.Spleef.Center") ||
                !UltraHost.getInstance().getArena().isSet("Games.Spleef.area.x") || !UltraHost.getInstance().getArena().isSet("Games.Spleef.area.z") ||
                !UltraHost.getInstance().getArena().isSet("Spawn")) {
            player.sendMessage(ChatColor.RED + "Host don\ufffdt configured!");
            return;
        }
        // A positive timeLeft is shown as HH:mm:ss and nothing starts.
        long timeLeft = Utils.getCooldown(player);

        if (timeLeft <= 0L) {
            player.closeInventory();
            // The game manager is asked for the game by its Spleef key.
            UltraHost.getInstance().getGameManager().newGame("Spleef", player);
        } else {
            player.sendMessage(Lang.IN_COOLDOWN.toString().
                    replace("%left%", DurationFormatUtils.formatDuration(timeLeft, "HH:mm:ss")));

            player.closeInventory();
        }
    }

    /**
     * Starts Parkour with the shared checks. Its win is the gold plate, so it has no "Win" key.
     */
    public static void startParkour(Player player) {
        // The permission node comes from Games.Parkour.permission.
        if (!player.hasPermission(UltraHost.getInstance().getConfig().getString("Games.Parkour.permission"))) {
            player.closeInventory();
            player.sendMessage(Lang.NO_PERMISSION.toString());
            return;
        }
        // Only STARTED and STARTING block a new game here.
        if ((UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTED) ||
                (UltraHost.getInstance().getGameManager().getGameInterface() != null &&
                        UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTING)) {

            player.sendMessage(Lang.ALREADY_EVENT.toString().
                    replace("%event%", UltraHost.getInstance().getGameManager().getGameInterface().getGame().getDisplayName()));
            return;
        }
        // Refused when any of the four Parkour locations or Spawn is unset. The gold plate is the
        // win, so no Win key is stored or needed.
        if (!UltraHost.getInstance().getArena().isSet("Games.Parkour.PreSpawn") || !UltraHost.getInstance().getArena().isSet("Games.Parkour.Position")
                || !UltraHost.getInstance().getArena().isSet("Games.Parkour.Spectator") || !UltraHost.getInstance().getArena().isSet("Games.Parkour.Center") ||
                !UltraHost.getInstance().getArena().isSet("Spawn")) {
            player.sendMessage(ChatColor.RED + "Host don\ufffdt configured!");
            return;
        }
        // A positive timeLeft is shown as HH:mm:ss and nothing starts.
        long timeLeft = Utils.getCooldown(player);

        if (timeLeft <= 0L) {
            player.closeInventory();
            // The game manager is asked for the game by its Parkour key.
            UltraHost.getInstance().getGameManager().newGame("Parkour", player);
        } else {
            player.sendMessage(Lang.IN_COOLDOWN.toString().
                    replace("%left%", DurationFormatUtils.formatDuration(timeLeft, "HH:mm:ss")));

            player.closeInventory();
        }
    }

    /**
     * Returns the shared static selector. Opening it for a player fires onOpenSelectorInventory,
     * which records that player for the cooldown text.
     */
    public static Inventory getSelector() {
        return selector;
    }
}
