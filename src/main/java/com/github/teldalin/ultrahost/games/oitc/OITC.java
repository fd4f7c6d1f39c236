/*
 * Hosts a timed arena minigame in which players are repeatedly sent to random spawn points with a
 * kit and score by hitting each other in melee or with arrows, winning on a configured point
 * total. start registers the object as a listener and runs a countdown that ends in a start event.
 * onOITCStart then equips players and schedules a repeating ranking broadcast, the damage handler
 * updates the shared static points map and calls checkWin, and onPlayerWin restores everyone,
 * hands out rewards and stops the game. Deaths turn round players into spectators or send them to
 * spawn, and a stop or win event unregisters every handler of this object. Settings come from the
 * Games.<name> section of the plugin config and message templates from Lang.
 */
package com.github.teldalin.ultrahost.games.oitc;

import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.games.Game;
import com.github.teldalin.ultrahost.games.GameInterface;
import com.github.teldalin.ultrahost.games.GamePlayer;
import com.github.teldalin.ultrahost.games.events.EventJoinEvent;
import com.github.teldalin.ultrahost.games.events.EventLeaveEvent;
import com.github.teldalin.ultrahost.games.events.EventStartEvent;
import com.github.teldalin.ultrahost.games.events.EventStopEvent;
import com.github.teldalin.ultrahost.games.events.EventWinEvent;
import com.github.teldalin.ultrahost.utils.CreateItem;
import com.github.teldalin.ultrahost.utils.ImageChar;
import com.github.teldalin.ultrahost.utils.ImageMessage;
import com.github.teldalin.ultrahost.utils.Items;
import com.github.teldalin.ultrahost.utils.Lang;
import com.github.teldalin.ultrahost.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Listens for events only between a completed start call and the next stop or win, because both of
 * those end by unregistering all handlers of this object.
 */
public class OITC extends Game implements GameInterface, Listener {

    /**
     * Points per round player. The field is static, so it is shared by every instance; start
     * clears it, each scoreboard tick replaces it with a sorted copy, and the damage handler
     * updates it in place.
     */
    private static HashMap<GamePlayer, Integer> playerPoints = new HashMap<>();

    public OITC() {
        super("OITC");
    }

    @Override
    public Game getGame() {
        return this;
    }

    /**
     * Works in two phases when the reward menu is enabled. The first call, with no reward type
     * yet, only sets the hoster and opens the reward inventory. A later call after a reward is
     * chosen registers listeners, reads player limits and countdown length from config, marks the
     * game STARTING, broadcasts the announcement and schedules the countdown.
     */
    @Override
    public void start(final Player player) {
        setDisplayName(UltraHost.getInstance().getConfig().getString("Games." + getName() + ".displayName"));
        // A call while a countdown is already running keeps its hoster and does not restart the
        // countdown.
        if (getCurrentStatus() == Status.STARTING) {
            return;
        }
        setHoster(player);
        // Returns before listeners are registered or the status changes, so nothing else is
        // prepared until start is called again with a reward type set.
        if (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu") && this.getRewardType() == null) {
            player.closeInventory();
            player.openInventory(this.getInventoryReward());
            return;
        }
        Bukkit.getPluginManager().registerEvents(this, UltraHost.getInstance());

        // Scores from a previous round are dropped here because the map is static and outlives
        // each round.
        getPlayerPoints().clear();
        Utils.setCooldownOfPlayer(player);
        setMaxplayers(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".max-players"));
        setMinplayers(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".min-players"));
        setStartTime(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".starting-time"));

        // Only a true setting is applied; when the option is false the game keeps whatever
        // spectator flag it already had.
        if (Items.OITC_SPECTATOR.toBoolean()) {
            this.setSpectatorEnabled(Items.OITC_SPECTATOR.toBoolean());
        }
        // Host-chosen items are kept only for the REWARD type; for any other type the reward
        // inventory is emptied, so DEFAULT items added at the win are not mixed with leftovers.
        if (getRewardType() != RewardType.REWARD) this.getReward().clear();
        setCurrentStatus(Status.STARTING);
        sendImage(this.getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));

        // Fires a join event for the hoster, so the same join handling applies to them.
        if (UltraHost.getInstance().getConfig().getBoolean("General.autojoin")) {
            Bukkit.getPluginManager().callEvent(new EventJoinEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));
        }

        // Countdown task: the first run comes after 60 ticks, then one run every 20 ticks (one
        // second at the normal tick rate). Each run decrements first, so with starting-time 30 the
        // first run leaves 29 and the game starts on the thirtieth run. The announcement is
        // re-sent whenever the new value equals one of the comma-separated broadcast-times.
        BukkitTask id = new BukkitRunnable() {
            public void run() {
                int timeLeft = (int) getStartTime();

                setStartTime(--timeLeft);
                // Entries are compared as plain strings without trimming, so a listed value with a
                // space, such as " 10", never matches.
                String[] counts = UltraHost.getInstance().getConfig().getString("Games." + getName() + ".broadcast-times").split(",");
                for (String count : counts) {
                    if (count.equalsIgnoreCase(Long.toString(getStartTime()))) {
                        sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                    }
                }
                // At zero the countdown ends in one of two ways: it stops the event when there are
                // too few players or no reward was chosen, or it switches to STARTED and fires the
                // start event that onOITCStart handles.
                if (getStartTime() <= 0) {
                    this.cancel();
                    if (getPlayers().size() < getMinplayers()) {
                        Bukkit.broadcastMessage(Lang.MIN_PLAYERS_NO.toString().replace("%event%", getDisplayName()));
                        Utils.setCooldown(getHoster(), 0L);
                        Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                        return;
                    }
                    // When the menu is off, the reward always falls back to DEFAULT, which
                    // onPlayerWin turns into the configured item or command rewards.
                    if (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu")) {
                        if (getRewardType() == null) {
                            Utils.setCooldown(getHoster(), 0L);
                            Bukkit.broadcastMessage(Lang.HOST_CANCELED_NO_REWARD.toString());
                            player.closeInventory();
                            Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                            return;
                        }
                    } else {
                        setRewardType(RewardType.DEFAULT);
                    }
                    setCurrentStatus(Status.STARTED);
                    sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                    Bukkit.getPluginManager().callEvent(new EventStartEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));
                }
            }
        }.runTaskTimer(UltraHost.getInstance(), 60, 20);
        // This ID is later replaced by the scoreboard task in onOITCStart, so the win handler
        // cancels that task; the countdown cancels itself.
        setTaskID(id.getTaskId());
    }

    /**
     * Turns an eliminated player into a flying observer. Active round players stop seeing them,
     * they are moved to the arena's spectator point, and their inventory is replaced by only the
     * leave and menu items at their configured slots; removeSpectator later restores their items
     * from the GamePlayer record.
     */
    @Override
    public void setSpectator(Player player) {
        getSpectators().add(GamePlayer.getGamePlayerByName(player));

        for (GamePlayer players : getPlayers()) {
            players.getPlayer().hidePlayer(player);
        }

        player.teleport(OITCArena.getSpectator());
        // Turning off entity collision keeps the spectator from pushing, or being pushed by,
        // entities in the arena.
        player.spigot().setCollidesWithEntities(false);
        player.setFallDistance(0F);
        player.setLastDamage(0D);

        player.setAllowFlight(true);
        player.setFlying(true);

        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        player.getInventory().setItem(Items.SPECTATOR_LEAVE_SLOT.toInt(), UltraHost.getInstance().getConfigureItems().getSpectatorLeave());
        player.getInventory().setItem(Items.SPECTATOR_GUI_SLOT.toInt(), UltraHost.getInstance().getConfigureItems().getSpectatorGUI());
        player.sendMessage(Lang.SPECTATOR_JOIN.toString());
    }

    /**
     * Reverses setSpectator and restores the player's armor and inventory from their GamePlayer
     * record; requireNonNull throws if the player has no record. With inList false the spectator
     * list is left alone, which onPlayerWin relies on while it iterates that list and then clears
     * it.
     */
    @Override
    public void removeSpectator(Player player, boolean inList) {
        // The player is shown again to every online player rather than only current round players,
        // which also covers anyone who left the round after the spectator was hidden.
        Bukkit.getOnlinePlayers().forEach(onlines -> onlines.showPlayer(player));

        player.setFallDistance(0F);
        player.setLastDamage(0D);

        player.setFlying(false);
        player.setAllowFlight(false);

        player.spigot().setCollidesWithEntities(true);

        player.teleport(Utils.getSpawnLocation());

        // Effects are removed and both armor and contents are cleared before the saved record is
        // applied, so nothing from the arena carries over.
        player.getActivePotionEffects().forEach(types -> player.removePotionEffect(types.getType()));
        player.getInventory().setArmorContents(null);
        player.getInventory().clear();
        player.getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getArmor());
        player.getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getInventory());
        player.updateInventory();
        if (inList) {
            getSpectators().remove(GamePlayer.getGamePlayerByName(player));
            player.sendMessage(Lang.SPECTATOR_LEAVE.toString());
        }
    }

    /**
     * Fires the win event once the player's points reach the configured win value or more; with a
     * win value of 10, the hit that takes a player from 9 to 10 ends the game.
     */
    @Override
    public void checkWin(Player player) {
        if (getPlayerPoints(GamePlayer.getGamePlayerByName(player)) >= UltraHost.getInstance().getConfig().getInt("Games.OITC.points.win")) {
            Bukkit.getPluginManager().callEvent(new EventWinEvent(player, this));
        }
    }

    /**
     * Builds the announcement from the plugin resource Images/<name>.png with the text template
     * beside it, then sends it to everyone. The STARTED template fills %player% with the hoster's
     * display name, while the countdown template uses the account name. Any failure is printed and
     * the broadcast skipped; this includes a missing resource, because ImageIO.read rejects a null
     * stream.
     */
    @Override
    public void sendImage(String name, boolean images) {
        try (InputStream resource = UltraHost.getInstance().getResource("Images/" + name + ".png")) {
            BufferedImage image = ImageIO.read(resource);
            ImageMessage message = new ImageMessage(image, 9, ImageChar.BLOCK.getChar(), images);

            if (getCurrentStatus() == Status.STARTED) {
                List<String> oldlist = Lang.BROADCAST_GAME_STARTED.toArray();
                List<String> newList = new ArrayList<>();
                oldlist.forEach(lines -> newList.add(
                        lines.replace("%timeleft%", String.valueOf(getStartTime()))
                                .replace("%player%", getHoster().getDisplayName())
                                .replace("%event%", getDisplayName())
                                .replace("%min%", String.valueOf(getMinplayers()))
                                .replace("%max%", String.valueOf(getMaxplayers()))));
                message.appendTextToLines(Lang.BROADCAST_GAME_STARTED_INDEX.toInt(), newList);
            } else {
                List<String> oldlist = Lang.BROADCAST_GAME.toArray();
                List<String> newList = new ArrayList<>();
                oldlist.forEach(lines -> newList.add(
                        lines.replace("%timeleft%", String.valueOf(getStartTime()))
                                .replace("%player%", getHoster().getName())
                                .replace("%event%", getDisplayName())
                                .replace("%min%", String.valueOf(getMinplayers()))
                                .replace("%max%", String.valueOf(getMaxplayers()))));
                message.appendTextToLines(Lang.BROADCAST_GAME_INDEX.toInt(), newList);
            }

            message.sendToAll();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads the winner's avatar by account name from a public avatar service. If the download
     * fails, the image stays null and the picture flag is forced off, while the winner text is
     * still built from the WINNER template and sent to all.
     */
    @Override
    public void sendVictoryImage(Player p, boolean images) {
        try {
            BufferedImage image = null;
            try {
                image = ImageIO.read(new URL("https://minotar.net/avatar/" + p.getName() + ".png"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            ImageMessage message = new ImageMessage(image, 8, ImageChar.BLOCK.getChar(), images && image != null);
            List<String> oldlist = Lang.WINNER.toArray();
            List<String> newList = new ArrayList<>();
            oldlist.forEach(lines -> newList.add(lines.replace("%timeleft%", String.valueOf(getStartTime()))
                    .replace("%player%", p.getDisplayName())
                    .replace("%event%", getDisplayName())));
            message.appendTextToLines(Lang.WINNER_INDEX.toInt(), newList);
            message.sendToAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Together with getCenter and getSpectator, this returns a location from the static arena
     * settings in OITCArena.
     */
    @Override
    public Location getPreSpawn() {
        return OITCArena.getPreSpawn();
    }

    @Override
    public Location getCenter() {
        return OITCArena.getCenter();
    }

    @Override
    public Location getSpectator() {
        return OITCArena.getSpectator();
    }

    /**
     * Runs when the countdown fires the start event. It resets each round player's effects,
     * flight, health and hunger, gives the arena kit and sends them to a random stored position,
     * then schedules the ranking broadcast.
     */
    @EventHandler
    public void onOITCStart(EventStartEvent event) {
        for (GamePlayer players : getPlayers()) {
            players.getPlayer().getActivePotionEffects().forEach(types -> players.getPlayer().removePotionEffect(types.getType()));
            players.getPlayer().setFlying(false);
            players.getPlayer().setAllowFlight(false);
            players.getPlayer().setHealth(20.0D);
            players.getPlayer().setFoodLevel(20);
            OITCArena.getKit(players.getPlayer().getInventory());
            players.getPlayer().teleport(getRandomLocation());
        }
        // Ranking broadcast: it starts immediately and repeats every 20 ticks times
        // points.announce, so an announce value of 5 repeats about every five seconds. Each run
        // sorts the scores and sends every round player the arena image with the OITC_TOP
        // template, reopening the image resource for each player.
        BukkitTask id = new BukkitRunnable() {
            @Override
            public void run() {
                // Reassigning the static field makes later scoring and getPlayerPoints() work on
                // the sorted map; a map obtained before this line is no longer the one being
                // updated.
                playerPoints = sortByValue(playerPoints);
                for (GamePlayer player : getPlayers()) {
                    try (InputStream resource = Objects.requireNonNull(UltraHost.getInstance().getResource("Images/" + getName() + ".png"))) {
                        BufferedImage image = ImageIO.read(resource);
                        ImageMessage message = new ImageMessage(image, 9, ImageChar.BLOCK.getChar(), false);
                        List<String> oldlist = Lang.OITC_TOP.toArray();
                        List<String> newList = new ArrayList<>();
                        oldlist.forEach(lines -> {
                            // For a template line containing %players%, space is that line with
                            // the placeholder removed, and it prefixes every entry after the
                            // first. For example, " > %players%" with A=5 and B=3 yields A's
                            // formatted entry, a newline, " > " and B's formatted entry.
                            String space = "";
                            if (lines.contains("%players%")) {
                                space = lines.replace("%players%", "");
                            }
                            // Only the first nine template lines are kept, and the joined ranking
                            // counts as a single entry no matter how many players it lists.
                            if (newList.size() < 9) {
                                newList.add(lines.replace(
                                        "%players%",
                                        getPlayerPoints().entrySet().stream()
                                                .map(p -> Lang.OITC_FORMAT.toString().replace("%players%", p.getKey().getPlayer().getDisplayName()).replace("%playersPoints%", String.valueOf(p.getValue())))
                                                .collect(Collectors.joining("\n" + space))));
                            }
                        });
                        message.appendTextToLines(1, newList);
                        message.sendToPlayer(player.getPlayer());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.runTaskTimer(UltraHost.getInstance(), 0, 20L * UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".points.announce"));

        this.setTaskID(id.getTaskId());
    }

    /**
     * Any stop event, including those the countdown fires, detaches this game from all events, so
     * the next start must register it again.
     */
    @EventHandler
    public void onOITCStop(EventStopEvent event) {
        HandlerList.unregisterAll(this);
    }

    /**
     * Picks one stored position uniformly at random and deserializes it; an empty position list
     * makes nextInt(0) throw IllegalArgumentException.
     */
    private Location getRandomLocation() {
        return Utils.deserialize(OITCArena.getPositions().get(new Random().nextInt(OITCArena.getPositions().size())));
    }

    /**
     * Method when a player wins and removing all the instances from the game and for all players and spectators
     */

    @EventHandler
    public void onPlayerWin(EventWinEvent event) {
        // The flag on the event limits handling to once per event object: it is cleared
        // immediately, so any later handling of the same event returns here.
        if (!event.isCalled()) {
            return;
        }
        event.setCalled(false);
        Player winner = event.getPlayer();

        // Cancels the ranking task whose ID onOITCStart stored.
        Bukkit.getScheduler().cancelTask(this.getTaskID());

        sendVictoryImage(winner, UltraHost.getInstance().getConfig().getBoolean("General.victory-image"));
        // OFFLINE is set before players are restored, so both damage handlers, which act only
        // while STARTED, ignore anything that happens during cleanup.
        setCurrentStatus(Status.OFFLINE);
        for (GamePlayer players : event.getGameInterface().getGame().getPlayers()) {
            players.getPlayer().setFallDistance(0F);
            players.getPlayer().setLastDamage(0D);

            players.getPlayer().setFlying(false);
            players.getPlayer().setAllowFlight(false);
            players.getPlayer().spigot().setCollidesWithEntities(true);

            players.getPlayer().getActivePotionEffects().forEach(types -> players.getPlayer().removePotionEffect(types.getType()));
            players.getPlayer().getInventory().setArmorContents(null);
            players.getPlayer().getInventory().clear();
            players.getPlayer().getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(players.getPlayer())).getArmor());
            players.getPlayer().getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(players.getPlayer())).getInventory());
            players.getPlayer().updateInventory();

            players.getPlayer().teleport(Utils.getSpawnLocation());
        }

        // inList is false because the whole spectator list is cleared right after this loop.
        for (GamePlayer spectators : event.getGameInterface().getGame().getSpectators()) {
            removeSpectator(spectators.getPlayer(), false);
        }
        event.getGameInterface().getGame().getPlayers().clear();
        getSpectators().clear();
        if (getRewardType() == RewardType.DEFAULT) {
            // reward-default chooses the DEFAULT behaviour, matched case-insensitively: "item"
            // builds items, "COMMANDS" runs console commands, and any other value is only logged.
            if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("item")) {
                UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards").forEach(itemID -> {
                    // Each entry has five colon-separated fields: a material name, two integers
                    // passed to CreateItem, a display name and comma-separated lore. An entry with
                    // fewer fields or non-numeric integers throws out of this handler.
                    String[] split = itemID.split(":");
                    ItemStack item = new CreateItem(Material.matchMaterial(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])).setName(split[3]).addLore(split[4].split(",")).create();
                    if (item != null) {
                        reward.addItem(item);
                    }
                });

                // Configured items are first added to the reward inventory, and then every
                // non-null slot of that inventory goes to the winner, in the same way as the
                // REWARD branch.
                for (ItemStack content : reward.getContents()) {
                    if (content != null) {
                        winner.getInventory().addItem(content);
                    }
                }
            } else if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("COMMANDS")) {
                // %player% in each command becomes the winner's account name before the console
                // runs it.
                UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards").forEach(commands -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commands.replace("%player%", winner.getName())));
            } else {
                Bukkit.getLogger().log(Level.SEVERE, "Invalid Reward Type in " + getName());
            }
        } else if (getRewardType() == RewardType.REWARD) {
            for (ItemStack content : reward.getContents()) {
                if (content != null) {
                    winner.getInventory().addItem(content);
                }
            }
        } else if (getRewardType() == RewardType.NONE) {
            winner.sendMessage(Lang.NO_REWARD.toString());
        }
        // Clearing the type makes the next start open the reward menu again when the menu is
        // enabled.
        this.setRewardType(null);

        UltraHost.getInstance().getGameManager().stopGame();

        HandlerList.unregisterAll(this);
    }

    /**
     * Fires a leave event for every player who quits while this game is registered, whether or not
     * they are in the round; the leave handling decides what happens to them.
     */
    @EventHandler
    public void onGamePlayerQuit(PlayerQuitEvent event) {
        Bukkit.getPluginManager().callEvent(new EventLeaveEvent(event.getPlayer(), this));
    }

    /**
     * Handles deaths of round players only. It suppresses the death message and drops, takes the
     * player out of the round, and either makes them a spectator or restores their saved inventory
     * at spawn; the remaining players are then told how many are left out of the maximum.
     */
    @EventHandler
    public void onGamePlayerDeath(PlayerDeathEvent event) {
        if (getPlayers().contains(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer()))) {
            event.setDeathMessage(null);
            event.getDrops().clear();
            event.getEntity().getInventory().clear();
            event.getEntity().getInventory().setArmorContents(null);
            // Removing the player before the message loop means %players% counts only the
            // survivors and the dead player receives no notice.
            getPlayers().remove(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer()));
            if (isSpectatorEnabled()) {
                setSpectator(event.getEntity().getPlayer());
            } else {
                event.getEntity().getPlayer().getActivePotionEffects().forEach(types -> event.getEntity().getPlayer().removePotionEffect(types.getType()));
                event.getEntity().getPlayer().getInventory().setArmorContents(null);
                event.getEntity().getPlayer().getInventory().clear();
                event.getEntity().getPlayer().getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer())).getArmor());
                event.getEntity().getPlayer().getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer())).getInventory());
                event.getEntity().getPlayer().updateInventory();
                event.getEntity().getPlayer().teleport(Utils.getSpawnLocation());
            }
            for (GamePlayer playerEvent : getPlayers()) {
                playerEvent.getPlayer().sendMessage(Lang.ELIMINATED.toString().replace("%event%", getDisplayName()).replace("%player%", event.getEntity().getPlayer().getDisplayName()).replace("%players%", String.valueOf(getPlayers().size())).replace("%maxplayers%", String.valueOf(getMaxplayers())));
            }
            event.getEntity().getPlayer().setFallDistance(0F);
        }
    }

    /**
     * While STARTED, fall and falling-block damage is cancelled for every entity, not only for
     * round players.
     */
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (this.getCurrentStatus() == Status.STARTED && event.getCause() != null) {
            if (event.getCause() == EntityDamageEvent.DamageCause.FALL || event.getCause() == EntityDamageEvent.DamageCause.FALLING_BLOCK) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Hits between round players never deal damage and instead act as a kill. The victim loses
     * points (never below zero), hears a sound, is told the loss and is sent to a random position
     * with a fresh kit. The attacker gains points, is healed to full, gets one arrow in slot 17
     * and is then checked for a win.
     */
    @SuppressWarnings("deprecation")
    @EventHandler
    private void onEntityDamage(EntityDamageByEntityEvent e) {
        if (this.getCurrentStatus() == Status.STARTED) {
            if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
                GamePlayer player = GamePlayer.getGamePlayerByName((Player) e.getEntity());
                GamePlayer damager = GamePlayer.getGamePlayerByName((Player) e.getDamager());
                if (!getPlayers().contains(player)) {
                    return;
                }
                if (!getPlayers().contains(damager)) {
                    return;
                }
                if (getSpectators().contains(player) || getSpectators().contains(damager)) {
                    e.setCancelled(true);
                    return;
                }
                if (getStartTime() > 0) {
                    if (getPlayers().contains(player) || getPlayers().contains(damager)) {
                        e.setCancelled(true);
                    }
                }
                e.setDamage(0D);
                // The victim loses points.sword, clamped at zero. With sword = 2, a victim on 5
                // drops to 3, while a victim on 2 or 1 goes to 0 because the subtraction runs only
                // when their points exceed the value.
                if (getPlayerPoints(player) > UltraHost.getInstance().getConfig().getInt("Games.OITC.points.sword")) {
                    getPlayerPoints().put(player, getPlayerPoints(player) - UltraHost.getInstance().getConfig().getInt("Games.OITC.points.sword"));
                } else {
                    getPlayerPoints().put(player, 0);
                }
                Sound sound = Utils.soundByVersion("HIT");
                Objects.requireNonNull(player).getPlayer().playSound(player.getPlayer().getLocation(), sound, 1.0F, 1.0F);
                player.getPlayer().sendMessage(Lang.OITC_LOSS.toString().replace("%points%", String.valueOf(UltraHost.getInstance().getConfig().getInt("Games.OITC.points.sword"))).replace("%playerPoints%", String.valueOf(getPlayerPoints(player))));
                Objects.requireNonNull(player).getPlayer().teleport(getRandomLocation());
                OITCArena.getKit(player.getPlayer().getInventory());
                getPlayerPoints().put(damager, getPlayerPoints(damager) + UltraHost.getInstance().getConfig().getInt("Games.OITC.points.sword"));
                Objects.requireNonNull(damager).getPlayer().sendMessage(Lang.OITC_GAIN.toString().replace("%points%", String.valueOf(UltraHost.getInstance().getConfig().getInt("Games.OITC.points.sword"))).replace("%playerPoints%", String.valueOf(getPlayerPoints(damager))));
                damager.getPlayer().playSound(damager.getPlayer().getLocation(), sound, 1.0F, 1.0F);
                Objects.requireNonNull(damager).getPlayer().setHealth(20.0D);
                // Slot 17 lies in the main storage rows rather than the hotbar; setItem replaces
                // whatever the slot held, so it ends up holding exactly one arrow after each
                // scoring hit.
                Objects.requireNonNull(damager).getPlayer().getInventory().setItem(17, new ItemStack(Material.ARROW, 1));
                Objects.requireNonNull(damager).getPlayer().updateInventory();
                checkWin(Objects.requireNonNull(damager).getPlayer());
            }
            // A damager that is a Player is never an Arrow, so at most one of the two branches
            // runs per event.
            if (e.getDamager() instanceof Arrow) {
                Arrow arrow = (Arrow) e.getDamager();
                if (!(arrow.getShooter() instanceof Player)) {
                    return;
                }
                // Damage is zeroed for every player-shot arrow during the round before any
                // membership check, so such arrows hurt no entity at all.
                e.setDamage(0D);
                // Arrows hitting mobs or other non-player entities score nothing
                if (!(e.getEntity() instanceof Player)) {
                    return;
                }
                Player shooter = (Player) arrow.getShooter();
                Player damaged = (Player) e.getEntity();
                GamePlayer gameShooter = GamePlayer.getGamePlayerByName(shooter);
                GamePlayer gameDamaged = GamePlayer.getGamePlayerByName(damaged);
                // Shots involving anyone outside the round score nothing, as melee hits.
                if (!getPlayers().contains(gameShooter) || !getPlayers().contains(gameDamaged)) {
                    return;
                }
                // Shooting oneself scores nothing and only puts one arrow back into slot 17.
                if (damaged == shooter) {
                    shooter.getInventory().setItem(17, new ItemStack(Material.ARROW, 1));
                    return;
                }
                // The victim's deduction uses points.sword here as well, while the shooter gains
                // points.bow. With sword = 1 and bow = 3, a victim on 4 drops to 3 and the shooter
                // gains 3.
                if (getPlayerPoints(gameDamaged) > UltraHost.getInstance().getConfig().getInt("Games.OITC.points.sword")) {
                    getPlayerPoints().put(gameDamaged, getPlayerPoints(gameDamaged) - UltraHost.getInstance().getConfig().getInt("Games.OITC.points.sword"));
                } else {
                    getPlayerPoints().put(gameDamaged, 0);
                }
                Sound sound = Utils.soundByVersion("HIT");
                Objects.requireNonNull(gameDamaged).getPlayer().playSound(gameDamaged.getPlayer().getLocation(), sound, 1.0F, 1.0F);
                gameDamaged.getPlayer().sendMessage(Lang.OITC_LOSS.toString().replace("%points%", String.valueOf(UltraHost.getInstance().getConfig().getInt("Games.OITC.points.sword"))).replace("%playerPoints%", String.valueOf(getPlayerPoints(gameDamaged))));
                Objects.requireNonNull(gameDamaged).getPlayer().teleport(getRandomLocation());
                OITCArena.getKit(gameDamaged.getPlayer().getInventory());
                getPlayerPoints().put(gameShooter, getPlayerPoints(gameShooter) + UltraHost.getInstance().getConfig().getInt("Games.OITC.points.bow"));
                Objects.requireNonNull(gameShooter).getPlayer().sendMessage(Lang.OITC_GAIN.toString().replace("%points%", String.valueOf(UltraHost.getInstance().getConfig().getInt("Games.OITC.points.bow"))).replace("%playerPoints%", String.valueOf(getPlayerPoints(gameShooter))));
                gameShooter.getPlayer().playSound(gameShooter.getPlayer().getLocation(), sound, 1.0F, 1.0F);
                Objects.requireNonNull(gameShooter).getPlayer().setHealth(20.0D);
                Objects.requireNonNull(gameShooter).getPlayer().getInventory().setItem(17, new ItemStack(Material.ARROW, 1));
                Objects.requireNonNull(gameShooter).getPlayer().updateInventory();
                checkWin(Objects.requireNonNull(gameShooter).getPlayer());
            }
        }
    }

    /**
     * Players with no entry yet count as zero, so a first hit on a fresh victim is clamped and
     * leaves them at 0.
     */
    public static Integer getPlayerPoints(GamePlayer player) {
        return playerPoints.getOrDefault(player, 0);
    }

    /**
     * Returns a new LinkedHashMap, typed as HashMap, that iterates from the highest value to the
     * lowest. Collections.sort is stable, so tied keys keep their input order: {A=3, B=5, C=3}
     * with A before C becomes B=5, A=3, C=3.
     */
    private static <K, V extends Comparable<? super V>> HashMap<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            public int compare(Map.Entry<K, V> o1,
                               Map.Entry<K, V> o2) {
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });

        HashMap<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Returns the live static map itself, so puts through it change the scores directly; a
     * reference kept past the next ranking sort points to the replaced map.
     */
    public static HashMap<GamePlayer, Integer> getPlayerPoints() {
        return playerPoints;
    }
}
