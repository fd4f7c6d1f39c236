/*
 * Runs a TNT tag minigame on a Bukkit server, from the hosting countdown to the rewards for the
 * winner. start registers this listener and schedules a one-second countdown; when the countdown
 * ends it fires EventStartEvent, whose handler runs startRound. Each round tags random untagged
 * players and then drives startExplosionCount once a second until holders are eliminated. Hits
 * pass the TNT from a holder to an untagged player, while deaths and leaves remove players as they
 * happen. Each of these paths calls checkWin, and onPlayerWin restores everyone, pays out and
 * unregisters. The countdown and the fuse share startTime and the task id stored with setTaskID,
 * and the two player lists are moved between as the class comment describes.
 */
package com.github.teldalin.ultrahost.games.tnttag;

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
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs one tag event. getPlayers() holds only the untagged participants and tntPlayers holds the
 * current holders: setTntPlayer and removeTntPlayer move a player from one list to the other, so
 * the two lists never share a member. The win and stop handlers merge them again so every
 * participant gets restored, and a leave merges them while it is handled.
 */
public class TNTTAG extends Game implements GameInterface, Listener {

    /**
     * Cleared after each explosion and by the stop and win handlers. getTntPlayers returns this
     * same list, so anything a caller adds or removes changes the game state directly.
     */
    private final ArrayList<GamePlayer> tntPlayers = new ArrayList<>();
    /**
     * Incremented at the start of each round and set back to 0 when a game ends, so each game's
     * first round is 1. The tracker round list and the first-round teleport both compare against
     * this value.
     */
    int round = 0;
    /**
     * -1 means no tracker timer has been scheduled. onPlayerInteract schedules one only while this
     * is -1 and then stores its id here; the timer reads this id to cancel itself.
     */
    int trackerTaskId = -1;

    /**
     * Passes the game's name to Game; getName() supplies the "Games.<name>" config paths and the
     * "Images/<name>.png" resource used below.
     */
    public TNTTAG() {
        super("TNTTAG");
    }

    @Override
    public Game getGame() {
        return this;
    }

    @Override
    public void start(Player player) {
        // The display name is reread from config on every call, including calls that return early,
        // so a changed displayName takes effect on the next start.
        setDisplayName(UltraHost.getInstance().getConfig().getString("Games." + getName() + ".displayName"));

        // A second call while the countdown is running returns here, so a second countdown timer
        // is not scheduled and the hoster stays.
        if (getCurrentStatus() == Status.STARTING) {
            return;
        }
        // The hoster is set before the reward check. If the menu is opened and this method
        // returns, the status is not yet STARTING, so a later call runs the whole start again.
        setHoster(player);
        // With the reward menu enabled and no reward type chosen yet, the hoster only sees the
        // reward inventory: no listener is registered and no countdown begins.
        if (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu")) {
            if (getRewardType() == null) {
                player.closeInventory();
                player.openInventory(getInventoryReward());
                return;
            }
        }

        // Registration is paired with HandlerList.unregisterAll in onTNTTAGStop and onPlayerWin,
        // so each completed start registers this listener again.
        Bukkit.getPluginManager().registerEvents(this, UltraHost.getInstance());
        Utils.setCooldownOfPlayer(player);
        setMaxplayers(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".max-players"));
        setMinplayers(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".min-players"));
        // startTime holds the countdown here and is later reloaded from explosion-time to serve as
        // each round's fuse.
        setStartTime(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".starting-time"));
        // setSpectatorEnabled is called only when the option is true, so a false setting leaves
        // the flag with whatever value it already had.
        if (Items.TNTTAG_SPECTATOR.toBoolean()) {
            setSpectatorEnabled(Items.TNTTAG_SPECTATOR.toBoolean());
        }
        // Any reward type other than REWARD, null included, empties the reward inventory, so only
        // a hoster-chosen REWARD keeps its items.
        if (getRewardType() != RewardType.REWARD) getReward().clear();
        setCurrentStatus(Status.STARTING);
        sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
        // With autojoin on, the hoster joins through the same EventJoinEvent used for other
        // players.
        if (UltraHost.getInstance().getConfig().getBoolean("General.autojoin")) {
            Bukkit.getPluginManager().callEvent(new EventJoinEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));
        }

        // The first run comes after 60 ticks (about 3 s), then one run every 20 ticks. Each run
        // takes one second off startTime. Example: starting-time 30 sets 29 on the first run and
        // reaches 0 on run 30, at tick 60 + 29·20 = 640, about 32 s after scheduling.
        BukkitTask id = new BukkitRunnable() {
            @Override
            public void run() {
                int timeLeft = (int) getStartTime();
                timeLeft--;
                setStartTime (timeLeft);

                // broadcast-times is a comma list compared verbatim (case-insensitively) with the
                // remaining seconds. Example: "10,5" announces at 10 and at 5, but in "10, 5" the
                // entry " 5" never matches.
                String[] counts = UltraHost.getInstance().getConfig().getString("Games." + getName() + ".broadcast-times").split(",");
                for (String count : counts) {
                    if (count.equalsIgnoreCase(Long.toString(getStartTime()))) {
                        sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                    }
                }

                if (getStartTime() <= 0) {
                    // The timer is cancelled first, so whichever branch follows, no further
                    // countdown tick runs.
                    cancel();

                    // No one holds TNT yet, so getPlayers() here is every joined player.
                    if (getPlayers().size() < getMinplayers()) {
                        Bukkit.broadcastMessage(Lang.MIN_PLAYERS_NO.toString().replace("%event%", getDisplayName()));
                        // When the event does not start, the hoster's cooldown is reset to 0.
                        Utils.setCooldown(getHoster(), 0);
                        Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                        return;
                    }

                    // With the menu enabled, a reward type must have been chosen by now or the
                    // event is cancelled. With the menu off, the built-in DEFAULT reward is used.
                    if (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu")) {
                        if (getRewardType() == null) {
                            Utils.setCooldown(getHoster(), 0);
                            Bukkit.broadcastMessage(Lang.HOST_CANCELED_NO_REWARD.toString());
                            player.closeInventory();
                            Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                            return;
                        }
                    } else {
                        setRewardType(RewardType.DEFAULT);
                    }
                    // The status is set to STARTED before sendImage, because sendImage chooses the
                    // "game started" broadcast text from the status.
                    setCurrentStatus(Status.STARTED);
                    sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));

                    // onTNTTAGStart in this class handles this event and starts the first round.
                    Bukkit.getPluginManager().callEvent(new EventStartEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));

                }
            }
        }.runTaskTimer(UltraHost.getInstance(), 60, 20L);

        // This id is replaced by each round's fuse timer in startRound; onPlayerWin cancels
        // whichever id is stored last.
        setTaskID(id.getTaskId());
    }

    /**
     * The spectator is hidden from each player in getPlayers() and given the leave and GUI items.
     * Their inventory is cleared without saving anything here; removeSpectator restores the armor
     * and contents held by the player's GamePlayer.
     */
    @Override
    public void setSpectator(Player player) {
        getSpectators().add(GamePlayer.getGamePlayerByName(player));
        for (GamePlayer players : getPlayers()) {
            players.getPlayer().hidePlayer(player);
        }

        player.teleport(TNTTAGArena.getSpectator());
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
     * showPlayer is called for every online player, which undoes any hidePlayer done by
     * setSpectator. The inventory is then rebuilt from the GamePlayer's stored armor and contents.
     * requireNonNull throws NullPointerException when no GamePlayer exists for the player.
     */
    @Override
    public void removeSpectator(Player player, boolean inList) {
        Bukkit.getOnlinePlayers().forEach(onlines -> onlines.showPlayer(player));

        player.setFallDistance(0);
        player.setLastDamage(0);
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

        // onPlayerWin passes false while it loops over the spectator list and clears that list
        // afterwards, so the list is not changed while being looped over.
        if (inList) {
            getSpectators().remove(GamePlayer.getGamePlayerByName(player));
            player.sendMessage(Lang.SPECTATOR_LEAVE.toString());
        }
    }

    @Override
    public void checkWin(Player player) {
        // getPlayers() excludes TNT holders, so they are counted apart: the game ends when one
        // player, holder or not, is left, and callers pass that player.
        if (getPlayers().size() + getTntPlayers().size() <= 1) {
            // The win event carries this game; onPlayerWin in this class handles it.
            Bukkit.getPluginManager().callEvent(new EventWinEvent(player, this));
        }
    }

    @Override
    public void sendImage(String name, boolean images) {
        // The banner is read from the plugin's own resources. If the resource is missing,
        // ImageIO.read(null) throws IllegalArgumentException; the catch below prints it, and no
        // banner is sent.
        try (InputStream resource = UltraHost.getInstance().getResource("Images/" + name + ".png")) {
            BufferedImage image = ImageIO.read(resource);
            ImageMessage message = new ImageMessage(image, 9, ImageChar.BLOCK.getChar(), images);

            // Once started, the BROADCAST_GAME_STARTED lines show the hoster's display name.
            // Before that, the BROADCAST_GAME lines show the plain name. In both, each placeholder
            // is replaced line by line.
            if (getCurrentStatus() == Status.STARTED) {
                List <String> oldlist = Lang.BROADCAST_GAME_STARTED.toArray();
                List<String> newList = new ArrayList<>();
                oldlist.forEach(lines -> newList.add(lines
                        .replace("%timeleft%", String.valueOf(getStartTime()))
                        .replace("%player%", getHoster().getDisplayName())
                        .replace("%event%", getDisplayName())
                        .replace("%min%", String.valueOf(getMinplayers()))
                        .replace("%max%", String.valueOf(getMaxplayers()))));
                message.appendTextToLines(Lang.BROADCAST_GAME_STARTED_INDEX.toInt(), newList);

            } else {
                List <String> oldlist = Lang.BROADCAST_GAME.toArray();

                List<String> newList = new ArrayList<>();
                oldlist.forEach(lines -> newList.add(lines
                        .replace("%timeleft%", String.valueOf(getStartTime()))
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

    @Override
    public void sendVictoryImage(Player p, boolean images) {
        try {
            // The avatar is fetched over the network by player name on the calling thread. If the
            // fetch fails, the victory message is sent without it.
            BufferedImage image = null;
            try {
                // The avatar URL is built from the player's name. Only an IOException is handled
                // here; any other exception reaches the outer catch, and then no victory message
                // is sent at all.
                image = ImageIO.read(new URL("https://minotar.net/avatar/" + p.getName() + ".png"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            ImageMessage message = new ImageMessage(image, 8, ImageChar.BLOCK.getChar(), images && image != null);

            List <String> oldlist = Lang.WINNER.toArray();
            List<String> newList = new ArrayList<>();
            oldlist.forEach(lines -> newList.add(lines
                    .replace("%timeleft%", String.valueOf(getStartTime()))
                    .replace("%player%", p.getDisplayName())
                    .replace("%event%", getDisplayName())));
            message.appendTextToLines(Lang.WINNER_INDEX.toInt(), newList);
            message.sendToAll();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Location getPreSpawn() {
        return TNTTAGArena.getPreSpawn();
    }

    @Override
    public Location getCenter() {
        return TNTTAGArena.getCenter();
    }

    @Override
    public Location getSpectator() {
        return TNTTAGArena.getSpectator();
    }

    /**
     * A round starts only when more than one player has joined; with one player or none, this
     * handler starts nothing.
     */
    @EventHandler
    public void onTNTTAGStart(EventStartEvent event) {
        if (getPlayers().size() > 1) {
            startRound();
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onTNTTAGStop(EventStopEvent event) {
        // Runs first, so the holders are merged back for the stop to restore them with the others.
        getTntPlayers().forEach(tntPlayers -> getPlayers().add(tntPlayers));
        getTntPlayers().clear();
        // Unregistering stops the tag, damage, quit and death handlers of this instance until
        // start registers it again.
        HandlerList.unregisterAll(this);
        round = 0;
    }

    /**
     * Each call is one round. The holder count comes from the untagged count at the start: over 25
     * → 6, 21–25 → 5, 16–20 → 4, 11–15 → 3, 6–10 → 2, otherwise 1. Example: 12 players give 3
     * holders and 9 untagged. The size is read once per branch, so the loop count is fixed even
     * though each setTntPlayer shrinks getPlayers().
     */
    public void startRound() {
        round++;

        if (getPlayers().size() > 25) {
            for (int i = 0; i < 6; i++) {
                setTntPlayer(getRandomGamePlayer());
            }
        } else if (getPlayers().size() > 20) {
            for (int i = 0; i < 5; i++) {
                setTntPlayer(getRandomGamePlayer());
            }
        } else if (getPlayers().size() > 15) {
            for (int i = 0; i < 4; i++) {
                setTntPlayer(getRandomGamePlayer());
            }
        } else if (getPlayers().size() > 10) {
            for (int i = 0; i < 3; i++) {
                setTntPlayer(getRandomGamePlayer());
            }
        } else if (getPlayers().size() > 5) {
            for (int i = 0; i < 2; i++) {
                setTntPlayer(getRandomGamePlayer());
            }
        } else {
            // In the smallest bracket an IllegalArgumentException from picking or tagging is
            // swallowed, so the round can begin with no holder.
            try {
                setTntPlayer(getRandomGamePlayer());
            } catch (IllegalArgumentException ignored) {

            }
        }

        // Players are reset and brought to the start position on the first round, or once fewer
        // than 4 untagged remain after tagging. Example: in round 3 with 5 players, 1 holder
        // leaves 4 untagged and nobody moves; with 4 players, 3 untagged remain and everyone is
        // teleported.
        if (round == 1 || getPlayers().size() < 4) {
            getTntPlayers().forEach(tntPlayers -> {
                tntPlayers.getPlayer().getActivePotionEffects().forEach(types -> tntPlayers.getPlayer().removePotionEffect(types.getType()));
                tntPlayers.getPlayer().setFlying(false);
                tntPlayers.getPlayer().setAllowFlight(false);
                tntPlayers.getPlayer().setHealth(20.0);
                // Config levels are 1-based and potion amplifiers are 0-based, so a configured 2
                // becomes amplifier 1 (Speed II). Holders already got speed in setTntPlayer, but
                // the clear above removed it, so it is applied again.
                tntPlayers.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, UltraHost.getInstance().getConfig().getInt("Games.TNTTAG.speed-effects.tnt") - 1));
                // Every holder and untagged player is sent to the single TNTTAGArena.getPosition()
                // location.
                tntPlayers.getPlayer().teleport(TNTTAGArena.getPosition());
            });

            getPlayers().forEach(players -> {
                players.getPlayer().getActivePotionEffects().forEach(types -> players.getPlayer().removePotionEffect(types.getType()));
                players.getPlayer().setFlying(false);
                players.getPlayer().setAllowFlight(false);
                players.getPlayer().setHealth(20.0);
                players.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, UltraHost.getInstance().getConfig().getInt("Games.TNTTAG.speed-effects.start") - 1));

                // The start boost lasts 120 ticks (about 6 s). One tick after it is removed, the
                // normal level is applied, so the two effects never overlap. Both skip a player who
                // is no longer untagged by then, so a new holder keeps the holder speed.
                Bukkit.getScheduler().runTaskLater(UltraHost.getInstance(),() -> { if (getPlayers().contains(players)) players.getPlayer().removePotionEffect(PotionEffectType.SPEED); }, 120L);
                Bukkit.getScheduler().runTaskLater(UltraHost.getInstance(),() -> { if (getPlayers().contains(players)) players.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, UltraHost.getInstance().getConfig().getInt("Games.TNTTAG.speed-effects.normal") - 1)); }, 121L);
                players.getPlayer().teleport(TNTTAGArena.getPosition());
            });

        }
        // Each holder receives the TNTTAG_TNT_ROUND text. %players% is every holder's display name
        // joined by commas without spaces, e.g. "A,B,C".
        getTntPlayers().forEach(tntPlayers -> {
            try (InputStream resource = UltraHost.getInstance().getResource("Images/" + getName() + ".png")) {
                BufferedImage image = ImageIO.read(resource);
                ImageMessage message = new ImageMessage(image, 9, ImageChar.BLOCK.getChar(), false);

                List<String> oldlist = Lang.TNTTAG_TNT_ROUND.toArray();
                List<String> newList = new ArrayList<>();
                oldlist.forEach(lines -> newList.add(lines
                        .replace("%round%", String.valueOf(round))
                        .replace("%players%", getTntPlayers().stream().map(p -> p.getPlayer().getDisplayName()).collect(Collectors.joining(",")))));
                message.appendTextToLines(3, newList);
                message.sendToPlayer(tntPlayers.getPlayer());

            } catch (IOException e1) {
                // Only IOException is printed; the message for this holder is skipped.
                e1.printStackTrace();
            }
       });

        // Untagged players receive the TNTTAG_TNT_NO_ROUND text with the same round number and
        // holder list; an IOException is ignored.
        getPlayers().forEach(players -> {
            try (InputStream resource = UltraHost.getInstance().getResource("Images/" + getName() + ".png")) {
                BufferedImage image = ImageIO.read(resource);
                ImageMessage message = new ImageMessage(image, 9, ImageChar.BLOCK.getChar(), false);

                List<String> oldlist = Lang.TNTTAG_TNT_NO_ROUND.toArray();
                List<String> newList = new ArrayList<>();
                oldlist.forEach(lines -> newList.add(lines
                        .replace("%round%", String.valueOf(round))
                        .replace("%players%", getTntPlayers().stream().map(p -> p.getPlayer().getDisplayName()).collect(Collectors.joining(",")))));
                message.appendTextToLines(3, newList);
                message.sendToPlayer(players.getPlayer());
            } catch (IOException ignored) {

            }
        });
        // startTime is reloaded as the fuse. The timer runs after 1 tick and then every 20.
        // Example: explosion-time 30 reaches 0 on run 30, at tick 1 + 29·20 = 581, about 29 s.
        // Storing the id replaces the countdown's id and is what startExplosionCount cancels.
        setStartTime(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".explosion-time"));
        BukkitTask start = Bukkit.getScheduler().runTaskTimer(UltraHost.getInstance(), this::startExplosionCount, 1L, 20L);
        setTaskID(start.getTaskId());

    }

    /**
     * Each call is one second of fuse. It uses the same broadcast-times list as the countdown, and
     * the message is sent to holders and untagged players alike.
     */
    private void startExplosionCount() {
        int timeLeft = (int) getStartTime();
        timeLeft--;
        setStartTime(timeLeft);

        String[] counts = UltraHost.getInstance().getConfig().getString("Games." + getName()  + ".broadcast-times").split(",");
        for (String count : counts) {
            if (count.equalsIgnoreCase(Long.toString(getStartTime()))) {
                // This message's placeholder is "%timeLeft%" with a capital L, unlike "%timeleft%"
                // in the banner texts.
                String message = Lang.TNTTAG_BROADCAST.toString().replace("%timeLeft%", String.valueOf(timeLeft));
                for (GamePlayer players : getPlayers()) {
                    players.getPlayer().sendMessage(message);
                }
                for (GamePlayer tntPlayers : getTntPlayers()) {
                    tntPlayers.getPlayer().sendMessage(message);
                }
            }
        }

        // At zero the fuse timer stored by startRound is cancelled. Every holder then explodes:
        // the ELIMINATED text goes only to untagged players, with %players% set to their count,
        // and the holder is made a spectator or restored and sent to spawn.
        if (getStartTime() <= 0) {
            Bukkit.getScheduler().cancelTask(getTaskID());
            getTntPlayers().forEach(tntPlayers -> {
                tntPlayers.getPlayer().playSound(tntPlayers.getPlayer().getLocation(), Utils.soundByVersion("EXPLODE"), 1, 1);
                for (GamePlayer playerEvent : getPlayers()) {
                    playerEvent.getPlayer().sendMessage(Lang.ELIMINATED.toString()
                            .replace("%event%", getDisplayName())
                            .replace("%player%", tntPlayers.getPlayer().getDisplayName())
                            .replace("%players%", String.valueOf(getPlayers().size()))
                            .replace("%maxplayers%", String.valueOf(getMaxplayers())));
                }
                if (isSpectatorEnabled()) {
                    setSpectator(tntPlayers.getPlayer());
                } else {
                    tntPlayers.getPlayer().getActivePotionEffects().forEach(types -> tntPlayers.getPlayer().removePotionEffect(types.getType()));
                    tntPlayers.getPlayer().getInventory().setArmorContents(null);
                    tntPlayers.getPlayer().getInventory().clear();
                    tntPlayers.getPlayer().getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(tntPlayers.getPlayer())).getArmor());
                    tntPlayers.getPlayer().getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(tntPlayers.getPlayer())).getInventory());
                    tntPlayers.getPlayer().updateInventory();
                    tntPlayers.getPlayer().teleport(Utils.getSpawnLocation());
                }
            });
            // Clearing the holder list after the loop leaves the exploded players in neither list,
            // which is what eliminates them.
            getTntPlayers().clear();
            // Relies on at least one untagged player being left, passed as the would-be winner.
            // Example: 2 untagged with 1 holder gives 2 left, so no win. 1 untagged with 1 holder
            // gives 1 left, so that player wins.
            checkWin(getPlayers().get(0).getPlayer());
            // A new round starts only with more than one untagged player. When onPlayerWin has run
            // it has already emptied getPlayers(), so no round follows a win.
            if (getPlayers().size() > 1)
                startRound();
        }

    }

    /**
     * random indexes the nearby list at the time the tracker timer was scheduled, wrapping round
     * when fewer players are nearby now. With nobody nearby the item shows "None" and 0 m.
     */
    public ItemStack updateTracker(Player player, int random) {
        if (getNearby(player).isEmpty()) {
            return new CreateItem(Material.matchMaterial(Items.TNTTAG_TRACKER_MATERIAL.toString()), 1, Items.TNTTAG_TRACKER_SHORT.toInt())
                    .setName(Items.TNTTAG_TRACKER_NAME.toString()
                            .replace("%player%", "None")
                            .replace("%m%", "0"))
                    .addLore(Items.TNTTAG_TRACKER_LORE.toArray())
                    .create();
        } else {
            // The nearby list is rebuilt for the name and again for the distance; both pick index
            // random % size. Example: random 5 with 3 nearby gives index 2. The distance is cut to
            // whole blocks, so 7.9 shows as 7.
            return new CreateItem(Material.matchMaterial(Items.TNTTAG_TRACKER_MATERIAL.toString()), 1, Items.TNTTAG_TRACKER_SHORT.toInt())
                    .setName(Items.TNTTAG_TRACKER_NAME.toString()
                            .replace("%player%", getNearby(player).get(random % getNearby(player).size()).getDisplayName())
                            .replace("%m%", String.valueOf((int) player.getLocation().distance(getNearby(player).get(random % getNearby(player).size()).getLocation()))))
                    .addLore(Items.TNTTAG_TRACKER_LORE.toArray())
                    .create();
        }
    }

    /**
     * Runs for any player and any item while registered. The held item counts as the tracker when
     * its material and lore match a freshly built tracker. The name is not compared because it
     * changes with %player% and %m%.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if (event.getItem() == null || event.getItem().getType() == Material.AIR)
            return;

        ItemStack tracker = new CreateItem(Material.matchMaterial(Items.TNTTAG_TRACKER_MATERIAL.toString()), 1, Items.TNTTAG_TRACKER_SHORT.toInt())
                .setName(Items.TNTTAG_TRACKER_NAME.toString()
                        .replace("%player%", "None")
                        .replace("%m%", "0"))
                .addLore(Items.TNTTAG_TRACKER_LORE.toArray())
                .create();


        if (event.getItem().getType().equals(tracker.getType()) && event.getItem().hasItemMeta() && event.getItem().getItemMeta().hasLore() && tracker.getItemMeta().getLore().equals(event.getItem().getItemMeta().getLore())) {
            if (getNearby(player).size() == 0)
                return;

            // The index is drawn below the current nearby count and used both for the compass
            // target below and by the timer.
            int random = new Random().nextInt(getNearby(player).size());

            // Only one tracker timer exists per game instance. It keeps the player and index of
            // the click that created it, and while that player holds TNT it refreshes their
            // tracker slot every second. Later clicks by anyone only set their own compass target.
            if (trackerTaskId == -1) {
                BukkitTask id = Bukkit.getScheduler().runTaskTimer(UltraHost.getInstance(), () -> {

                    if (getTntPlayers().contains(GamePlayer.getGamePlayerByName(player))) {
                        player.getInventory().setItem(Items.TNTTAG_TRACKER_SLOT.toInt(), updateTracker(player, random));
                    }

                    // The timer cancels itself once the game manager's isGameAvailable returns
                    // false.
                    if (!UltraHost.getInstance().getGameManager().isGameAvailable()) {
                        Bukkit.getScheduler().cancelTask(trackerTaskId);
                    }

                }, 1L, 20L);
                trackerTaskId = id.getTaskId();
            }
            // The compass target is fixed at the clicked-on player's location at that moment; it
            // does not follow them until the next click.
            player.setCompassTarget(getNearby(player).get(random).getLocation());
            player.updateInventory();
        }



    }


    @EventHandler
    public void onEventStop(EventStopEvent event) {
        for (GamePlayer players : getTntPlayers()) {
            players.getPlayer().getActivePotionEffects().forEach(type -> players.getPlayer().removePotionEffect(type.getType()));
            players.getPlayer().getInventory().setArmorContents(players.getArmor());
            players.getPlayer().getInventory().setContents(players.getInventory());
            players.getPlayer().teleport(Utils.getSpawnLocation());
        }
    }

    /**
     * The isCalled check and the reset to false mean this event object is handled once here.
     * Holders are merged back so the restore loop reaches them. checkWin passes this, and
     * getGame() returns this, so the loop runs over the same list.
     */
    @EventHandler
    public void onPlayerWin(EventWinEvent event) {
        if (!event.isCalled()) {
            return;
        }
        event.setCalled(false);
        Player winner = event.getPlayer();
        Bukkit.getScheduler().cancelTask(getTaskID());
        sendVictoryImage(winner, UltraHost.getInstance().getConfig().getBoolean("General.victory-image"));
        setCurrentStatus(Status.OFFLINE);
        getTntPlayers().forEach(tntPlayers -> getPlayers().add(tntPlayers));
        getTntPlayers().clear();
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

        // Spectators are restored with inList false, and the list is cleared after the loop.
        for (GamePlayer spectators : event.getGameInterface().getGame().getSpectators()) {
            removeSpectator(spectators.getPlayer(), false);
        }

        event.getGameInterface().getGame().getPlayers().clear();
        getSpectators().clear();
        round = 0;

        // In the DEFAULT "item" mode the reward inventory is rebuilt from "rewards" entries of the
        // form material:amount:data:name:lore. Example: "DIAMOND:3:0:Prize:one,two" gives 3
        // diamonds with data 0, name Prize and two lore lines. The modes are compared
        // case-insensitively.
        if (getRewardType() == RewardType.DEFAULT) {
            if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("item")) {
                reward.clear();
                UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards").forEach(itemID -> {
                    String[] split = itemID.split(":");
                    ItemStack item = new CreateItem(Material.matchMaterial(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])).setName(split[3]).addLore(split[4].split(","))
                            .create();
                    if (item != null) {
                        reward.addItem(item);
                    }
                });

                for (ItemStack content : reward.getContents()) {
                    if (content != null) {
                        winner.getInventory().addItem(content);
                    }
                }

            } else if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("COMMANDS")) {
                // In COMMANDS mode each entry runs as a console command, with %player% replaced by
                // the winner's plain name.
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
        // Clearing the reward type makes the next start ask for a reward again when the reward
        // menu is enabled.
        setRewardType(null);
        UltraHost.getInstance().getGameManager().stopGame();
        HandlerList.unregisterAll(this);
    }


    /**
     * Any player quitting while this listener is registered fires a leave event, whether or not
     * they joined this game.
     */
    @EventHandler
    public void onGamePlayerQuit(PlayerQuitEvent event) {
        // The fuse keeps running; the leave handlers below do the rest.
        Bukkit.getPluginManager().callEvent(new EventLeaveEvent(event.getPlayer(), this));
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onGamePlayerLeaving(EventLeaveEvent event) {
        // Runs before the leave is handled: the holders are put back in getPlayers(), so a holder
        // can leave like any player and the last one out is counted with them.
        getTntPlayers().forEach(tntPlayers -> getPlayers().add(tntPlayers));
    }

    @EventHandler
    public void onGamePlayerLeave(EventLeaveEvent event) {
        // A holder who left is out of the holder list; the others are taken out of getPlayers().
        getTntPlayers().retainAll(getPlayers());
        getPlayers().removeAll(getTntPlayers());
        // Example: with one untagged player and one holder left, if the untagged one has left
        // getPlayers(), that list is empty and the holder is passed as the winner.
        if (getCurrentStatus() == Status.STARTED) {
            checkWin((getPlayers().isEmpty() ? getTntPlayers() : getPlayers()).get(0).getPlayer());
        }
    }

    /**
     * Only deaths of untagged players or holders are handled. Drops, the death message and the
     * inventory are cleared before the player is restored or made a spectator.
     */
    @EventHandler
    public void onGamePlayerDeath(PlayerDeathEvent event) {
        if (getPlayers().contains(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer())) || getTntPlayers().contains(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer()))) {
            event.setDeathMessage(null);
            event.getDrops().clear();
            event.getEntity().getInventory().clear();
            event.getEntity().getInventory().setArmorContents(null);

            getPlayers().remove(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer()));

            // If the dying player is the last holder, a random untagged player is tagged before
            // the removal, so the round keeps a holder for its fuse.
            if (isTnTPlayer(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer()))) {
                if (getTntPlayers().size() <= 1) {
                    setTntPlayer(getRandomGamePlayer());
                }
                getTntPlayers().remove(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer()));
            }
            if (isSpectatorEnabled()) {
                setSpectator(event.getEntity().getPlayer());
            } else {
                event.getEntity().getPlayer().getActivePotionEffects().forEach(types -> event.getEntity().getPlayer().removePotionEffect(types.getType()));

                event.getEntity().getPlayer().getInventory().setArmorContents(null);
                event.getEntity().getPlayer().getInventory().clear();
                event.getEntity().getPlayer().getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(
                        event.getEntity().getPlayer())).getArmor());
                event.getEntity().getPlayer().getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(event.getEntity().getPlayer())).getInventory());
                event.getEntity().getPlayer().updateInventory();
                event.getEntity().getPlayer().teleport(Utils.getSpawnLocation());
            }

            for (GamePlayer playerEvent : getPlayers()) {
                playerEvent.getPlayer().sendMessage(Lang.ELIMINATED.toString()
                        .replace("%event%", getDisplayName())
                        .replace("%player%", event.getEntity().getPlayer().getDisplayName())
                        .replace("%players%", String.valueOf(getPlayers().size()))
                        .replace("%maxplayers%", String.valueOf(getMaxplayers())));
            }

            event.getEntity().getPlayer().setFallDistance(0);
            // The first untagged player is the would-be winner; if none are left, the first holder
            // is used instead.
            checkWin((getPlayers().isEmpty() ? getTntPlayers() : getPlayers()).get(0).getPlayer());
        }

    }


    /**
     * The check is on game status only, so while STARTED, fall and falling-block damage is
     * cancelled for every entity.
     */
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (getCurrentStatus() == Status.STARTED) {
            if (event.getCause() == null)
                return;

            if (event.getCause() == (EntityDamageEvent.DamageCause.FALL) || event.getCause() == EntityDamageEvent.DamageCause.FALLING_BLOCK) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Only player-on-player hits count, and spectators can neither hit nor be hit. Damage is set
     * to 0, so a hit never hurts. A holder hitting an untagged participant moves the TNT: the
     * holder is untagged first, then the target is tagged, so the holder count stays the same. The
     * TNTTAG_IT notice goes to the untagged list, which by then holds the old holder but not the
     * new one.
     */
    @EventHandler
    private void onEntityDamage(EntityDamageByEntityEvent e) {
        if (getCurrentStatus() == Status.STARTED) {
            if (!(e.getEntity() instanceof Player) || !(e.getDamager() instanceof Player))
                return;

            GamePlayer player = GamePlayer.getGamePlayerByName((Player) e.getEntity());
            GamePlayer damager = GamePlayer.getGamePlayerByName((Player) e.getDamager());

            if (getSpectators().contains(player) || getSpectators().contains(damager)) {
                e.setCancelled(true);
                return;
            }

            e.setDamage(0);

            if (isTnTPlayer(damager)) {
                if (isTnTPlayer(player))
                    return;

                if (!getPlayers().contains(player))
                    return;

                removeTntPlayer(Objects.requireNonNull(damager));
                setTntPlayer(Objects.requireNonNull(player));
                player.getPlayer().sendMessage(Lang.TNTTAG_HIT.toString().replace("%player%", damager.getPlayer().getDisplayName()));
                getPlayers().forEach(players -> players.getPlayer().sendMessage(Lang.TNTTAG_IT.toString().replace("%player%", player.getPlayer().getDisplayName())));
            }
        }
    }

    /**
     * A holder cannot drop TNT or any item of the tracker's material while the game is STARTED.
     */
    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (getCurrentStatus() == Status.STARTED && isTnTPlayer(GamePlayer.getGamePlayerByName(event.getPlayer())) && (event.getItemDrop().getItemStack().getType() == Material.TNT || event.getItemDrop().getItemStack().getType() == Material.matchMaterial(Items.TNTTAG_TRACKER_MATERIAL.toString()))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerClick(InventoryClickEvent event) {
        if (getCurrentStatus() == Status.STARTED) {
            Player player = (Player) event.getWhoClicked();
            // && binds tighter than ||, and the outer parentheses group both item tests. The click
            // is cancelled only for a holder clicking a TNT item or a tracker-material item.
            if (isTnTPlayer(GamePlayer.getGamePlayerByName(player)) && (event.getCurrentItem() != null && event.getCurrentItem().getType() != Material.AIR && event.getCurrentItem().getType() == Material.TNT || event.getCurrentItem() != null && event.getCurrentItem().getType() != Material.AIR && event.getCurrentItem().getType() == Material.matchMaterial(Items.TNTTAG_TRACKER_MATERIAL.toString()))) {
                event.setCancelled(true);
            }
        }
    }

    private boolean isTnTPlayer(GamePlayer player) {
        return getTntPlayers().contains(player);
    }

    /**
     * Gives a TNT helmet and one TNT item, and swaps the speed effect for the holder level. A
     * tracker is added only when the current round appears in the tracker-round list; e.g. "2,3"
     * gives round-1 holders none. The list move comes last.
     */
    private void setTntPlayer(GamePlayer gamePlayer) {
        Player player = gamePlayer.getPlayer();
        player.getInventory().setHelmet(new ItemStack(Material.TNT, 1));
        player.getInventory().addItem(new ItemStack(Material.TNT, 1));

        player.removePotionEffect(PotionEffectType.SPEED);
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, UltraHost.getInstance().getConfig().getInt("Games.TNTTAG.speed-effects.tnt") - 1));
        player.playSound(player.getLocation(), Utils.soundByVersion("EXPLODE"), 3.0F, 3.0F);
        if (Items.TNTTAG_TRACKER_ENABLED.toBoolean()) {
            String[] counts = Items.TNTTAG_TRACKER_ROUND.toString().split(",");
            for (String count : counts) {
                if (count.equalsIgnoreCase(Integer.toString(round))) {
                    player.getInventory().setItem(Items.TNTTAG_TRACKER_SLOT.toInt(), new CreateItem(Material.matchMaterial(Items.TNTTAG_TRACKER_MATERIAL.toString()), 1, Items.TNTTAG_TRACKER_SHORT.toInt())
                            .setName(Items.TNTTAG_TRACKER_NAME.toString()
                                    .replace("%player%", "None")
                                    .replace("%m%", "0"))
                            .addLore(Items.TNTTAG_TRACKER_LORE.toArray())
                            .create());
                    player.updateInventory();
                }
            }
        }

        getPlayers().remove(gamePlayer);
        getTntPlayers().add(gamePlayer);
    }

    /**
     * The helmet and tracker slot are set to air, and then the whole inventory is cleared. Speed
     * is reset to the normal level before the player moves back to the untagged list.
     */
    private void removeTntPlayer(GamePlayer gamePlayer) {
        Player player = gamePlayer.getPlayer();
        player.getInventory().setHelmet(new ItemStack(Material.AIR, 1));
        player.getInventory().setItem(Items.TNTTAG_TRACKER_SLOT.toInt(), new ItemStack(Material.AIR));
        player.getInventory().clear();
        player.removePotionEffect(PotionEffectType.SPEED);
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, UltraHost.getInstance().getConfig().getInt("Games.TNTTAG.speed-effects.normal") - 1));
        player.playSound(player.getLocation(), Utils.soundByVersion("EXPLODE"), 3.0F, 3.0F);

        getPlayers().add(gamePlayer);
        getTntPlayers().remove(gamePlayer);
    }

    /**
     * Looks in a box whose half-size is the tracker distance on every axis, not in a sphere. Any
     * player found counts, joined or not, provided the two can see each other and the target has
     * no invisibility effect. Players hidden with hidePlayer, such as spectators, are excluded
     * this way.
     */
    public List<Player> getNearby(Player player) {
        List<Player> players = new ArrayList<>();
        Collection<Entity> nearby = player.getNearbyEntities(Items.TNTTAG_TRACKER_DISTANCE.toInt(), Items.TNTTAG_TRACKER_DISTANCE.toInt(), Items.TNTTAG_TRACKER_DISTANCE.toInt());

        for (Entity entity : nearby) {
            if (entity instanceof Player) {
                Player target = (Player) entity;

                if (target.canSee(player) && player.canSee(target)) {
                    if (target.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
                        continue;
                    }
                    players.add(target);
                }

            }
        }
        return players;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<GamePlayer> getTntPlayers() {
        return tntPlayers;
    }


}
