/*
 * Runs a hosted 1v1 knockout: start reads the game's settings, registers this object as a listener
 * and runs a countdown that fires EventStartEvent, whose handler begins the first round. Each
 * round takes the first two players, gives them the kit and freezes them through a PvP countdown
 * kept in the same start-time field the lobby countdown used. A death, quit or leave of a fighter
 * goes through eliminate, which calls checkWin to either fire EventWinEvent or start the next
 * pair. The win handler restores saved inventories, hands out the reward, stops the game and
 * unregisters the listener.
 */
package com.github.teldalin.ultrahost.games.oneVSone;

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
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * 1v1 game: the first two entries of the player list fight each round with the chosen kit, and
 * the one who dies or quits is removed until one player remains.
 */
public class OneVSOne extends Game implements GameInterface, Listener {
    /**
     * The kit type, "pot" or "gapple", set by HostSelectorListener before the game is hosted.
     */
    private static String type;
    /**
     * The pair fighting the current round. It is cleared in checkWin and on stop, so no old
     * fighter is left over for the next round or for the next game of this cached instance.
     */
    private final ArrayList<GamePlayer> roundPlayer = new ArrayList<>();

    public OneVSOne() {
        super("1v1");
    }

    /**
     * Static, so it is shared by every instance and must be set before startRound hands out the
     * kit.
     */
    public static void setType(String type) {
        OneVSOne.type = type;
    }

    @Override
    public Game getGame() {
        return this;
    }

    @Override
    public void start(Player player) {
        // The display name is read even when the call returns early below.
        setDisplayName(UltraHost.getInstance().getConfig().getString("Games." + getName() + ".displayName"));
        //Do not register if the Game Countdown is already running
        if (getCurrentStatus() == Game.Status.STARTING) {
            return;
        }
        // The hoster is set before the reward-menu check, so it is already stored when the menu
        // branch returns.
        setHoster(player);

        // With the reward menu on and no reward type yet, start only opens the reward inventory
        // and returns before anything is registered or scheduled.
        if (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu")) {
            if (getRewardType() == null) {
                player.closeInventory();
                player.openInventory(getInventoryReward());
                return;
            }
        }

        // Registering here makes every handler of this class live from the countdown on, including
        // onOneVSOneStart, which must hear the EventStartEvent fired when the countdown ends.
        Bukkit.getPluginManager().registerEvents(this, UltraHost.getInstance());
        Utils.setCooldownOfPlayer(player);
        // Settings come from Games.<name>., so with the name 1v1 the limit is read from
        // Games.1v1.max-players.
        setMaxplayers(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".max-players"));
        setMinplayers(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".min-players"));
        setStartTime(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".starting-time"));

        // setSpectatorEnabled is only reached when the item setting is true, so a false setting
        // leaves the previous value in place.
        if (Items.OneVSOne_SPECTATOR.toBoolean()) {
            setSpectatorEnabled(Items.OneVSOne_SPECTATOR.toBoolean());
        }

        // Unless the reward type is REWARD, the reward inventory is emptied here, because
        // onPlayerWin adds DEFAULT items to it and never empties it.
        if (getRewardType() != RewardType.REWARD) getReward().clear();

        // STARTING is set before the countdown so a second start call returns at the check above.
        setCurrentStatus(Game.Status.STARTING);
        sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
        // With autojoin the hoster is entered through the same join event other players use.
        if (UltraHost.getInstance().getConfig().getBoolean("General.autojoin")) Bukkit.getPluginManager().callEvent(new EventJoinEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));

        // Starting countdown: the first run comes after 60 ticks (3 s), then every 20 ticks (1 s).
        BukkitTask id = new BukkitRunnable() {
            public void run() {
                // Each run takes one second off. Example: starting-time 30 gives 29 on the first
                // run at tick 60 and 0 on the 30th run at tick 640, about 32 s after hosting.
                int timeLeft = (int) getStartTime();
                timeLeft--;
                setStartTime(timeLeft);
                // The list is read again on each run and its entries compared as exact text, so
                // 10,5 sends the image at 10 and 5 seconds left.
                String[] CountDown = UltraHost.getInstance().getConfig().getString("Games." + getName() + ".broadcast-times").split(",");
                for (String count : CountDown) {
                    if (count.equalsIgnoreCase(Long.toString(getStartTime()))) {
                        sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                    }
                }
                if (getStartTime() <= 0) {
                    // Cancelled before the checks so the timer stops whichever branch follows.
                    cancel();
                    //Check if the minimum Players to start the Game are reached
                    if (getPlayers().size() < getMinplayers()) {
                        Bukkit.broadcastMessage(Lang.MIN_PLAYERS_NO.toString().replace("%event%", getDisplayName()));
                        // Both cancel paths set the hoster's cooldown to 0 and fire a stop event
                        // instead of starting.
                        Utils.setCooldown(getHoster(), 0);
                        Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                        return;
                    }

                    if (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu")) {
                        if (getRewardType() == null) {
                            Utils.setCooldown(getHoster(), 0);
                            Bukkit.broadcastMessage(Lang.HOST_CANCELED_NO_REWARD.toString());
                            player.closeInventory();
                            Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                            return;
                        }
                    } else {
                        // Without the menu the winner always gets the configured default reward.
                        setRewardType(RewardType.DEFAULT);
                    }

                    // STARTED is set before sendImage and EventStartEvent, so the broadcast uses
                    // the started lines and the move and damage handlers see a running game.
                    setCurrentStatus(Game.Status.STARTED);
                    sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                    Bukkit.getPluginManager().callEvent(new EventStartEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));
                }
            }
        }.runTaskTimer(UltraHost.getInstance(), 60, 20L);
        // This id is what onPlayerWin and startRound cancel; startRound later replaces it with the
        // PvP countdown's id.
        setTaskID(id.getTaskId());
    }

    @Override
    public void setSpectator(Player player) {
        // The fighter is hidden from everyone still in the game, flies without colliding, and
        // keeps only the two spectator items.
        getSpectators().add(GamePlayer.getGamePlayerByName(player));

        for (GamePlayer players : getPlayers()) {
            players.getPlayer().hidePlayer(player);
        }

        player.teleport(OneVSOneArena.getSpectator());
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

    @Override
    public void removeSpectator(Player player, boolean inList) {
        // Shown again to every online player, undoing the hidePlayer calls from setSpectator.
        for (Player onlines : Bukkit.getOnlinePlayers()) {
            onlines.showPlayer(player);
        }

        player.teleport(Utils.getSpawnLocation());
        player.setFallDistance(0);
        player.setLastDamage(0);
        player.setFlying(false);
        player.setAllowFlight(false);

        player.spigot().setCollidesWithEntities(true);

        player.getActivePotionEffects().forEach(types -> player.removePotionEffect(types.getType()));

        // Game items are wiped and the armor and contents saved in the GamePlayer put back;
        // requireNonNull throws if the player has no GamePlayer.
        player.getInventory().setArmorContents(null);
        player.getInventory().clear();
        player.getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getArmor());
        player.getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getInventory());
        player.updateInventory();

        // inList is false when the caller clears the whole spectator list itself, as onPlayerWin
        // does.
        if (inList) {
            getSpectators().remove(GamePlayer.getGamePlayerByName(player));
            player.sendMessage(Lang.SPECTATOR_LEAVE.toString());
        }
    }

    @Override
    public void checkWin(Player player) {
        // The pair is cleared before either outcome, so the survivor is not left in it after a
        // win and startRound adds exactly two fresh entries.
        getRoundPlayer().clear();
        // player is the survivor eliminate passes in; with one or no players left it becomes the
        // winner, otherwise the next pair is drawn.
        if (getPlayers().size() <= 1) Bukkit.getPluginManager().callEvent(new EventWinEvent(player, this));
        else startRound();
    }

    @Override
    public void sendImage(String name, boolean images) {
        // A missing Images/<name>.png makes ImageIO.read throw; the catch prints it and no
        // broadcast is sent.
        try (InputStream resource = UltraHost.getInstance().getResource("Images/" + name + ".png")) {
            BufferedImage image = ImageIO.read(resource);
            ImageMessage message = new ImageMessage(image, 9, ImageChar.BLOCK.getChar(), images);
            // After the start the hoster's display name fills %player%, during the countdown the
            // plain name; both variants also fill %timeleft%, %event%, %min% and %max%.
            if (getCurrentStatus() == Game.Status.STARTED) {
                List<String> oldlist = Lang.BROADCAST_GAME_STARTED.toArray();
                List<String> newList = new ArrayList<>();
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
            // The avatar is read from a public avatar service; if that read fails, image stays
            // null and the message goes out as text only.
            BufferedImage image = null;
            try {
                image = ImageIO.read(new URL("https://minotar.net/avatar/" + p.getName() + ".png"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            ImageMessage message = new ImageMessage(image, 8, ImageChar.BLOCK.getChar(), images && image != null);
            List<String> oldlist = Lang.WINNER.toArray();
            List<String> newList = new ArrayList<>();
            oldlist.forEach(lines -> newList.add(lines.replace("%timeleft%", String.valueOf(getStartTime())).replace("%player%", p.getDisplayName()).replace("%event%", getDisplayName())));
            message.appendTextToLines(Lang.WINNER_INDEX.toInt(), newList);
            message.sendToAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Location getPreSpawn() {
        return OneVSOneArena.getPreSpawn();
    }

    @Override
    public Location getCenter() {
        return OneVSOneArena.getCenter();
    }

    @Override
    public Location getSpectator() {
        return OneVSOneArena.getSpectator();
    }

    @EventHandler
    public void onOneVSOneStart(EventStartEvent event) {
        // startRound reads two list entries, so it is called only with more than one player.
        if (getPlayers().size() > 1) {
            startRound();
        }
    }

    @EventHandler
    public void onOneVSOneStop(EventStopEvent event) {
        // The players themselves, fighters included, are restored by EventsListener.onEventStop.
        getRoundPlayer().clear();
        // unregisterAll removes every handler of this object, so the stopped game reacts to
        // nothing until start registers it again.
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onPlayerWin(EventWinEvent event) {
        // isCalled is switched off on the first handling, so the body runs once per event object.
        if (!event.isCalled()) {
            return;
        }
        event.setCalled(false);
        Player winner = event.getPlayer();

        // During rounds this id belongs to the PvP countdown from startRound, so that timer stops
        // with the win.
        Bukkit.getScheduler().cancelTask(getTaskID());

        sendVictoryImage(winner, UltraHost.getInstance().getConfig().getBoolean("General.victory-image"));

        // OFFLINE is set first so the move and damage handlers stop acting while players are
        // restored.
        setCurrentStatus(Game.Status.OFFLINE);

        // Eliminated fighters were already restored or made spectators by eliminate, so this loop
        // covers those still in the player list.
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

        // inList is false because the spectator list is cleared right after the loop.
        for (GamePlayer spectators : event.getGameInterface().getGame().getSpectators()) {
            removeSpectator(spectators.getPlayer(), false);
        }

        event.getGameInterface().getGame().getPlayers().clear();
        getSpectators().clear();

        // The reward type comes from the menu, or is DEFAULT when the menu is off.
        if (getRewardType() == RewardType.DEFAULT) {
            // reward-default is compared ignoring case, so item and ITEM both select item rewards.
            if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("item")) {
                List<String> items = UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards");
                items.forEach(itemID -> {
                    //Format: material:amount:data:name:lore1,lore2
                    String[] split = itemID.split(":");

                    // Example: DIAMOND:2:0:Prize:First,Second gives 2 DIAMOND with data 0, name
                    // Prize and two lore lines; each entry needs all five parts, with a numeric
                    // amount and data.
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

                // The parsed items are handed over through the reward inventory rather than one by
                // one.
                for (ItemStack content : getReward().getContents()) {
                    if (content != null) {
                        winner.getInventory().addItem(content);
                    }
                }
            } else if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("COMMANDS")) {
                // Commands run from the console, with the winner's name put in place of %player%.
                UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards").forEach(commands -> {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commands.replace("%player%", winner.getName()));
                });
            } else {
                Bukkit.getLogger().log(Level.SEVERE, "Invalid Reward Type in " + getName());
            }
        } else if (getRewardType() == RewardType.REWARD) {
            // REWARD hands over whatever the reward inventory holds.
            for (ItemStack content : getReward().getContents()) {
                if (content != null) {
                    winner.getInventory().addItem(content);
                }
            }
        } else if (getRewardType() == RewardType.NONE) {
            winner.sendMessage(Lang.NO_REWARD.toString());
        }

        // Reset so the next host in menu mode must choose a reward again.
        setRewardType(null);
        UltraHost.getInstance().getGameManager().stopGame();
        // The listener is removed last, after the game manager has been told to stop.
        HandlerList.unregisterAll(this);
    }

    /**
     * Requires at least two players. The start time is reused as the PvP countdown; while it is
     * above zero the pair is held in place and cannot hurt each other.
     */
    public void startRound() {
        // A round can end while the previous PvP countdown still runs (a quit), so that task is
        // stopped before the new one starts.
        Bukkit.getScheduler().cancelTask(getTaskID());
        // The first two list entries fight. Example: with A, B, C, D, A meets B; if B dies the
        // list becomes A, C, D and the next round is A against C.
        GamePlayer one = getPlayers().get(0);
        GamePlayer two = getPlayers().get(1);
        getRoundPlayer().add(one);
        getRoundPlayer().add(two);
        // Both fighters are cleared of effects, healed, fed and given the kit before being moved
        // to their spots.
        for (GamePlayer roundPlayers : getRoundPlayer()) {
            Player player = roundPlayers.getPlayer();
            player.getActivePotionEffects().forEach(types -> player.removePotionEffect(types.getType()));
            player.setFlying(false);
            player.setAllowFlight(false);
            player.setHealth(20);
            player.setFoodLevel(20);
            OneVSOneArena.getKit(player.getInventory(), type);
            // one is compared by reference, so the first entry always takes position one.
            player.teleport(roundPlayers == one ? OneVSOneArena.getPositionOne() : OneVSOneArena.getPositionTwo());
        }

        // The shared start-time field is reset to pvp-time; onPlayerMove and onEntityDamage read
        // it to freeze the pair and block hits until it reaches 0.
        setStartTime(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".pvp-time"));
        BukkitTask id = new BukkitRunnable() {
            public void run() {
                // Example: pvp-time 5 gives 4 on the first run at tick 60 and 0 at tick 140, so
                // hits open about 7 s after the round begins.
                int timeLeft = (int) getStartTime();
                timeLeft--;
                setStartTime(timeLeft);

                // Only the pair gets these countdown messages, timed by the same broadcast-times
                // list as the lobby countdown.
                String[] CountDown = UltraHost.getInstance().getConfig().getString("Games." + getName() + ".broadcast-times").split(",");
                for (String count : CountDown) {
                    if (count.equalsIgnoreCase(Long.toString(getStartTime()))) {
                        for (GamePlayer roundPlayers : getRoundPlayer()) {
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
        // Kept so a win or the next startRound can cancel this countdown.
        setTaskID(id.getTaskId());

        // Every player still in the game is told the pairing, the fighters included.
        getPlayers().forEach(players -> players.getPlayer().sendMessage(Lang.BROADCAST_MATCH.toString().replace("%player%", one.getPlayer().getDisplayName()).replace("%opponent%", two.getPlayer().getDisplayName())));
    }

    /**
     * Removes a fighter from the round and the game, then sends the survivor to the pre-spawn and
     * either fires the win or starts the next pair. A quitting fighter is always restored, never
     * made a spectator, so the items saved with the quit are their own.
     */
    private void eliminate(Player player, boolean spectate) {
        // The GamePlayer is looked up once and removed from both lists first, so the messages
        // below count only those still in.
        GamePlayer gamePlayer = GamePlayer.getGamePlayerByName(player);
        getRoundPlayer().remove(gamePlayer);
        getPlayers().remove(gamePlayer);
        // Only a death passes spectate as true; a quit or leave, or a death with spectating off,
        // restores the saved armor and contents and sends the player to spawn.
        if (spectate && isSpectatorEnabled()) setSpectator(player);
        else {
            player.getActivePotionEffects().forEach(types -> player.removePotionEffect(types.getType()));
            player.getInventory().setArmorContents(null);
            player.getInventory().clear();
            // This requireNonNull also covers the use of gamePlayer on the next line.
            player.getInventory().setArmorContents(Objects.requireNonNull(gamePlayer).getArmor());
            player.getInventory().setContents(gamePlayer.getInventory());
            player.updateInventory();

            player.teleport(Utils.getSpawnLocation());
        }
        //Tell the remaining players who was eliminated
        for (GamePlayer playerEvent : getPlayers()) {
            playerEvent.getPlayer().sendMessage(Lang.ELIMINATED.toString().replace("%event%", getDisplayName()).replace("%player%", player.getDisplayName()).replace("%players%", String.valueOf(getPlayers().size())).replace("%maxplayers%", String.valueOf(getMaxplayers())));
        }
        // The survivor is now the only entry left in the pair and is read with get(0) below.
        player.setFallDistance(0);
        //Send the remaining round player back to the pre spawn
        getRoundPlayer().get(0).getPlayer().teleport(OneVSOneArena.getPreSpawn());
        //Either fire the win or start the next round with the remaining players
        checkWin(getRoundPlayer().get(0).getPlayer());
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        //The pair cannot move while the PvP Countdown runs
        if (getCurrentStatus() == Game.Status.STARTED && getStartTime() > 0 && getRoundPlayer().contains(GamePlayer.getGamePlayerByName(event.getPlayer()))) {
            // Setting the target back to the origin also undoes head turns, since a Location
            // carries yaw and pitch.
            event.setTo(event.getFrom());
        }
    }

    @EventHandler
    public void onGamePlayerQuit(PlayerQuitEvent event) {
        // A fighter who quits is eliminated straight away; anyone else is passed on as an
        // EventLeaveEvent for this game.
        if (getRoundPlayer().contains(GamePlayer.getGamePlayerByName(event.getPlayer()))) {
            eliminate(event.getPlayer(), false);
        } else {
            Bukkit.getPluginManager().callEvent(new EventLeaveEvent(event.getPlayer(), this));
        }
    }

    @EventHandler
    public void onGamePlayerLeave(EventLeaveEvent event) {
        // A fighter who types /host leave ends the round as his quit does.
        if (getRoundPlayer().contains(GamePlayer.getGamePlayerByName(event.getPlayer()))) {
            eliminate(event.getPlayer(), false);
        }
    }

    @EventHandler
    public void onGamePlayerDeath(PlayerDeathEvent event) {
        // Deaths of fighters go through eliminate with spectating allowed; any other death while
        // this listener is registered is reported as a leave of this game.
        if (getRoundPlayer().contains(GamePlayer.getGamePlayerByName(event.getEntity()))) {
            // The kit is not dropped into the arena.
            event.setDeathMessage(null);
            event.getDrops().clear();
            eliminate(event.getEntity(), true);
        } else {
            Bukkit.getPluginManager().callEvent(new EventLeaveEvent(event.getEntity(), this));
        }
    }

    @EventHandler
    private void onEntityDamage(EntityDamageByEntityEvent e) {
        // Outside STARTED, hits pass untouched.
        if (getCurrentStatus() == Game.Status.STARTED) {
            if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
                GamePlayer player = GamePlayer.getGamePlayerByName((Player) e.getEntity());
                GamePlayer damager = GamePlayer.getGamePlayerByName((Player) e.getDamager());
                // Any hit involving a game player or spectator is cancelled, and only a hit
                // between the two fighters after the PvP countdown is allowed again, with its
                // real damage.
                if (getPlayers().contains(player) || getSpectators().contains(player)
                        || getPlayers().contains(damager) || getSpectators().contains(damager)) {
                    e.setCancelled(true);
                }
                // Checked after the cancel so it can undo it; getStartTime here is the PvP
                // countdown set by startRound.
                if (getRoundPlayer().contains(player) && getRoundPlayer().contains(damager) && getStartTime() <= 0) {
                    e.setCancelled(false);
                }
            }
        }
    }

    /**
     * The live list is returned, so checkWin and eliminate change the round pair directly through
     * it.
     */
    public ArrayList<GamePlayer> getRoundPlayer() {
        return roundPlayer;
    }
}
