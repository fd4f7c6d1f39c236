/*
 * Runs a Sumo knockout on a Bukkit server. start counts down while players join, then
 * EventStartEvent sets off startRound, which takes the first two entries of the player list,
 * freezes them for a pvp-time countdown and then lets them knock each other around without damage.
 * A fighter is eliminated by moving next to water or down to block Y 1 or lower, by dying or by
 * quitting or leaving. Each elimination sends the survivor to the pre-spawn and calls checkWin,
 * which either fires EventWinEvent or pairs the next two. roundPlayer and the shared task id tie
 * each round's countdown and handlers together, and onPlayerWin restores everyone, pays the reward
 * and unregisters the listener.
 */
package com.github.teldalin.ultrahost.games.sumo;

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
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * One object acts as the game state, its GameInterface and its event listener, so every handler
 * below only fires between registerEvents in start and unregisterAll in onSumoStop or onPlayerWin.
 */
@SuppressWarnings("ALL")
public class Sumo extends Game implements GameInterface, Listener {
    /**
     * The pair fighting the current round. It holds two entries after startRound, one after an
     * elimination, and is cleared in checkWin before the next pair is taken and when the game is
     * won or stopped.
     */
    private final ArrayList<GamePlayer> roundPlayer = new ArrayList<>();
    /**
     * Passes the game name to Game; the config sections, image resource path and messages below
     * are all built from getName().
     */
    public Sumo() {
        super("Sumo");
    }

    /**
     * Returns the same object, so code holding only the GameInterface, such as onPlayerWin through
     * its event, reaches this game's player and spectator lists.
     */
    @Override
    public Game getGame() {
        return this;
    }

    @Override
    public void start(Player player) {
        // The display name is read before the STARTING check, so even a repeated call during the
        // countdown refreshes it from the config.
        setDisplayName(UltraHost.getInstance().getConfig().getString("Games." + this.getName() + ".displayName"));
        //Do not register if the Game Countdown is already running
        if (getCurrentStatus() == Game.Status.STARTING) {
            return;
        }
        // The hoster is set after the STARTING check, so a second call while counting down does
        // not take the running host over.
        setHoster(player);

        // With the reward menu on and no reward type chosen yet, the host is shown the reward
        // inventory and start returns before the listener, cooldown or countdown are set up;
        // nothing runs until start is called again with a type set.
        if(UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu")) {
            if(getRewardType() == null) {
                player.closeInventory();
                player.openInventory(getInventoryReward());
                return;
            }
        }


        //Register the Listener
        Bukkit.getPluginManager().registerEvents(this, UltraHost.getInstance());
        //Put the host into Cooldown
        Utils.setCooldownOfPlayer(player);
        //Set the Game Attributes
        setMaxplayers(UltraHost.getInstance().getConfig().getInt("Games." + this.getName() + ".max-players"));
        // The minimum is only checked once the start countdown reaches zero, not while players
        // join.
        setMinplayers(UltraHost.getInstance().getConfig().getInt("Games." + this.getName() + ".min-players"));
        // starting-time is a count of seconds; the countdown task below lowers it by one on each
        // run and ends at zero.
        setStartTime(UltraHost.getInstance().getConfig().getInt("Games." + this.getName() + ".starting-time"));

        // The flag is only ever set to true here; a false config value leaves whatever spectator
        // setting the Game already held.
        if(Items.SUMO_SPECTATOR.toBoolean()) {
            setSpectatorEnabled(Items.SUMO_SPECTATOR.toBoolean());
        }

        // Emptied here so reward items from an earlier game are not paid out again, unless the host
        // has just put this game's reward items in.
        if (getRewardType() != RewardType.REWARD) getReward().clear();

        // STARTING makes further start calls return early and lets onBlockPlace and onBlockBreak
        // act before the first round.
        setCurrentStatus(Game.Status.STARTING);
        sendImage(this.getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
        // With autojoin on, the host is put into his own game through the same join event other
        // players use.
        if (UltraHost.getInstance().getConfig().getBoolean("General.autojoin")) Bukkit.getPluginManager().callEvent(new EventJoinEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));

        // The start countdown first runs 60 ticks after scheduling and then every 20 ticks, about
        // once a second. Example: starting-time 30 and broadcast-times "30,10,5" give a first run
        // that sets 29, announcements at 10 and 5, and the end checks at 0.
        BukkitTask id = new BukkitRunnable() {
            public void run() {
                int timeLeft = (int) getStartTime();
                timeLeft--;
                setStartTime(timeLeft);
                // The list is re-read and split on each run; entries are compared as exact
                // strings, so an entry with a space such as " 10" never matches.
                String[] CountDown = UltraHost.getInstance().getConfig().getString("Games." + getName() + ".broadcast-times").split(",");
                for (String count : CountDown) {
                    if (count.equalsIgnoreCase(Long.toString(getStartTime()))) {
                        sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                    }
                }
                // The task cancels itself before any checks, so the stop or start below happens
                // once even if a check returns early.
                if (getStartTime() <= 0) {
                    cancel();
                    //Check if the minimum Players to start the Game are reached
                    if (getPlayers().size() < getMinplayers()) {
                        Bukkit.broadcastMessage(Lang.MIN_PLAYERS_NO.toString().replace("%event%", getDisplayName()));
                        Utils.setCooldown(getHoster(), 0);
                        Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                        return;
                    }

                    // The reward type is checked again at the end of the countdown: with the menu
                    // on and still no type the game stops, and with the menu off DEFAULT is forced
                    // so onPlayerWin pays the rewards from the config.
                    if(UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu")) {
                        if(getRewardType() == null) {
                            Utils.setCooldown(getHoster(), 0);
                            Bukkit.broadcastMessage(Lang.HOST_CANCELED_NO_REWARD.toString());
                            player.closeInventory();
                            Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                            return;
                        }
                    } else {
                        setRewardType(RewardType.DEFAULT);
                    }

                    // STARTED arms the move and damage handlers, makes sendImage use the started
                    // text, and EventStartEvent reaches onSumoStart, which starts the first round.
                    setCurrentStatus(Game.Status.STARTED);
                    sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                    Bukkit.getPluginManager().callEvent(new EventStartEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));

                }
            }
        }.runTaskTimer(UltraHost.getInstance(), 60, 20L);
        // The id is kept so startRound can replace this task with a round countdown and
        // onPlayerWin can cancel whichever one is current.
        setTaskID(id.getTaskId());
    }
    /**
     * Adds the player to the spectators, hides him from each player still in the game and parks
     * him flying at the arena's spectator point. His inventory is replaced with the leave and GUI
     * items; his own armor and items are put back later by removeSpectator from what his
     * GamePlayer saved.
     */
    @Override
    public void setSpectator(Player player) {
        getSpectators().add(GamePlayer.getGamePlayerByName(player));

        for(GamePlayer players : getPlayers()) {
            players.getPlayer().hidePlayer(player);
        }

        player.teleport(SumoArena.getSpectator());
        player.spigot().setCollidesWithEntities(false);
        player.setFallDistance(0);
        player.setLastDamage(0);
        player.setAllowFlight(true);
        player.setFlying(true);

        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        player.getInventory().setItem(Items.SPECTATOR_LEAVE_SLOT.toInt(), UltraHost.getInstance().getConfigureItems().getSpectatorLeave());
        player.getInventory().setItem(Items.SPECTATOR_GUI_SLOT.toInt(), UltraHost.getInstance().getConfigureItems().getSpectatorGUI());

        player.sendMessage(Lang.SPECTATOR_JOIN.toString());
    }
    /**
     * Undoes setSpectator: shows the player to every online player, sends him to spawn, ends
     * flight and potion effects, and restores the armor and inventory saved on his GamePlayer.
     * With inList false he stays in the spectator list, so onPlayerWin can call this while looping
     * over that list and clear it afterwards.
     */
    @Override
    public void removeSpectator(Player player, boolean inList) {
        for(Player onlines : Bukkit.getOnlinePlayers()) {
            onlines.showPlayer(player);
        }

        player.teleport(Utils.getSpawnLocation());
        player.setFallDistance(0);
        player.setLastDamage(0);
        player.setFlying(false);
        player.setAllowFlight(false);

        player.spigot().setCollidesWithEntities(true);

        player.getActivePotionEffects().forEach(types -> player.removePotionEffect(types.getType()));

        // Clearing first removes the spectator items before the saved contents go back.
        player.getInventory().setArmorContents(null);
        player.getInventory().clear();
        player.getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getArmor());
        player.getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getInventory());
        player.updateInventory();

        if(inList) {
            getSpectators().remove(GamePlayer.getGamePlayerByName(player));
            player.sendMessage(Lang.SPECTATOR_LEAVE.toString());
        }
    }
    /**
     * One player or none left means the game is won, and the given player becomes the winner in
     * EventWinEvent. Otherwise the old pair is cleared and a new one drawn. Example: with three
     * players one elimination leaves two, who are paired; with two, one elimination leaves one and
     * the win fires.
     */
    @Override
    public void checkWin(Player player) {
        if(getPlayers().size() <= 1) Bukkit.getPluginManager().callEvent(new EventWinEvent(player, this));
        else {
            getRoundPlayer().clear();
            startRound();
        }
    }
    /**
     * Loads Images/<name>.png from the plugin jar and sends it with the announcement text to all
     * players. The text is BROADCAST_GAME while counting down and BROADCAST_GAME_STARTED once
     * STARTED, with placeholders filled from the current time, host and player limits. Any
     * exception, including a missing image, is printed and no message is sent.
     */
    @Override
    public void sendImage(String name, boolean images) {
        try (InputStream resource = UltraHost.getInstance().getResource("Images/" + name + ".png")) {
            BufferedImage image = ImageIO.read(resource);
            ImageMessage message = new ImageMessage(image, 9, ImageChar.BLOCK.getChar(), images);
            if (getCurrentStatus() == Game.Status.STARTED) {
                List<String> oldlist = Lang.BROADCAST_GAME_STARTED.toArray();
                List<String> newList = new ArrayList<>();
                // The started text uses the host's display name, while the countdown text below
                // uses his plain name.
                oldlist.forEach(lines -> newList.add(lines.replace("%timeleft%", String.valueOf(getStartTime())).replace("%player%", getHoster().getDisplayName()).replace("%event%", getDisplayName()).replace("%min%", String.valueOf(getMinplayers())).replace("%max%", String.valueOf(getMaxplayers()))));
                message.appendTextToLines(Lang.BROADCAST_GAME_STARTED_INDEX.toInt(), newList);
            } else {
                List<String> oldlist = Lang.BROADCAST_GAME.toArray();
                List<String> newList = new ArrayList<>();
                oldlist.forEach(lines -> newList.add(lines.replace("%timeleft%", String.valueOf(getStartTime())).replace("%player%", getHoster().getName()).replace("%event%", getDisplayName()).replace("%min%", String.valueOf(getMinplayers())).replace("%max%", String.valueOf(getMaxplayers()))));
                message.appendTextToLines(Lang.BROADCAST_GAME_INDEX.toInt(), newList);
            }

            message.sendToAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void sendVictoryImage(Player p, boolean images) {
        try {
            // Reads the winner's avatar over HTTP by player name on the calling thread. If the
            // read fails, the stack trace is printed and the victory message is sent without it.
            BufferedImage image = null;
            try {
                image = ImageIO.read(new URL("https://minotar.net/avatar/" + p.getName() + ".png"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // A failed download leaves image null, and the image flag is then passed as false
            // together with it.
            ImageMessage message = new ImageMessage(image, 8, ImageChar.BLOCK.getChar(), images && image != null);
            List<String> oldlist = Lang.WINNER.toArray();
            List<String> newList = new ArrayList<>();
            // %timeleft% here is whatever getStartTime holds at the win, which is the round
            // countdown value by then.
            oldlist.forEach(lines -> newList.add(lines.replace("%timeleft%", String.valueOf(getStartTime())).replace("%player%", p.getDisplayName()).replace("%event%", getDisplayName())));
            message.appendTextToLines(Lang.WINNER_INDEX.toInt(), newList);
            message.sendToAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The arena points are held statically in SumoArena; these three getters only pass them on.
     */
    @Override
    public Location getPreSpawn() {
        return SumoArena.getPreSpawn();
    }

    @Override
    public Location getCenter() {
        return SumoArena.getCenter();
    }

    @Override
    public Location getSpectator() {
        return SumoArena.getSpectator();
    }

    /**
     * Starts the first round only with more than one player. With one, the game stays STARTED with
     * no round, and nothing here calls checkWin.
     */
    @EventHandler
    public void onSumoStart(EventStartEvent event) {
        if (getPlayers().size() > 1) {
            startRound();
        }
    }
    /**
     * Removes every handler of this object, so after a stop none of the move, damage or block
     * rules apply any more.
     */
    @EventHandler
    public void onSumoStop(EventStopEvent event) {
        HandlerList.unregisterAll(this);
    }
    /**
     * Ends the game once: restores and returns every remaining player and spectator, clears the
     * three lists, pays the reward and stops the game through the game manager.
     */
    @EventHandler
    public void onPlayerWin(EventWinEvent event) {
        // The called flag is switched off at once, so a second delivery of the same event object
        // returns here without paying a second time.
        if (!event.isCalled()) {
            return;
        }
        event.setCalled(false);
        Player winner = event.getPlayer();

        // Cancels the task whose id is stored, which by now is the last round countdown.
        Bukkit.getScheduler().cancelTask(getTaskID());

        sendVictoryImage(winner, UltraHost.getInstance().getConfig().getBoolean("General.victory-image"));

        setCurrentStatus(Game.Status.OFFLINE);


        // At this point the list normally holds only the winner, since each loser was removed when
        // eliminated.
        for (GamePlayer players : event.getGameInterface().getGame().getPlayers()) {
            players.getPlayer().setFallDistance(0);
            players.getPlayer().setLastDamage(0);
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

        // removeSpectator is called with inList false so the list is not changed while it is
        // looped over; it is cleared just below.
        for(GamePlayer spectators : event.getGameInterface().getGame().getSpectators()) {
            removeSpectator(spectators.getPlayer(), false);
        }

        event.getGameInterface().getGame().getPlayers().clear();
        getSpectators().clear();
        getRoundPlayer().clear();

        // DEFAULT pays from the config, REWARD pays the items the host put into the reward
        // inventory, and NONE only tells the winner there is none.
        if(getRewardType() == RewardType.DEFAULT) {
            // reward-default is matched case-insensitively against "item" and "COMMANDS"; any
            // other value only logs an error and pays nothing.
            if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("item")) {
                List<String> items = UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards");
                items.forEach(itemID -> {
                    //Format: material:amount:data:name:lore1,lore2
                    String[] split = itemID.split(":");

                    // Each entry needs all five fields, since split[4] is read for every entry.
                    // Example: "DIAMOND:3:0:Prize:first line,second line" gives three diamonds
                    // with data 0, the name Prize and two lore lines.
                    ItemStack item = new CreateItem(Material.matchMaterial(split[0]),
                            Integer.parseInt(split[1]),
                            Integer.parseInt(split[2]))
                            .setName(split[3])
                            .addLore(split[4].split(","))
                            .create();

                    if (item != null) {
                        getReward().addItem(item);
                    }
                });

                // The built items collect in the reward inventory first and are then handed over
                // in one pass; addItem returns what does not fit, and that is not used here.
                for (ItemStack content : getReward().getContents()) {
                    if (content != null) {
                        winner.getInventory().addItem(content);
                    }
                }
            } else if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("COMMANDS")) {
                // Each command runs as the console with %player% replaced by the winner's name.
                UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards").forEach(commands -> {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commands.replace("%player%", winner.getName()));
                });
            } else {
                Bukkit.getLogger().log(Level.SEVERE, "Invalid Reward Type in " + getName());
            }
        } else if(getRewardType() == RewardType.REWARD) {
            for (ItemStack content : getReward().getContents()) {
                if (content != null) {
                    winner.getInventory().addItem(content);
                }
            }
        }
        else if(getRewardType() == RewardType.NONE) {
            winner.sendMessage(Lang.NO_REWARD.toString());
        }

        // Clearing the type makes the next start with the reward menu on open the menu again.
        setRewardType(null);
        UltraHost.getInstance().getGameManager().stopGame();
        HandlerList.unregisterAll(this);
    }

    /**
     * Pairs the first two entries of the player list, so the list must hold at least two:
     * onSumoStart and checkWin only call it with more than one. Both fighters lose potion effects
     * and flight, get full health and food and are placed at the two arena positions. startTime is
     * then reused as the pvp countdown, and onPlayerMoveToDeath keeps both in place while it is
     * above zero.
     */
    public void startRound() {
        GamePlayer one = getPlayers().get(0);
        one.getPlayer().getActivePotionEffects().forEach(types -> one.getPlayer().removePotionEffect(types.getType()));
        one.getPlayer().setFlying(false);
        one.getPlayer().setAllowFlight(false);
        one.getPlayer().setHealth(20);
        one.getPlayer().setFoodLevel(20);
        one.getPlayer().teleport(SumoArena.getPositionOne());
        getRoundPlayer().add(one);

        GamePlayer two = getPlayers().get(1);
        two.getPlayer().getActivePotionEffects().forEach(types -> two.getPlayer().removePotionEffect(types.getType()));
        two.getPlayer().setFlying(false);
        two.getPlayer().setAllowFlight(false);
        two.getPlayer().setHealth(20);
        two.getPlayer().setFoodLevel(20);
        two.getPlayer().teleport(SumoArena.getPositionTwo());
        getRoundPlayer().add(two);

        setStartTime(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".pvp-time"));
        // A countdown still running from the round before is stopped, so only this one ticks.
        Bukkit.getScheduler().cancelTask(getTaskID());
        // Runs once a second after a 60-tick delay. Example: pvp-time 5 gives 4 on the first run,
        // so 0 and the started message come about seven seconds after the round begins, and
        // fighters can move only then.
        BukkitTask id = new BukkitRunnable() {
            public void run() {
                int timeLeft = (int) getStartTime();
                timeLeft--;
                setStartTime(timeLeft);

                String[] CountDown = UltraHost.getInstance().getConfig().getString("Games." + getName() + ".broadcast-times").split(",");
                for (String count : CountDown) {
                    if (count.equalsIgnoreCase(Long.toString(getStartTime()))) {
                        for (GamePlayer roundPlayers : getRoundPlayer()) {
                            // The local timeLeft equals getStartTime at this point, and the
                            // placeholder is written %timeLeft% with a capital L.
                            roundPlayers.getPlayer().sendMessage(Lang.BROADCAST_PVP.toString().replace("%timeLeft%", String.valueOf(timeLeft)));
                        }
                    }
                }
                if (getStartTime() <= 0) {
                    cancel();
                    for (GamePlayer roundPlayers : getRoundPlayer()) {
                        roundPlayers.getPlayer().sendMessage(Lang.BROADCAST_PVP_STARTED.toString());
                    }
                }
            }
        }.runTaskTimer(UltraHost.getInstance(), 60, 20L);
        setTaskID(id.getTaskId());

        // The match line goes to every remaining player, not only to the pair.
        getPlayers().forEach(players -> players.getPlayer().sendMessage(Lang.BROADCAST_MATCH.toString().replace("%player%", one.getPlayer().getDisplayName()).replace("%opponent%", two.getPlayer().getDisplayName())));
    }

    /**
     * Acts only while STARTED. It freezes the pair during the pvp countdown and eliminates a
     * fighter who, on a move to another block, has water in the 3 by 3 by 3 cube around him or
     * stands at block Y 1 or lower. The loser is taken out of both lists, becomes a spectator or
     * is restored and sent to spawn, the others are told, and checkWin runs with the survivor.
     */
    @EventHandler
    public void onPlayerMoveToDeath(PlayerMoveEvent event) {
        if (getCurrentStatus() == Game.Status.STARTED) {
            Player player = event.getPlayer();
            GamePlayer gamePlayer = GamePlayer.getGamePlayerByName(player);
            World world = player.getLocation().getWorld();
            Location playerLoc = player.getLocation();
            Material water = Utils.materialByVersion("WATER");

            //All Players who are in Game and cannot move while the Countdown
            if (getRoundPlayer().contains(gamePlayer)) {
                if(getStartTime() > 0) {
                    // Setting the target back to the start makes the block-change check below
                    // return, so a frozen fighter standing next to water is not eliminated until
                    // the countdown ends.
                    event.setTo(event.getFrom());
                }
            }
            // The int casts truncate toward zero, so at X 10.4 the loop covers 9 to 11, while at X
            // -0.5 it covers only -1 to 0.
            for (int x = (int) (playerLoc.getX() - 1); x <= (int)(playerLoc.getX() + 1); x++) {
                for (int y = (int)(playerLoc.getY() - 1); y <= (int)(playerLoc.getY() + 1); y++) {
                    for (int z = (int)(playerLoc.getZ() - 1); z <= (int)(playerLoc.getZ() + 1); z++) {
                        // Only the current pair is eliminated, by water or at a block Y of 1 or
                        // lower.
                        if (getRoundPlayer().contains(gamePlayer) && (world.getBlockAt(x,y,z).getType() == water || player.getLocation().getBlock().getY() <= 1)) {
                            //Don't do anything if the Player just checks the Inventory
                            if (event.getFrom().getBlockX() == event.getTo().getBlockX() && event.getFrom().getBlockY() == event.getTo().getBlockY() && event.getFrom().getBlockZ() == event.getTo().getBlockZ()) {
                                return;
                            }
                            // remove the Players from the List and teleport them to Spectator or to spawn
                            getRoundPlayer().remove(gamePlayer);
                            getPlayers().remove(gamePlayer);
                            if(isSpectatorEnabled()) setSpectator(player);
                            else {
                                event.getPlayer().getActivePotionEffects().forEach(types -> event.getPlayer().removePotionEffect(types.getType()));
                                event.getPlayer().getInventory().setArmorContents(null);
                                event.getPlayer().getInventory().clear();
                                event.getPlayer().getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(event.getPlayer())).getArmor());
                                event.getPlayer().getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(event.getPlayer())).getInventory());
                                event.getPlayer().updateInventory();

                                event.getPlayer().teleport(Utils.getSpawnLocation());
                            }

                            //Send a message from who was the wrong Player who fall out of the Map
                            for (GamePlayer playerEvent : getPlayers()) {
                                playerEvent.getPlayer().sendMessage(Lang.ELIMINATED.toString().replace("%event%", getDisplayName()).replace("%player%", player.getDisplayName()).replace("%players%", String.valueOf(getPlayers().size())).replace("%maxplayers%", String.valueOf(getMaxplayers())));
                            }
                            //Remove the FallDistance so the Player doesn't take damage while dying again
                            player.setFallDistance(0);
                            //Send the remaining round player back to the pre spawn
                            getRoundPlayer().get(0).getPlayer().teleport(SumoArena.getPreSpawn());
                            //Either fire the win or start the next round with the remaining players
                            checkWin(getRoundPlayer().get(0).getPlayer());
                        }
                    }
                }
            }
        }
    }

    /**
     * A quitting fighter gets his saved armor and items back and goes to spawn before removal,
     * then the round ends as for an elimination, without being made a spectator. Every other
     * player who quits while the listener is registered fires EventLeaveEvent, whether or not he
     * is in the game.
     */
    @EventHandler
    public void onGamePlayerQuit(PlayerQuitEvent event) {
        GamePlayer gamePlayer = GamePlayer.getGamePlayerByName(event.getPlayer());
        if(getRoundPlayer().contains(gamePlayer)) {
            event.getPlayer().teleport(Utils.getSpawnLocation());
            event.getPlayer().getInventory().setArmorContents(Objects.requireNonNull(gamePlayer).getArmor());
            event.getPlayer().getInventory().setContents(Objects.requireNonNull(gamePlayer.getInventory()));

            // remove the Players from the List
            getRoundPlayer().remove(gamePlayer);
            getPlayers().remove(gamePlayer);
            //Tell the remaining players who was eliminated
            for (GamePlayer playerEvent : getPlayers()) {
                playerEvent.getPlayer().sendMessage(Lang.ELIMINATED.toString().replace("%event%", getDisplayName()).replace("%player%", event.getPlayer().getDisplayName()).replace("%players%", String.valueOf(getPlayers().size())).replace("%maxplayers%", String.valueOf(getMaxplayers())));
            }
            //Remove the FallDistance so the Player doesn't take damage while dying again
            event.getPlayer().setFallDistance(0);

            getRoundPlayer().get(0).getPlayer().teleport(SumoArena.getPreSpawn());

            // index 0 is the remaining fighter after the quitter's removal; checkWin ends the game
            // or draws the next pair.
            checkWin(getRoundPlayer().get(0).getPlayer());
        } else {
            Bukkit.getPluginManager().callEvent(new EventLeaveEvent(event.getPlayer(), this));
        }
    }
    @EventHandler
    public void onGamePlayerLeave(EventLeaveEvent event) {
        // A fighter who types /host leave (EventsListener has restored him) ends the round as his
        // quit does: the survivor waits at the pre-spawn while checkWin ends the game or pairs the
        // next two.
        if (getRoundPlayer().remove(GamePlayer.getGamePlayerByName(event.getPlayer()))) {
            getRoundPlayer().get(0).getPlayer().teleport(SumoArena.getPreSpawn());
            checkWin(getRoundPlayer().get(0).getPlayer());
        }
    }
    /**
     * A fighter who dies is restored from his saved armor and items, taken out of both lists, made
     * a spectator or sent to spawn, and the round ends through checkWin with the survivor. Any
     * other player who dies while the listener is registered fires EventLeaveEvent.
     */
    @EventHandler
    public void onGamePlayerDeath(PlayerDeathEvent event) {
        GamePlayer gamePlayer = GamePlayer.getGamePlayerByName(event.getEntity());
        if(getRoundPlayer().contains(gamePlayer)) {
            event.getEntity().teleport(Utils.getSpawnLocation());
            event.getEntity().getInventory().setArmorContents(Objects.requireNonNull(gamePlayer).getArmor());
            event.getEntity().getInventory().setContents(Objects.requireNonNull(gamePlayer.getInventory()));
            event.getEntity().updateInventory();
            // remove the Players from the List and teleport them to Spectator or to spawn
            getRoundPlayer().remove(gamePlayer);
            getPlayers().remove(gamePlayer);
            // setSpectator replaces the just-restored inventory with the spectator items, which
            // removeSpectator later restores again.
            if(isSpectatorEnabled()) setSpectator(event.getEntity().getPlayer());
            else {
                event.getEntity().getPlayer().getActivePotionEffects().forEach(types -> event.getEntity().getPlayer().removePotionEffect(types.getType()));
                event.getEntity().getPlayer().getInventory().setArmorContents(null);
                event.getEntity().getPlayer().getInventory().clear();
                event.getEntity().getPlayer().getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer())).getArmor());
                event.getEntity().getPlayer().getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer())).getInventory());
                event.getEntity().getPlayer().updateInventory();

                event.getEntity().getPlayer().teleport(Utils.getSpawnLocation());
            }
            //Tell the remaining players who was eliminated
            for (GamePlayer playerEvent : getPlayers()) {
                playerEvent.getPlayer().sendMessage(Lang.ELIMINATED.toString().replace("%event%", getDisplayName()).replace("%player%", event.getEntity().getPlayer().getDisplayName()).replace("%players%", String.valueOf(getPlayers().size())).replace("%maxplayers%", String.valueOf(getMaxplayers())));
            }
            //Remove the FallDistance so the Player doesn't take damage while dying again
            event.getEntity().getPlayer().setFallDistance(0);
            //Send the remaining round player back to the pre spawn
            getRoundPlayer().get(0).getPlayer().teleport(SumoArena.getPreSpawn());

            //Either fire the win or start the next round with the remaining players
            checkWin(getRoundPlayer().get(0).getPlayer());
        } else {
            Bukkit.getPluginManager().callEvent(new EventLeaveEvent(event.getEntity().getPlayer(), this));
        }
    }
    /**
     * On a stop, both current fighters get their saved armor and items back, lose potion effects
     * and go to spawn, and the pair is cleared; onSumoStop on the same event unregisters the
     * listener.
     */
    @EventHandler
    public void onEventStop(EventStopEvent event) {
        for(GamePlayer players : getRoundPlayer()) {
            players.getPlayer().getActivePotionEffects().forEach(type -> players.getPlayer().removePotionEffect(type.getType()));
            players.getPlayer().getInventory().setArmorContents(players.getArmor());
            players.getPlayer().getInventory().setContents(players.getInventory());
            players.getPlayer().teleport(Utils.getSpawnLocation());
        }
        getRoundPlayer().clear();
    }
    /**
     * While STARTED, void damage to players in the game is cancelled. Player-on-player hits are
     * cancelled whenever either side is a player or spectator of the game, then allowed again only
     * when both are the current pair, with the damage set to zero. Example: one fighter hitting
     * the other gets the hit through at zero damage; a player who is out hitting a fighter is
     * cancelled.
     */
    @SuppressWarnings("deprecation")
    @EventHandler
    public void onHit(EntityDamageEvent event) {
        if (getCurrentStatus() == Game.Status.STARTED) {
            if ((event.getCause() == EntityDamageEvent.DamageCause.VOID) && event.getEntity() instanceof Player && getPlayers().contains(GamePlayer.getGamePlayerByName((Player) event.getEntity()))) {
                event.setCancelled(true);
            }
            if (event instanceof EntityDamageByEntityEvent) {
                EntityDamageByEntityEvent e = (EntityDamageByEntityEvent) event;
                if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
                    GamePlayer player = GamePlayer.getGamePlayerByName((Player) e.getEntity());
                    GamePlayer damager = GamePlayer.getGamePlayerByName((Player) e.getDamager());
                    if (getPlayers().contains(player) || getSpectators().contains(player)
                            || getPlayers().contains(damager) || getSpectators().contains(damager)) {
                        e.setCancelled(true);
                    }
                    if (getRoundPlayer().contains(player) && getRoundPlayer().contains(damager)) {
                        e.setCancelled(false);
                        e.setDamage(0.0D);
                    }
                }
            }
        }
    }
    /**
     * Applies the same cancel rules to player-on-player hits while STARTED, but leaves the damage
     * value untouched.
     */
    @EventHandler
    private void onEntityDamage(EntityDamageByEntityEvent e) {
        if (getCurrentStatus() == Game.Status.STARTED) {
            if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
                GamePlayer player = GamePlayer.getGamePlayerByName((Player) e.getEntity());
                GamePlayer damager = GamePlayer.getGamePlayerByName((Player) e.getDamager());
                if (getPlayers().contains(player) || getSpectators().contains(player)
                        || getPlayers().contains(damager) || getSpectators().contains(damager)) {
                    e.setCancelled(true);
                }
                if (getRoundPlayer().contains(player) && getRoundPlayer().contains(damager)) {
                    e.setCancelled(false);
                }
            }
        }
    }
    /**
     * Fighters in the current pair cannot place blocks while the game is starting or running;
     * other players are not affected.
     */
    @EventHandler
    private void onBlockPlace(BlockPlaceEvent e) {
        if (getCurrentStatus() == Game.Status.STARTED || getCurrentStatus() == Game.Status.STARTING) {
            GamePlayer player = GamePlayer.getGamePlayerByName(e.getPlayer());
            if(getRoundPlayer().contains(player)) {
                e.setCancelled(true);
            }
        }
    }
    /**
     * Fighters in the current pair cannot break blocks while the game is starting or running, so
     * the arena keeps its shape.
     */
    @EventHandler
    private void onBlockBreak(BlockBreakEvent e) {
        if (getCurrentStatus() == Game.Status.STARTED || getCurrentStatus() == Game.Status.STARTING) {
            GamePlayer player = GamePlayer.getGamePlayerByName(e.getPlayer());
            if(getRoundPlayer().contains(player)) {
                e.setCancelled(true);
            }
        }
    }
    /**
     * Returns the live list itself, and the handlers clear, add to and remove from it directly
     * through this getter.
     */
    public ArrayList<GamePlayer> getRoundPlayer() {
        return roundPlayer;
    }
}
