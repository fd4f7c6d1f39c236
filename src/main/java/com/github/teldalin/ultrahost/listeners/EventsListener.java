/*
 * Handles the plugin's own join, leave, stop and force-start events for the one current game. It
 * also guards that game's players and spectators through Bukkit listeners for movement, hunger,
 * commands, damage, building, breaking and chat. Joining saves a player's inventory and armor into
 * their GamePlayer and then clears them, while leaving and stopping put those saved items back, so
 * the two must stay paired. A leave that empties the player list raises a stop event, which sets
 * the game to OFFLINE, hands any reward to that event's player and calls stopGame. Chat
 * reformatting depends on the static toggled flag that toggleChat flips.
 */
package com.github.teldalin.ultrahost.listeners;

import com.github.teldalin.ultrahost.ConfigHandler;
import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.games.Game;
import com.github.teldalin.ultrahost.games.GamePlayer;
import com.github.teldalin.ultrahost.games.events.EventForceStartEvent;
import com.github.teldalin.ultrahost.games.events.EventJoinEvent;
import com.github.teldalin.ultrahost.games.events.EventLeaveEvent;
import com.github.teldalin.ultrahost.games.events.EventStopEvent;
import com.github.teldalin.ultrahost.utils.Lang;
import com.github.teldalin.ultrahost.utils.Utils;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class EventsListener implements Listener {

    /**
     * Reuses the player's existing GamePlayer if one is found, otherwise builds a new one. The
     * checks then run in order: already joined, game started, inventory not empty while joining
     * with items is off, and game full without the bypass permission. Each failed check sends its
     * message and stops the join.
     */
    @EventHandler
    public void onEventJoin(EventJoinEvent event){
        GamePlayer player;
        if (GamePlayer.getGamePlayerByName(event.getPlayer()) != null)
            player = GamePlayer.getGamePlayerByName(event.getPlayer());
        else
            player = new GamePlayer(event.getPlayer(), event.getGame());
        if (event.getGame().getGame().getPlayers().contains(player)){
            event.getPlayer().sendMessage(Lang.ALREADY_IN_EVENT.toString());
            return;
        }
        if (event.getGame().getGame().getCurrentStatus() == Game.Status.STARTED){
            event.getPlayer().sendMessage(Lang.EVENT_STARTED.toString());
            return;
        }
        if (!UltraHost.getInstance().getConfig().getBoolean("General.join-host-with-items")
         &&  !Utils.isEmpty(event.getPlayer().getInventory(), true)){
            event.getPlayer().sendMessage(Lang.EMPTY_INVENTORY.toString());
            return;
        }
        // Full means the player count has reached getMaxplayers. With a maximum of 10, a join at 9
        // players goes through and makes 10, and the next one is refused unless the player has
        // ultrahost.bypass.join.
        if (event.getGame().getGame().getPlayers().size() >= event.getGame().getGame().getMaxplayers()
         && !event.getPlayer().hasPermission("ultrahost.bypass.join")) {
            event.getPlayer().sendMessage(Lang.EVENT_FULL.toString());
            return;
        }

        // Join commands run as the joining player, with %player% replaced by their name, before
        // they are added to the list.
        if (UltraHost.getInstance().getConfig().getBoolean("General.use-command-on-join")) {
            UltraHost.getInstance().getConfig().getStringList("General.commands-on-join-host")
                    .forEach(commands -> event.getPlayer().getServer().dispatchCommand(event.getPlayer(), commands.replace("%player%", event.getPlayer().getName())));
        }

        // The broadcast reads the size after this add, so %players% already counts the joiner.
        event.getGame().getGame().getPlayers().add(player);
        Bukkit.broadcastMessage(Lang.JOINED.toString().replace("%event%", event.getGame().getGame().getDisplayName())
                .replace("%player%", event.getPlayer().getDisplayName())
                .replace("%players%", String.valueOf(event.getGame().getGame().getPlayers().size()))
                .replace("%max-players%", String.valueOf(event.getGame().getGame().getMaxplayers()))
        );

        // Effects, fall distance, health, food and flight are reset so every joiner starts the
        // game in the same state.
        event.getPlayer().getActivePotionEffects().forEach(potion -> event.getPlayer().removePotionEffect(potion.getType()));
        event.getPlayer().setFallDistance(0);
        event.getPlayer().setHealth(20.0D);
        event.getPlayer().setFoodLevel(20);
        event.getPlayer().setFlying(false);
        event.getPlayer().setAllowFlight(false);

        // The saved contents and armor are what onEventLeave and onEventStop restore, so these two
        // lines must stay ahead of the armor reset and the clear below, or the items would be
        // lost.
        Objects.requireNonNull(player).setInventory(event.getPlayer().getInventory().getContents());
        player.setArmor(event.getPlayer().getInventory().getArmorContents());
        player.getPlayer().getInventory().setArmorContents(null);
        event.getPlayer().getInventory().clear();
        event.getPlayer().setGameMode(GameMode.SURVIVAL);
        // The destination comes from the game manager's current game interface rather than from
        // the event's game.
        event.getPlayer().teleport(UltraHost.getInstance().getGameManager().getGameInterface().getPreSpawn());
    }

    /**
     * Names with no GamePlayer are ignored without a message. A spectator is only taken off the
     * spectator list and passed to removeSpectator with true, with no items returned and no
     * broadcast. Only a real player gets effects removed and the saved armor and inventory
     * restored.
     */
    @EventHandler
    public void onEventLeave(EventLeaveEvent event){
        GamePlayer player = GamePlayer.getGamePlayerByName(event.getPlayer()); if (player == null) return;
        if (!event.getGameInterface().getGame().getPlayers().contains(player)
         && !event.getGameInterface().getGame().getSpectators().contains(player)) {
            event.getPlayer().sendMessage(Lang.NO_IN_EVENT.toString());
            return;
        }
        if (event.getGameInterface().getGame().getSpectators().contains(player)){
            event.getGameInterface().getGame().getSpectators().remove(player);
            event.getGameInterface().removeSpectator(event.getPlayer(), true);
            return;
        }

        event.getPlayer().getActivePotionEffects().forEach(types -> event.getPlayer().removePotionEffect(types.getType()));

        event.getPlayer().getInventory().setArmorContents(player.getArmor());
        event.getPlayer().getInventory().setContents(player.getInventory());

        // Sends the restored items to the client so they show at once.
        event.getPlayer().updateInventory();

        event.getGameInterface().getGame().getPlayers().remove(player);
        Bukkit.broadcastMessage(Lang.LEAVED.toString().replace("%event%", event.getGameInterface().getGame().getDisplayName())
                .replace("%player%", event.getPlayer().getDisplayName())
                .replace("%players%", String.valueOf(event.getGameInterface().getGame().getPlayers().size()))
                .replace("%max-players%", String.valueOf(event.getGameInterface().getGame().getMaxplayers()))
        );
        event.getPlayer().teleport(Utils.getSpawnLocation());

        // Once the last player has left, a stop event is raised with the leaving player and true.
        if (event.getGameInterface().getGame().getPlayers().size() <= 0){
            Bukkit.getPluginManager().callEvent(new EventStopEvent(player.getPlayer(), event.getGameInterface(), true));
        }
    }

    /**
     * Sets the game to OFFLINE and cancels its scheduled task first. It then restores every
     * player's saved armor and inventory and sends them to spawn, releases the spectators and
     * hands out the reward. Only after all that does it clear the lists and call stopGame.
     */
    @EventHandler
    public void onEventStop(EventStopEvent event){
        event.getGameInterface().getGame().setCurrentStatus(Game.Status.OFFLINE);
        Bukkit.getScheduler().cancelTask(event.getGameInterface().getGame().getTaskID());
        // The stop broadcast goes out only when isCanceled is false.
        if (!event.isCanceled())
        Bukkit.broadcastMessage(Lang.EVENT_STOP.toString().replace("%player%", event.getPlayer().getDisplayName())
                .replace("%event%", event.getGameInterface().getGame().getDisplayName()));

        for (GamePlayer players : event.getGameInterface().getGame().getPlayers()){
            players.getPlayer().getActivePotionEffects().forEach(type -> players.getPlayer().removePotionEffect(type.getType()));
            players.getPlayer().getInventory().setArmorContents(players.getArmor());
            players.getPlayer().getInventory().setContents(players.getInventory());
            players.getPlayer().teleport(Utils.getSpawnLocation());
        }
        // Spectators are released as on a win. False because this loop walks the list, which is
        // cleared after it.
        for (GamePlayer spectators : event.getGameInterface().getGame().getSpectators())
            event.getGameInterface().removeSpectator(spectators.getPlayer(), false);
        event.getGameInterface().getGame().getSpectators().clear();

        // Reward items go to the stop event's player, with null slots skipped. The reward
        // inventory is cleared afterwards, so the same items can't be given again by a later stop.
        if (event.getGameInterface().getGame().getReward() != null && !Utils.isEmpty(event.getGameInterface().getGame().getReward(), false)){
            for (ItemStack item : event.getGameInterface().getGame().getReward().getContents()){
                if (item != null)
                    event.getPlayer().getInventory().addItem(item);
            }
            event.getGameInterface().getGame().getReward().clear();
        }

        // Players are cleared only now, because the restore loop above still needed them.
        event.getGameInterface().getGame().getPlayers().clear();
        event.getGameInterface().getGame().setRewardType(null);
        UltraHost.getInstance().getGameManager().stopGame();
    }

    @EventHandler
    public void onForceStart(EventForceStartEvent event){
        // Only a STARTING game with more than 10 left is shortened. A start time of 60 becomes 11,
        // while at 10 or less nothing changes and no broadcast is sent.
        if (event.getGameInterface().getGame().getCurrentStatus() == Game.Status.STARTING
         && event.getGameInterface().getGame().getStartTime() > 10){
            event.getGameInterface().getGame().setStartTime(11); // skip the countdown ahead to 11 seconds
            Bukkit.broadcastMessage(Lang.EVENT_FORCESTART.toString().replace("%event%", event.getGameInterface().getGame().getDisplayName()));
        }
    }

    @EventHandler
    public void onSpectatorMove(PlayerMoveEvent event){
        if (!UltraHost.getInstance().getGameManager().isGameAvailable()) return;
        Location from = event.getFrom(), to = event.getTo();
        // Only moves that change the block X or Z are checked, so a purely vertical move or a head
        // turn returns here.
        if (from.getBlockX() == to.getBlockX() && from.getBlockZ() == to.getBlockZ()) return;
        Game game = UltraHost.getInstance().getGameManager().getGameInterface().getGame();
        if (game.getSpectators().contains(GamePlayer.getGamePlayerByName(event.getPlayer()))) {
            // Uses General.spectator-area-move both as a radius from the center and as a height
            // above it. With 20 and a center at Y 64, a spectator 25 blocks away, or at Y 85
            // (above 84), is sent back to the spectator point.
            if (event.getPlayer().getLocation().distance(UltraHost.getInstance().getGameManager().getGameInterface().getCenter()) > UltraHost.getInstance().getConfig().getInt("General.spectator-area-move")
                    || event.getPlayer().getLocation().getY() > UltraHost.getInstance().getGameManager().getGameInterface().getCenter().getY() + UltraHost.getInstance().getConfig().getInt("General.spectator-area-move")) {
                event.getPlayer().teleport(UltraHost.getInstance().getGameManager().getGameInterface().getSpectator());
                event.getPlayer().sendMessage(Lang.SPECTATOR_NO_MOVE.toString().replace("%blocks%", String.valueOf(UltraHost.getInstance().getConfig().getInt("General.spectator-area-move"))));
            }
        }
    }

    @EventHandler
    public void onHunger(FoodLevelChangeEvent event){
        if (!UltraHost.getInstance().getGameManager().isGameAvailable()) return;
        Game game = UltraHost.getInstance().getGameManager().getGameInterface().getGame();
        // Food loss is cancelled for players and spectators only while the game is STARTING or
        // STARTED.
        if (game.getCurrentStatus() == Game.Status.STARTED || game.getCurrentStatus() == Game.Status.STARTING){
            Player player = (Player) event.getEntity();
            GamePlayer gamePlayer = GamePlayer.getGamePlayerByName(player);
            if (game.getPlayers().contains(gamePlayer))
                event.setCancelled(true);
            if (game.getSpectators().contains(gamePlayer))
                event.setCancelled(true);
        }
    }

    @EventHandler
    public void onCommands(PlayerCommandPreprocessEvent event){
        if (!UltraHost.getInstance().getGameManager().isGameAvailable()) return;
        if (event.getPlayer().hasPermission("ultrahost.bypass.commands")) return;
        Game game = UltraHost.getInstance().getGameManager().getGameInterface().getGame();
        if (game.getCurrentStatus() == Game.Status.STARTED || game.getCurrentStatus() == Game.Status.STARTING){
            Player player = event.getPlayer();
            GamePlayer gamePlayer = GamePlayer.getGamePlayerByName(player);
             // A command passes when the message starts with "/" plus any listed entry,
             // case-sensitive. With the entry leave, "/leave" and "/leave now" pass, "/leaveall"
             // also passes, and "/LEAVE" is blocked.
             if (game.getPlayers().contains(gamePlayer) || game.getSpectators().contains(gamePlayer))
             {
                 boolean allowed = false;
                 for (String commands : UltraHost.getInstance().getConfig().getStringList("General.allowed-commands-in-event")){
                     if (event.getMessage().startsWith("/" + commands)) {
                         allowed = true;
                         break;
                     }
                 }
                 if (!allowed) {
                     event.setCancelled(true);
                     player.sendMessage(Lang.NO_COMMAND.toString());
                 }
             }
        }
    }

    @EventHandler
    private void onEntityDamage(EntityDamageByEntityEvent event){
        if (!UltraHost.getInstance().getGameManager().isGameAvailable()) return;
        Game game = UltraHost.getInstance().getGameManager().getGameInterface().getGame();
        // PvP is blocked only during the STARTING countdown; once the game is STARTED this
        // listener lets damage through.
        if  (game.getCurrentStatus() != Game.Status.STARTING) return;
        if (event.getEntity() instanceof Player && event.getDamager() instanceof Player){
            GamePlayer player = GamePlayer.getGamePlayerByName((Player) event.getEntity());
            GamePlayer damager = GamePlayer.getGamePlayerByName((Player) event.getDamager());
            // The hit is cancelled if either side is a player or spectator of the game, and the
            // message goes to the damager.
            if (game.getPlayers().contains(player) || game.getSpectators().contains(player) || game.getPlayers().contains(damager) || game.getSpectators().contains(damager)){
                event.setCancelled(true);
                ((Player) event.getDamager()).sendMessage(Lang.NO_PVP_ON_LOADING.toString());
            }
        }
    }

    @EventHandler
    private void onBlockPlace(BlockPlaceEvent event){
        if (!UltraHost.getInstance().getGameManager().isGameAvailable()) return;
        Game game = UltraHost.getInstance().getGameManager().getGameInterface().getGame();
        GamePlayer player = GamePlayer.getGamePlayerByName(event.getPlayer());
        // The membership check below is the body of this braceless if, so it runs only in STARTING
        // or STARTED.
        if (game.getCurrentStatus() == Game.Status.STARTED || game.getCurrentStatus() == Game.Status.STARTING)
        if (game.getSpectators().contains(player) || game.getPlayers().contains(player)) {
            event.setCancelled(true);
            Objects.requireNonNull(player).getPlayer().sendMessage(Lang.NO_BUILD.toString());
        }
    }

    @EventHandler
    private void onBlockBreak(BlockBreakEvent event){
        if (!UltraHost.getInstance().getGameManager().isGameAvailable()) return;
        Game game = UltraHost.getInstance().getGameManager().getGameInterface().getGame();
        GamePlayer player = GamePlayer.getGamePlayerByName(event.getPlayer());
        if (game.getCurrentStatus() == Game.Status.STARTED|| game.getCurrentStatus() == Game.Status.STARTING)
        if (game.getSpectators().contains(player) || game.getPlayers().contains(player)){
            event.setCancelled(true);
            // Breaking a snow block is still cancelled, but no message is sent for it.
            if (event.getBlock().getType() != Material.SNOW_BLOCK)
            Objects.requireNonNull(player).getPlayer().sendMessage(Lang.NO_BREAK.toString());
        }
    }

    /**
     * Static, so one flag serves every listener instance. It starts false, and onHostChat
     * reformats only while it is true.
     */
    private static boolean toggled = false;

    @EventHandler
    public void onHostChat(AsyncPlayerChatEvent event) {
        if (!UltraHost.getInstance().getGameManager().isGameAvailable()) return;
        // Both the toggle and General.event-chat must be on, and then every chat message on the
        // server is reformatted, not only those of game members. With the format "[%event%]
        // %player%: %message%" and a game display name of Spleef, the result is "[Spleef] %1$s:
        // %2$s".
        if (toggled)
        if (UltraHost.getInstance().getConfig().getBoolean("General.event-chat")) {
            // the name and the message go in as the format arguments so '%' in either can't break
            // the format
            event.setFormat(Utils.translate(ConfigHandler.Configs.MESSAGES.getConfig().getString("Messages.Chat.format")
                    .replace("%event%", UltraHost.getInstance().getGameManager().getGameInterface().getGame().getDisplayName())
                    .replace("%player%", "%1$s")).replace("%message%", "%2$s"));
        }
    }

    /**
     * Flips the shared flag and tells the given player the new state. The flag is global, so one
     * player's toggle changes the chat format for everyone.
     */
    public static void toggleChat(Player player) {
        if (toggled) {
            toggled = false;
            player.sendMessage(Lang.CHAT_UNTOGGLED.toString());
        } else {
            toggled = true;
            player.sendMessage(Lang.CHAT_TOGGLED.toString());
        }
    }
}
