package com.github.teldalin.ultrahost.games.ffa;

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
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * FFA event: everybody fights at the same position with the "pot" or "gapple" kit, each death
 * eliminates and the last player left wins. Registered as a listener from the countdown until stop
 * or win.
 */
public class FFA extends Game implements GameInterface, Listener {

    /**
     * The kit type, "pot" or "gapple". Static because it is set before newGame creates or reuses
     * the instance.
     */
    private static String type;

    public FFA() {
        super("FFA");
    }

    public static void setType(String type) {
        FFA.type = type;
    }

    @Override
    public Game getGame() {
        return this;
    }

    @Override
    public void start(Player player) {
        setDisplayName(UltraHost.getInstance().getConfig().getString("Games." + getName() + ".displayName"));
        // A second start while the countdown runs changes nothing, the hoster included.
        if (getCurrentStatus() == Game.Status.STARTING)
            return;
        setHoster(player);
        // With the reward menu on and no reward chosen, only the menu opens; start is called again
        // once a reward type is set.
        if (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu") && getRewardType() == null) {
            player.closeInventory();
            player.openInventory(getInventoryReward());
            return;
        }
        Bukkit.getPluginManager().registerEvents(this, UltraHost.getInstance());
        Utils.setCooldownOfPlayer(player);
        setMaxplayers(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".max-players"));
        setMinplayers(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".min-players"));
        setStartTime(UltraHost.getInstance().getConfig().getInt("Games." + getName() + ".starting-time"));
        // Only ever turns spectating on; when the item setting is false the previous value is
        // kept.
        if (Items.FFA_SPECTATOR.toBoolean())
            setSpectatorEnabled(true);
        setCurrentStatus(Game.Status.STARTING);
        sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
        if (UltraHost.getInstance().getConfig().getBoolean("General.autojoin"))
            Bukkit.getPluginManager().callEvent(new EventJoinEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));
        // Countdown: first run after 60 ticks, then one every 20 ticks, one second off each run.
        final BukkitTask id = new BukkitRunnable() {

            @Override
            public void run() {
                int timeLeft = (int) getStartTime();
                setStartTime(--timeLeft);
                // Entries are compared as text, so " 10" with a space never matches.
                for (final String count : UltraHost.getInstance().getConfig().getString("Games." + getName() + ".broadcast-times").split(","))
                    if (count.equalsIgnoreCase(Long.toString(getStartTime())))
                        sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                if (getStartTime() <= 0) {
                    cancel();
                    if (getPlayers().size() < getMinplayers()) {
                        Bukkit.broadcastMessage(Lang.MIN_PLAYERS_NO.toString().replace("%event%", getDisplayName()));
                        Utils.setCooldown(getHoster(), 0L);
                        Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                        return;
                    }
                    if (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu")) {
                        if (getRewardType() == null) {
                            Utils.setCooldown(getHoster(), 0L);
                            Bukkit.broadcastMessage(Lang.HOST_CANCELED_NO_REWARD.toString());
                            player.closeInventory();
                            Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(), true));
                            return;
                        }
                    } else
                        setRewardType(Game.RewardType.DEFAULT);
                    // STARTED before sendImage and EventStartEvent, so the started lines are used
                    // and the damage handler is already active.
                    setCurrentStatus(Game.Status.STARTED);
                    sendImage(getName(), UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                    Bukkit.getPluginManager().callEvent(new EventStartEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));
                }
            }
        }.runTaskTimer(UltraHost.getInstance(), 60, 20);
        // Kept so onPlayerWin can cancel the countdown.
        setTaskID(id.getTaskId());
    }

    @Override
    public void setSpectator(Player player) {
        // Hidden from the players still fighting; flies and does not collide.
        getSpectators().add(GamePlayer.getGamePlayerByName(player));
        for (GamePlayer players : getPlayers())
            players.getPlayer().hidePlayer(player);
        player.teleport(FFAArena.getSpectator());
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

    @Override
    public void removeSpectator(Player player, boolean inList) {
        Bukkit.getOnlinePlayers().forEach(onlines -> onlines.showPlayer(player));
        player.setFallDistance(0F);
        player.setLastDamage(0D);
        player.setFlying(false);
        player.setAllowFlight(false);
        player.spigot().setCollidesWithEntities(true);
        player.teleport(Utils.getSpawnLocation());
        player.getActivePotionEffects().forEach(types -> player.removePotionEffect(types.getType()));
        // The saved armor and contents go back after the clear; requireNonNull throws if the
        // player has no GamePlayer.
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

    @Override
    public void checkWin(Player player) {
        if (getPlayers().size() <= 1)
            Bukkit.getPluginManager().callEvent(new EventWinEvent(player, this));
    }

    @Override
    public void sendImage(String name, boolean images) {
        try (InputStream resource = UltraHost.getInstance().getResource("Images/" + name + ".png")) {
            // Images/<name>.png from the plugin jar; any failure is printed and nothing is sent.
            BufferedImage image = ImageIO.read(resource);
            ImageMessage message = new ImageMessage(image, 9, ImageChar.BLOCK.getChar(), images);
            // Once started the hoster's display name is shown, before that the plain name.
            boolean started = getCurrentStatus() == Game.Status.STARTED;
            List<String> newList = new ArrayList<>();
            (started ? Lang.BROADCAST_GAME_STARTED : Lang.BROADCAST_GAME).toArray().forEach(lines -> newList.add(
                    lines.replace("%timeleft%", String.valueOf(getStartTime()))
                            .replace("%player%", started ? getHoster().getDisplayName() : getHoster().getName())
                            .replace("%event%", getDisplayName())
                            .replace("%min%", String.valueOf(getMinplayers()))
                            .replace("%max%", String.valueOf(getMaxplayers()))));
            message.appendTextToLines((started ? Lang.BROADCAST_GAME_STARTED_INDEX : Lang.BROADCAST_GAME_INDEX).toInt(), newList);
            message.sendToAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void sendVictoryImage(Player p, boolean images) {
        try {
            // The winner's avatar is fetched over the network; if that fails the message goes
            // without it.
            BufferedImage image = null;
            try {
                image = ImageIO.read(new URL("https://minotar.net/avatar/" + p.getName() + ".png"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            ImageMessage message = new ImageMessage(image, 8, ImageChar.BLOCK.getChar(), images && image != null);
            List<String> newList = new ArrayList<>();
            Lang.WINNER.toArray().forEach(lines -> newList.add(lines.replace("%timeleft%", String.valueOf(getStartTime()))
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
        return FFAArena.getPreSpawn();
    }

    @Override
    public Location getCenter() {
        return FFAArena.getCenter();
    }

    @Override
    public Location getSpectator() {
        return FFAArena.getSpectator();
    }

    @EventHandler
    public void onFFAStart(EventStartEvent event) {
        for (GamePlayer players : getPlayers()) {
            players.getPlayer().getActivePotionEffects().forEach(types -> players.getPlayer().removePotionEffect(types.getType()));
            players.getPlayer().setFlying(false);
            players.getPlayer().setAllowFlight(false);
            players.getPlayer().setHealth(20D);
            players.getPlayer().setFoodLevel(20);
            FFAArena.getKit(players.getPlayer().getInventory(), type);
            players.getPlayer().teleport(FFAArena.getPosition());
        }
    }

    @EventHandler
    public void onFFAStop(EventStopEvent event) {
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onPlayerWin(EventWinEvent event) {
        // Runs once per event object.
        if (!event.isCalled())
            return;
        event.setCalled(false);
        Player winner = event.getPlayer();
        Bukkit.getScheduler().cancelTask(getTaskID());
        sendVictoryImage(winner, UltraHost.getInstance().getConfig().getBoolean("General.victory-image"));
        // OFFLINE first so the handlers stop acting while players are restored.
        setCurrentStatus(Game.Status.OFFLINE);
        for (GamePlayer players : getPlayers()) {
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
        // inList is false because the whole spectator list is cleared right after.
        for (GamePlayer spectators : getSpectators())
            removeSpectator(spectators.getPlayer(), false);
        getPlayers().clear();
        getSpectators().clear();
        if (getRewardType() == Game.RewardType.DEFAULT) {
            if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("item")) {
                UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards").forEach(itemID -> {
                    // Each entry is material:amount:data:name:lore, lore lines split on commas.
                    String[] split = itemID.split(":");
                    ItemStack item = new CreateItem(Material.matchMaterial(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])).setName(split[3]).addLore(split[4].split(",")).create();
                    if (item != null)
                        reward.addItem(item);
                });
            } else if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").equalsIgnoreCase("COMMANDS")) {
                // Each command runs as the console with %player% replaced by the winner's name.
                UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards").forEach(commands -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commands.replace("%player%", winner.getName())));
            } else
                Bukkit.getLogger().log(Level.SEVERE, "Invalid Reward Type in " + getName());
        } else if (getRewardType() == Game.RewardType.NONE)
            winner.sendMessage(Lang.NO_REWARD.toString());
        // The reward inventory holds the DEFAULT items or those put in for REWARD. It is emptied
        // here, not in start, which runs after a REWARD host has filled it.
        for (ItemStack content : reward.getContents())
            if (content != null)
                winner.getInventory().addItem(content);
        reward.clear();
        // Cleared so the next host in menu mode picks a reward again.
        setRewardType(null);
        UltraHost.getInstance().getGameManager().stopGame();
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onGamePlayerQuit(PlayerQuitEvent event) {
        Bukkit.getPluginManager().callEvent(new EventLeaveEvent(event.getPlayer(), this));
    }

    @EventHandler
    public void onGamePlayerLeave(EventLeaveEvent event) {
        // While fighting a quit or /host leave can leave one player, who then wins. The last one
        // out has already stopped the event, so the list is not empty here.
        if (getCurrentStatus() == Game.Status.STARTED)
            checkWin(getPlayers().get(0).getPlayer());
    }

    @EventHandler
    public void onGamePlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // Only a death in the fight eliminates; in the countdown it is an ordinary death.
        if (getCurrentStatus() == Game.Status.STARTED && getPlayers().contains(GamePlayer.getGamePlayerByName(player))) {
            // Death message and drops are removed so kit items do not land in the arena.
            event.setDeathMessage(null);
            event.getDrops().clear();
            player.getInventory().clear();
            player.getInventory().setArmorContents(null);
            // Removed before the message loop, so %players% counts those still in.
            getPlayers().remove(GamePlayer.getGamePlayerByName(player));
            if (isSpectatorEnabled())
                setSpectator(player);
            else {
                player.getActivePotionEffects().forEach(types -> player.removePotionEffect(types.getType()));
                player.getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getArmor());
                player.getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getInventory());
                player.updateInventory();
                player.teleport(Utils.getSpawnLocation());
            }
            for (GamePlayer playerEvent : getPlayers())
                playerEvent.getPlayer().sendMessage(Lang.ELIMINATED.toString().replace("%event%", getDisplayName())
                        .replace("%player%", player.getDisplayName())
                        .replace("%players%", String.valueOf(getPlayers().size()))
                        .replace("%maxplayers%", String.valueOf(getMaxplayers())));
            player.setFallDistance(0F);
            checkWin(getPlayers().get(0).getPlayer());
        }
    }

    @EventHandler
    private void onEntityDamage(EntityDamageByEntityEvent e) {
        // Hits between fighters keep their real damage; hits on or by spectators are cancelled.
        if (getCurrentStatus() == Game.Status.STARTED && e.getEntity() instanceof Player && e.getDamager() instanceof Player
                && (getSpectators().contains(GamePlayer.getGamePlayerByName((Player) e.getEntity())) || getSpectators().contains(GamePlayer.getGamePlayerByName((Player) e.getDamager()))))
            e.setCancelled(true);
    }
}
