/*
 * Runs a Spleef host. start() refills the arena with snow, reads its limits from config and drives
 * a once-per-second countdown that either stops the host or sets STARTED and fires
 * EventStartEvent. From start() until stop or win, the handlers below react to server events: they
 * kit and teleport players when the game starts, eliminate players who touch water, drop low or
 * die, and call checkWin, which fires EventWinEvent once one player or fewer are left. onPlayerWin
 * restores each player's saved armor and inventory, hands out the reward chosen by RewardType and
 * unregisters the listener. Status, player and spectator lists, start time, reward and task id are
 * state inherited from Game.
 */
package com.github.teldalin.ultrahost.games.spleef;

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
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Registered as a Bukkit listener only by start(), so each handler receives server-wide events and
 * must filter by game status and the player list itself.
 */
public class Spleef extends Game implements GameInterface, Listener {

    public Spleef() {
        super("Spleef");
    }

    @Override
    public Game getGame() {
        return this;
    }

    @Override
    public void start(Player player) {
        // The snow refill and the display name reload happen before the status check, so a
        // repeated start during the countdown still redoes both.
        regenerateSnow();
        setDisplayName(UltraHost.getInstance().getConfig().getString("Games." + getName() + ".displayName"));
        // A second start while the countdown runs changes nothing more, the hoster included.
        if (getCurrentStatus() == Game.Status.STARTING)
            return;
        setHoster(player);
        // With the reward menu on and no reward type set, the hoster is shown the reward inventory
        // and start returns before anything is registered or scheduled; the countdown only begins
        // on a later start call that finds a reward type set.
        if (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu")) {
            if (getRewardType() == null) {
                player.closeInventory();
                player.openInventory(getInventoryReward());
                return;
            }
        }
        // Registering after the reward check means the handlers are live only while a countdown or
        // game is actually running; onSpleefStop and onPlayerWin unregister them again.
        Bukkit.getPluginManager().registerEvents(this, UltraHost.getInstance());
        // The countdown resets the hoster's cooldown to 0 when the host is stopped for too few
        // players or a missing reward.
        Utils.setCooldownOfPlayer(player);
        setMaxplayers(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".max-players"));
        setMinplayers(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".min-players"));
        setStartTime(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".starting-time"));
        // This only switches spectating on; when the item flag is false, whatever spectator
        // setting the game already had is left as it is.
        if (Items.SPLEEF_SPECTATOR.toBoolean())
            setSpectatorEnabled(Items.SPLEEF_SPECTATOR.toBoolean());
        // The reward inventory is shared across hosts and is emptied before each new one, unless
        // the host has just put this one's reward items in.
        if (getRewardType() != RewardType.REWARD) getReward().clear();
        // STARTING is set before the first image is sent, so sendImage picks the waiting text
        // (BROADCAST_GAME) rather than the started text.
        setCurrentStatus(Game.Status.STARTING);
        sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
        if (UltraHost.getInstance().getConfig().getBoolean("General.autojoin")) {
            Bukkit.getPluginManager().callEvent(new EventJoinEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));
        }
        // The timer first runs after 60 ticks and then every 20 ticks, taking one off the start
        // time each run. With starting-time 30, the 30th run at tick 60 + 29 × 20 = 640 (about 32
        // seconds at 20 ticks per second) brings it to 0 and ends the countdown.
        final BukkitTask id = new BukkitRunnable() {

            @Override
            public void run() {
                int timeLeft = (int) getStartTime();
                setStartTime(--timeLeft);
                // Entries are compared as text against the remaining seconds. With "30,10,5" the
                // image is resent at 30, 10 and 5, but an entry written with a space, such as "
                // 10", never matches.
                final String[] counts = UltraHost.getInstance().getConfig().getString("Games." + getName() + ".broadcast-times").split(",");
                for (final String count : counts) {
                    if (count.equalsIgnoreCase(Long.toString(getStartTime()))) {
                        sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                    }
                }
                if (getStartTime() <= 0) {
                    // Cancelling first ensures neither outcome below can run twice, whether the
                    // host stops or starts.
                    cancel();
                    if (getPlayers().size() < getMinplayers()) {
                        Bukkit.broadcastMessage(Lang.MIN_PLAYERS_NO.toString().replace("%event%", getDisplayName()));
                        Utils.setCooldown(getHoster(), 0L);
                        Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                        return;
                    } else {
                        if (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu")) {
                            // The reward check repeats at the end of the countdown, so the host is
                            // stopped if the menu is on and no reward type was ever chosen.
                            if (getRewardType() == null) {
                                Utils.setCooldown(getHoster(), 0L);
                                Bukkit.broadcastMessage(Lang.HOST_CANCELED_NO_REWARD.toString());
                                player.closeInventory();
                                Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                                return;
                            }
                        } else
                            setRewardType(Game.RewardType.DEFAULT);
                        // STARTED is set before the image and EventStartEvent, so sendImage uses
                        // the started text and the move, death, damage and break handlers treat
                        // the game as running.
                        setCurrentStatus(Game.Status.STARTED);
                        sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                        Bukkit.getPluginManager().callEvent(new EventStartEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));
                    }
                }
            }
        }.runTaskTimer(UltraHost.getInstance(), 60, 20);
        // The id is kept so onPlayerWin can cancel this timer if a win comes while it is still
        // scheduled.
        setTaskID(id.getTaskId());
    }

    @Override
    public void setSpectator(final Player player) {
        // The player's saved armor and inventory in their GamePlayer are not touched here;
        // removeSpectator restores them later. Each remaining player hides the spectator, who is
        // sent to the spectator point flying, with only the leave and GUI items.
        getSpectators().add(GamePlayer.getGamePlayerByName(player));
        for (final GamePlayer players : getPlayers())
            players.getPlayer().hidePlayer(player);
        player.teleport(SpleefArena.getSpectator());
        player.spigot().setCollidesWithEntities(false);
        player.setFallDistance(0.0f);
        player.setLastDamage(0.0D);
        player.setAllowFlight(true);
        player.setFlying(true);
        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        player.getInventory().setItem(Items.SPECTATOR_LEAVE_SLOT.toInt(), UltraHost.getInstance().getConfigureItems().getSpectatorLeave());
        player.getInventory().setItem(Items.SPECTATOR_GUI_SLOT.toInt(), UltraHost.getInstance().getConfigureItems().getSpectatorGUI());
        player.sendMessage(Lang.SPECTATOR_JOIN.toString());
    }

    @Override
    public void removeSpectator(final Player player, boolean inList) {
        // Shows the player to everyone online again and restores the armor and inventory saved in
        // their GamePlayer. Armor and inventory are cleared first so spectator items cannot stay
        // behind. requireNonNull throws if the player has no GamePlayer.
        Bukkit.getOnlinePlayers().forEach(onlines -> onlines.showPlayer(player));
        player.setFallDistance(0.0f);
        player.setLastDamage(0.0D);
        player.setFlying(false);
        player.setAllowFlight(false);
        player.spigot().setCollidesWithEntities(true);
        player.teleport(Utils.getSpawnLocation());
        player.getActivePotionEffects().forEach(types -> player.removePotionEffect(types.getType()));
        player.getInventory().setArmorContents(null);
        player.getInventory().clear();
        player.getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getArmor());
        player.getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getInventory());
        player.updateInventory();
        // onPlayerWin passes false because it is looping over the spectator list and clears it
        // afterwards, so removing here would change the list during that loop.
        if (inList) {
            getSpectators().remove(GamePlayer.getGamePlayerByName(player));
            player.sendMessage(Lang.SPECTATOR_LEAVE.toString());
        }
    }

    @Override
    public void checkWin(final Player player) {
        // A win fires at one player or fewer, and the argument becomes the event's player, which
        // onPlayerWin rewards; callers pass the first player still in the list.
        if (getPlayers().size() <= 1)
            Bukkit.getPluginManager().callEvent(new EventWinEvent(player, this));
    }

    @Override
    public void sendImage(final String name, final boolean images) {
        // Loads Images/<name>.png from the plugin's resources and renders it 9 rows high in block
        // characters. A missing resource or any other exception is printed and nothing is
        // broadcast.
        try (InputStream resource = UltraHost.getInstance().getResource("Images/" + name + ".png")) {
            final BufferedImage image = ImageIO.read(resource);
            final ImageMessage message = new ImageMessage(image, 9, ImageChar.BLOCK.getChar(), images);
            // Once started, the text uses the hoster's display name; before that, the waiting text
            // uses the plain name. Both fill the same five placeholders.
            if (getCurrentStatus() == Game.Status.STARTED) {
                final List<String> oldlist = Lang.BROADCAST_GAME_STARTED.toArray();
                final List<String> newList = new ArrayList<>();
                oldlist.forEach(lines -> newList.add(
                        lines.replace("%timeleft%", String.valueOf(getStartTime()))
                                .replace("%player%", getHoster().getDisplayName())
                                .replace("%event%", getDisplayName())
                                .replace("%min%", String.valueOf(getMinplayers()))
                                .replace("%max%", String.valueOf(getMaxplayers()))
                ));
                // The filled text lines are placed beside the image, starting at the row index set
                // for each message type.
                message.appendTextToLines(Lang.BROADCAST_GAME_STARTED_INDEX.toInt(), newList);
            } else {
                final List<String> oldlist = Lang.BROADCAST_GAME.toArray();
                final List<String> newList = new ArrayList<>();
                oldlist.forEach(lines -> newList.add(
                        lines.replace("%timeleft%", String.valueOf(getStartTime()))
                                .replace("%player%", getHoster().getName())
                                .replace("%event%", getDisplayName())
                                .replace("%min%", String.valueOf(getMinplayers()))
                                .replace("%max%", String.valueOf(getMaxplayers()))
                ));
                message.appendTextToLines(Lang.BROADCAST_GAME_INDEX.toInt(), newList);
            }
            message.sendToAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void sendVictoryImage(final Player p, final boolean images) {
        try {
            // The winner's avatar is fetched over the network on the thread that handles the
            // event; if the fetch fails the victory message is sent without it.
            BufferedImage image = null;
            try {
                // The avatar is looked up by the winner's name.
                image = ImageIO.read(new URL("https://minotar.net/avatar/" + p.getName() + ".png"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // When the fetch failed, the image is null and the image flag is forced off, so only
            // the text lines, rendered against an 8-row layout, are sent.
            final ImageMessage message = new ImageMessage(image, 8, ImageChar.BLOCK.getChar(), images && image != null);
            final List<String> oldlist = Lang.WINNER.toArray();
            final List<String> newList = new ArrayList<>();
            oldlist.forEach(lines -> newList.add(
                    lines.replace("%timeleft%", String.valueOf(getStartTime()))
                            .replace("%player%", p.getDisplayName())
                            .replace("%event%", getDisplayName())
            ));
            message.appendTextToLines(Lang.WINNER_INDEX.toInt(), newList);
            message.sendToAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Location getPreSpawn() {
        // The arena locations come from SpleefArena; this class only passes them through.
        return SpleefArena.getPreSpawn();
    }

    @Override
    public Location getCenter() {
        return SpleefArena.getCenter();
    }

    @Override
    public Location getSpectator() {
        return SpleefArena.getSpectator();
    }

    @EventHandler
    public void onSpleefStart(EventStartEvent event) {
        // Handles every EventStartEvent while registered. Each joined player loses potion effects
        // and flight, is set to 20 health and 20 food, gets the kit put into their inventory by
        // SpleefArena.getKit, and is teleported to the start position.
        for (GamePlayer players : getPlayers()) {
            players.getPlayer().getActivePotionEffects().forEach(types -> players.getPlayer().removePotionEffect(types.getType()));
            players.getPlayer().setFlying(false);
            players.getPlayer().setAllowFlight(false);
            players.getPlayer().setHealth(20D);
            players.getPlayer().setFoodLevel(20);
            SpleefArena.getKit(players.getPlayer().getInventory());
            players.getPlayer().teleport(SpleefArena.getPosition());
        }
    }

    @EventHandler
    public void onSpleefStop(EventStopEvent event) {
        // Unregisters every handler of this instance, so the next start() registers them fresh
        // instead of twice.
        HandlerList.unregisterAll(this);
    }

    // Eliminates a player who touches water nearby or drops to the bottom of the world
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Only the move event's player is tested. Blocks are scanned in a 3×3×3 cube around the
        // truncated position: at x = 10.7 the x range is 9 to 11.
        if (getCurrentStatus() == Game.Status.STARTED) {
            final Player player = event.getPlayer();
            final GamePlayer gamePlayer = GamePlayer.getGamePlayerByName(player);
            final World world = player.getLocation().getWorld();
            final Location playerLoc = player.getLocation();
            final Material WATER = Utils.materialByVersion("WATER");
            int x, y, z;
            for (x = (int) (playerLoc.getX() - 1); x <= (int) (playerLoc.getX() + 1); x++) {
                for (y = (int) (playerLoc.getY() - 1); y <= (int) (playerLoc.getY() + 1); y++) {
                    for (z = (int) (playerLoc.getZ() - 1); z <= (int) (playerLoc.getZ() + 1); z++) {
                        // The contains check also stops the rest of the cube scan from eliminating
                        // the same player a second time once they have been removed. Being at Y 1
                        // or lower eliminates the player with no water needed.
                        if (getPlayers().contains(gamePlayer) && (world.getBlockAt(x, y, z).getType() == WATER || player.getLocation().getY() <= 1)) {
                            // A move that stays in the same block, such as only turning the head,
                            // eliminates no one; the player is caught on the next move that
                            // crosses a block boundary.
                            if (event.getFrom().getBlockX() == event.getTo().getBlockX()
                                    && event.getFrom().getBlockY() == event.getTo().getBlockY()
                                    && event.getFrom().getBlockZ() == event.getTo().getBlockZ())
                                return;

                            // The player is removed before the spectator switch and the messages,
                            // so the count in the elimination message already excludes them.
                            getPlayers().remove(gamePlayer);
                            if (isSpectatorEnabled()) {
                                setSpectator(player);
                            } else {
                                // Without spectating, the player gets back the armor and inventory
                                // saved in their GamePlayer and is sent to spawn.
                                event.getPlayer().getActivePotionEffects().forEach(types -> event.getPlayer().removePotionEffect(types.getType()));
                                event.getPlayer().getInventory().setArmorContents(null);
                                event.getPlayer().getInventory().clear();
                                event.getPlayer().getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(event.getPlayer())).getArmor());
                                event.getPlayer().getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(event.getPlayer())).getInventory());
                                event.getPlayer().updateInventory();
                                event.getPlayer().teleport(Utils.getSpawnLocation());
                            }
                            for (GamePlayer playerEvent : getPlayers()) {
                                playerEvent.getPlayer().sendMessage(Lang.ELIMINATED.toString().replace("%event%", getDisplayName())
                                        .replace("%player%", player.getDisplayName())
                                        .replace("%players%", String.valueOf(getPlayers().size()))
                                        .replace("%maxplayers%", String.valueOf(getMaxplayers())));
                            }
                            // Clearing fall distance keeps the drop that got them eliminated from
                            // hurting them after the teleport.
                            player.setFallDistance(0.0f);
                            // The first remaining player is passed as the possible winner.
                            checkWin(getPlayers().get(0).getPlayer());
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerWin(EventWinEvent event) {
        // Only an event with its called flag set is handled, and the flag is cleared at once, so
        // this body runs once for that event object.
        if (!event.isCalled())
            return;
        event.setCalled(false);
        final Player winner = event.getPlayer();
        // Stops the countdown timer in case it is still scheduled.
        Bukkit.getScheduler().cancelTask(getTaskID());
        // The victory image is sent while the status is still set, then the game goes OFFLINE.
        sendVictoryImage(winner, UltraHost.getInstance().getConfig().getBoolean("General.victory-image"));
        setCurrentStatus(Game.Status.OFFLINE);
        // Every player still in the game, the winner included, gets flight, collisions and effects
        // reset, their saved armor and inventory back, and is teleported to spawn.
        for (GamePlayer players : event.getGameInterface().getGame().getPlayers()) {
            players.getPlayer().setFallDistance(0.0f);
            players.getPlayer().setLastDamage(0.0D);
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
        // Spectators are restored with false so the loop's own list is left alone until it is
        // cleared below.
        for (GamePlayer spectators : event.getGameInterface().getGame().getSpectators())
            removeSpectator(spectators.getPlayer(), false);
        event.getGameInterface().getGame().getPlayers().clear();
        getSpectators().clear();
        if (getRewardType() == Game.RewardType.DEFAULT) {
            // The reward-default value is compared case-insensitively: "item" gives items,
            // "commands" runs commands, and anything else is only logged.
            if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("item")) {
                UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards").forEach(itemID -> {
                    // Each entry has five ':' fields: a material name for Material.matchMaterial,
                    // two integers for CreateItem, a display name, and lore lines separated by
                    // ','. An entry with fewer fields or a non-number throws inside the lambda.
                    final String[] split = itemID.split(":");
                    final ItemStack item = new CreateItem(Material.matchMaterial(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])).setName(split[3]).addLore(split[4].split(",")).create();
                    if (item != null) {
                        // The built items go into the shared reward inventory, which start()
                        // emptied for this host, and its whole contents are then given to the
                        // winner.
                        reward.addItem(item);
                    }
                });
                for (ItemStack content : reward.getContents()) {
                    if (content != null) {
                        winner.getInventory().addItem(content);
                    }
                }
            } else if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("COMMANDS")) {
                // Each entry runs as the console, with %player% replaced by the winner's plain
                // name.
                UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards").forEach(commands -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commands.replace("%player%", winner.getName())));
            } else {
                Bukkit.getLogger().log(Level.SEVERE, "Invalid Reward Type in " + getName());
            }
        } else if (getRewardType() == Game.RewardType.REWARD) {
            // REWARD gives the winner what the host placed in the reward inventory, which start()
            // left uncleared for this type.
            for (ItemStack content : reward.getContents()) {
                if (content != null) {
                    winner.getInventory().addItem(content);
                }
            }
        } else if (getRewardType() == Game.RewardType.NONE) {
            winner.sendMessage(Lang.NO_REWARD.toString());
        }
        // Clearing the type makes the next start with the reward menu ask for a reward again.
        setRewardType(null);
        UltraHost.getInstance().getGameManager().stopGame();
        // Unregistering last ensures no handler here reacts to anything stopGame triggers
        // afterwards.
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onGamePlayerQuit(final PlayerQuitEvent event) {
        // Every quit on the server becomes an EventLeaveEvent for this game, whether or not the
        // player had joined.
        Bukkit.getPluginManager().callEvent(new EventLeaveEvent(event.getPlayer(), this));
    }

    @EventHandler
    public void onGamePlayerLeave(final EventLeaveEvent event) {
        // Fires for every quit and /host leave on the server while registered; while the game
        // runs the win check runs if someone is still in the list.
        if (getCurrentStatus() == Game.Status.STARTED && getPlayers().size() >= 1)
            checkWin(getPlayers().get(0).getPlayer());
    }

    /**
     * Fills only the AIR blocks in the box between the two arena corners with snow blocks and
     * leaves other blocks as they are. All blocks are taken from the first corner's world. For
     * corners (10,5,0) and (0,5,20), x runs 0 to 10, y stays 5 and z runs 0 to 20, so 11 × 1 × 21
     * = 231 positions are checked.
     */
    public static void regenerateSnow() {
        final Location loc1 = SpleefArena.getArea(true);
        final Location loc2 = SpleefArena.getArea(false);

        final World w = loc1.getWorld();

        int x1 = loc1.getBlockX();
        int y1 = loc1.getBlockY();
        int z1 = loc1.getBlockZ();

        int x2 = loc2.getBlockX();
        int y2 = loc2.getBlockY();
        int z2 = loc2.getBlockZ();

        int x, y, z;

        int xMin, xMax, yMin, yMax, zMin, zMax;

        // The corners may be given in either order; each axis is sorted so the loops below always
        // count upward.
        if (x1 > x2) {
            xMin = x2;
            xMax = x1;
        } else {
            xMin = x1;
            xMax = x2;
        }
        if (y1 > y2) {
            yMin = y2;
            yMax = y1;
        } else {
            yMin = y1;
            yMax = y2;
        }
        if (z1 > z2) {
            zMin = z2;
            zMax = z1;
        } else {
            zMin = z1;
            zMax = z2;
        }
        for (x = xMin; x <= xMax; x++)
            for (y = yMin; y <= yMax; y++)
                for (z = zMin; z <= zMax; z++)
                    if (w.getBlockAt(x, y, z).getType() == Material.AIR)
                        w.getBlockAt(x, y, z).setType(Material.SNOW_BLOCK);
    }

    @EventHandler
    public void onGamePlayerDeath(PlayerDeathEvent event) {
        // Only deaths of players still in the list during STARTED are handled. The death message,
        // drops and inventory are cleared so kit items are not dropped, then the same elimination
        // steps as in onPlayerMove follow.
        if (getCurrentStatus() == Game.Status.STARTED && getPlayers().contains(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer()))) {
            event.setDeathMessage(null);
            event.getDrops().clear();
            event.getEntity().getInventory().clear();
            event.getEntity().getInventory().setArmorContents(null);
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
                playerEvent.getPlayer().sendMessage(Lang.ELIMINATED.toString().replace("%event%", getDisplayName())
                        .replace("%player%", event.getEntity().getPlayer().getDisplayName())
                        .replace("%players%", String.valueOf(getPlayers().size()))
                        .replace("%maxplayers%", String.valueOf(getMaxplayers())));
            }
            event.getEntity().getPlayer().setFallDistance(0.0f);
            // As with drowning or falling out, the first remaining player is offered as the
            // winner.
            checkWin(getPlayers().get(0).getPlayer());
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // While the game runs, fall and falling-block damage is cancelled for every entity on the
        // server, not only for players in the game.
        if (getCurrentStatus() == Status.STARTED)
            if (event.getCause() != null)
                if (event.getCause() == EntityDamageEvent.DamageCause.FALL || event.getCause() == EntityDamageEvent.DamageCause.FALLING_BLOCK)
                    event.setCancelled(true);
    }

    @EventHandler
    private void onBlockBreak(BlockBreakEvent e) {
        if (getCurrentStatus() == Game.Status.STARTED) {
            GamePlayer player = GamePlayer.getGamePlayerByName(e.getPlayer());
            if (e.getBlock().getType() == Material.SNOW_BLOCK && getPlayers().contains(player)) {
                e.setCancelled(false);
                e.getBlock().setType(Material.AIR);
                e.getPlayer().getInventory().addItem(new ItemStack(Utils.materialByVersion("SNOW"), 3));
            }
        }
    }

    @EventHandler
    private void onEntityDamage(final EntityDamageByEntityEvent e) {
        // Only hits where both the victim and the attacker are players get past the two checks
        // below.
        if (getCurrentStatus() == Status.STARTED) {
            if (!(e.getEntity() instanceof Player)) {
                return;
            }
            if (!(e.getDamager() instanceof Player)) {
                return;
            }
            GamePlayer player = GamePlayer.getGamePlayerByName((Player) e.getEntity());
            GamePlayer damager = GamePlayer.getGamePlayerByName((Player) e.getDamager());
            // Any hit involving a spectator on either side is cancelled.
            if ((getSpectators().contains(player)) || (getSpectators().contains(damager))) {
                e.setCancelled(true);
            }
            if (e.getDamager() instanceof Snowball) {
                final Projectile projectile = (Projectile) e.getDamager();
                if ((projectile.getShooter() instanceof Player)) {
                    e.setDamage(0.0D);
                } else return;
            } else if ((getPlayers().contains(player)) || (getPlayers().contains(damager))) {
                e.setCancelled(true);
            }
        }
    }
}
