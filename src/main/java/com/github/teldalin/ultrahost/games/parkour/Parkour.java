/*
 * Runs a parkour round from its opening countdown until someone steps on a gold pressure plate.
 * start registers this object as a listener and schedules a once-per-second countdown that
 * broadcasts at configured seconds, then either stops the round or fires the start event, whose
 * handler moves every player to the course position. While the round is STARTED, move events store
 * iron-plate checkpoints, send players who drop to the center's height back to them, and on the
 * win plate reduce the player list to the winner and fire the win event. The win handler restores
 * inventories, pays the reward, empties the player, spectator and checkpoint collections and
 * unregisters the listener.
 */
package com.github.teldalin.ultrahost.games.parkour;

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
import java.util.HashMap;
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
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Parkour extends Game implements GameInterface, Listener {


    public Parkour() {
        super("Parkour");
    }
    /**
     * Holds, per game player, the block location of the last iron plate stepped on; it is emptied
     * by both the stop and the win handlers.
     */
    private final HashMap<GamePlayer,Location> checkPoints = new HashMap<>();

    @Override
    public Game getGame() {
        return this;
    }

    @Override
    public void start(Player player) {
        // A repeat call during the countdown keeps the existing host, and the check below then
        // returns before anything else changes.
        if(getCurrentStatus() != Status.STARTING){ setHoster(player); }
        setDisplayName(UltraHost.getInstance().getConfig().getString("Games."+getName()+".displayName"));
        // Two early exits: a call while STARTING does nothing more, and with the reward menu on
        // but no reward type chosen the host gets the reward inventory instead, so the round only
        // opens on a later call made once a type is set.
        if(getCurrentStatus() == Status.STARTING || (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu") && getRewardType() == null) ){
            if(getCurrentStatus() == Status.STARTING){ return; }
            if(UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu") && getRewardType() == null){
                player.closeInventory(); player.openInventory(getInventoryReward());
                return;
            }
        }
        // Registered on every start; onParkourStop and onPlayerWin unregister every handler of
        // this object again.
        Bukkit.getPluginManager().registerEvents(this, UltraHost.getInstance());
        Utils.setCooldownOfPlayer(player);
        setMaxplayers(UltraHost.getInstance().getConfig().getInt("Games."+getName()+".max-players"));
        setMinplayers(UltraHost.getInstance().getConfig().getInt("Games."+getName()+".min-players"));
        setStartTime(UltraHost.getInstance().getConfig().getInt("Games."+getName()+".starting-time"));
        // Only a true setting is copied, so a false setting leaves whatever spectator flag the
        // game already had.
        if(Items.PARKOUR_SPECTATOR.toBoolean()){
            setSpectatorEnabled(Items.PARKOUR_SPECTATOR.toBoolean());
        }
        // Rewards left from a previous round are dropped before the new one opens, unless the host
        // has just put this round's reward items in.
        if (getRewardType() != RewardType.REWARD) getReward().clear();
        // STARTING is set before sendImage so the broadcast uses the pre-start BROADCAST_GAME
        // lines and layout.
        setCurrentStatus(Status.STARTING);
        sendImage(getName(),UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
        if(UltraHost.getInstance().getConfig().getBoolean("General.autojoin") ){
            Bukkit.getPluginManager().callEvent(new EventJoinEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));
        }
        // First run after 60 ticks, then every 20 ticks; with starting-time 30 the counter reaches
        // 0 on the 30th run, at tick 60 + 29 * 20 = 640, about 32 seconds after start.
        final BukkitTask id = new BukkitRunnable() {
            @Override
            public void run() {
                // The start time doubles as the remaining-seconds counter that sendImage shows as
                // %timeleft%.
                int timeLeft = (int) getStartTime();
                timeLeft--;
                setStartTime(timeLeft);

                // Entries are compared as text with the remaining seconds, so "10,5" matches at 10
                // and 5, but "10, 5" never matches 5 because of the space.
                final String[] counts = UltraHost.getInstance().getConfig().
                        getString("Games."+getName()+".broadcast-times").split(",");


                for ( final String count : counts ) {
                   if (count.equalsIgnoreCase(Long.toString(getStartTime()))) {
                       sendImage(getName(),
                               UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                    }
                }
                if (getStartTime() <= 0) {
                    // The task cancels itself first, so neither the stop path nor the start path
                    // can run twice.
                    cancel();
                    // Too few joiners ends the round and resets the host's cooldown to 0.
                    if (getPlayers().size() < getMinplayers()) {
                        Bukkit.broadcastMessage(
                                Lang.MIN_PLAYERS_NO.toString().replace("%event%", getDisplayName())
                        );
                        Utils.setCooldown(getHoster(),0L);
                        Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(),
                                true));
                        return;
                    } else {
                        // With the reward menu a round still lacking a reward type is cancelled;
                        // without it the configured default rewards are used.
                        if (UltraHost.getInstance().getConfig().getBoolean("General.use-reward-menu")) {
                            if(getRewardType() == null){
                                Utils.setCooldown(getHoster(),0L);
                                Bukkit.broadcastMessage(
                                        Lang.HOST_CANCELED_NO_REWARD.toString()
                                );
                                player.closeInventory();
                                Bukkit.getPluginManager().callEvent(new EventStopEvent(player, UltraHost.getInstance().getGameManager().getGameInterface(),
                                        true));
                                return;
                            }
                        } else {
                            setRewardType(RewardType.DEFAULT);
                        }
                        // STARTED is set before the broadcast so it uses the started text, and
                        // before the start event so move and damage handlers begin acting.
                        setCurrentStatus(Status.STARTED);
                        sendImage(getName(),
                                UltraHost.getInstance().getConfig().getBoolean("General.host-image"));
                        Bukkit.getPluginManager().callEvent(new EventStartEvent(player, UltraHost.getInstance().getGameManager().getGameInterface()));
                    }
                }
            }
        }.runTaskTimer(UltraHost.getInstance(), 60, 20);
        // Kept so onPlayerWin can cancel the countdown if the round ends early.
        setTaskID(id.getTaskId());
    }

    @Override
    public void setSpectator(Player player) {
        // The spectator is hidden from every current player, then flies at the spectator point
        // with an empty inventory except the leave and menu items at their configured slots.
        getSpectators().add(GamePlayer.getGamePlayerByName(player));
        for(final GamePlayer players : getPlayers()){
            players.getPlayer().hidePlayer( player );
        }
        player.teleport( ParkourArena.getSpectator() );
        player.spigot().setCollidesWithEntities(false);
        player.setFallDistance( 0f );
        player.setLastDamage( 0.0d );
        player.setAllowFlight( true );
        player.setFlying( true );
        player.getInventory().clear();
        player.getInventory().setArmorContents( null );
        player.getInventory().setItem(Items.SPECTATOR_LEAVE_SLOT.toInt(), UltraHost.getInstance().getConfigureItems().getSpectatorLeave());
        player.getInventory().setItem(Items.SPECTATOR_GUI_SLOT.toInt(), UltraHost.getInstance().getConfigureItems().getSpectatorGUI());
        player.sendMessage(Lang.SPECTATOR_JOIN.toString());
    }

    @Override
    public void removeSpectator(Player player, boolean inList) {
        // Every online player, not only participants, is made to see this player again.
        Bukkit.getOnlinePlayers().forEach(onlines -> {
            onlines.showPlayer(player);
        });

        player.teleport(Utils.getSpawnLocation());
        player.setFallDistance(0f);
        player.setLastDamage(0d);
        player.setFlying(false);
        player.setAllowFlight(false);
        player.spigot().setCollidesWithEntities(true);
        player.getActivePotionEffects().forEach(types -> {
            player.removePotionEffect(types.getType());
        });
        // Armor and contents are cleared before the saved copies from the GamePlayer are put back;
        // requireNonNull throws if no GamePlayer exists for this player.
        player.getInventory().setArmorContents(null);
        player.getInventory().clear();
        player.getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getArmor());
        player.getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getInventory());
        player.updateInventory();
        // onPlayerWin passes false while it loops over the spectator list, so the list is not
        // changed during that loop; it is emptied afterwards.
        if(inList) {
            getSpectators().remove(GamePlayer.getGamePlayerByName(player));
            player.sendMessage(Lang.SPECTATOR_LEAVE.toString());
        }
    }

    @Override
    public void checkWin(Player player) {
        // Fires for zero or one remaining players, crediting whichever player was passed in.
        if(getPlayers().size() <= 1){
            Bukkit.getPluginManager().callEvent(new EventWinEvent(player,this));
        }
    }

    @EventHandler
    public void onPlayerMove(final PlayerMoveEvent event) {
        if(getCurrentStatus() == Status.STARTED) {
            // Moves inside the same block, such as turning the head, are ignored, so the checks
            // below run once per block change.
            if(event.getFrom().getBlockX() == event.getTo().getBlockX()
                    && event.getFrom().getBlockY() == event.getTo().getBlockY()
                    && event.getFrom().getBlockZ() == event.getTo().getBlockZ()){
                return;
            }
            final Player player = event.getPlayer();
            final GamePlayer gamePlayer = GamePlayer.getGamePlayerByName(player);
            final Material winPlate = Utils.materialByVersion("GOLD_PLATE");
            final Material checkPlate = Utils.materialByVersion("IRON_PLATE");

            if(getPlayers().contains(gamePlayer)) {
                // Truncated heights are compared: with the center at Y 60.0, a player at Y 60.7
                // counts as fallen and returns to his checkpoint; without a checkpoint nothing
                // happens.
                if(((int) event.getPlayer().getLocation().getY()) == ((int) getCenter().getY())){
                    if(getCheckPoints().containsKey(gamePlayer)){
                        player.teleport(getCheckPoints().get(gamePlayer));
                    }
                }
            }
            if(getPlayers().contains(gamePlayer)) {
                    // Stepping on an iron plate stores the plate's block location as this player's
                    // checkpoint; stepping on his current checkpoint plate again says nothing.
                    if(event.getTo().getBlock().getType() == checkPlate) {
                        if(event.getTo().getBlock().getLocation().equals(getCheckPoints().get(gamePlayer))){
                            return;
                        }
                        // A block location has whole-number coordinates, so a later return lands
                        // on the plate block's corner coordinates.
                        getCheckPoints().put(gamePlayer,event.getTo().getBlock().getLocation());
                        player.sendMessage(Lang.PARKOUR_CHECKPOINT.toString());
                    }
            }
            if(getPlayers().contains(gamePlayer)) {
                if(event.getTo().getBlock().getType() == winPlate) {
                    // Every player, the winner included, gets effects removed, his saved armor and
                    // inventory back and is sent to spawn; onPlayerWin repeats this for the
                    // winner, who by then is the only listed player.
                    getPlayers().forEach(players -> {
                        players.getPlayer().getActivePotionEffects().forEach(types -> {
                            players.getPlayer().removePotionEffect(types.getType());
                        });
                        players.getPlayer().getInventory().setArmorContents(null);
                        players.getPlayer().getInventory().clear();
                        players.getPlayer().getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(players.getPlayer())).getArmor());
                        players.getPlayer().getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(players.getPlayer())).getInventory());
                        players.getPlayer().updateInventory();
                        players.getPlayer().teleport(Utils.getSpawnLocation());
                    });
                    // Leaving only the winner in the list makes checkWin see one player and fire
                    // the win event for index 0, the player just added.
                    getPlayers().clear();
                    getPlayers().add(gamePlayer);
                    checkWin(getPlayers().get(0).getPlayer());
                }
            }
        }
    }

    @Override
    public void sendImage(String name, final boolean images) {
        // Loads Images/<name>.png from the plugin's resources; any failure, including a missing
        // file, is printed and nothing is broadcast.
        try (InputStream resource = UltraHost.getInstance().getResource("Images/"+name+".png" )) {
            final BufferedImage image = ImageIO.read(resource);
            final ImageMessage message = new ImageMessage(image, 9, ImageChar.BLOCK.getChar(), images);
            // After the start the started lines are used and %player% takes the host's display
            // name; before it, %player% takes the account name.
            if(getCurrentStatus() == Status.STARTED){
                final List<String> oldlist = Lang.BROADCAST_GAME_STARTED.toArray();
                final List<String> newList = new ArrayList<>();
                oldlist.forEach(lines -> newList.add(lines.replace("%timeleft%",String.valueOf(getStartTime()))
                        .replace("%player%",getHoster().getDisplayName())
                        .replace("%event%",getDisplayName())
                        .replace("%min%",String.valueOf(getMinplayers()))
                        .replace("%max%",String.valueOf(getMaxplayers()))));
                message.appendTextToLines(Lang.BROADCAST_GAME_STARTED_INDEX.toInt(),newList);
            }else {
                final List<String> oldlist = Lang.BROADCAST_GAME.toArray();
                final List<String> newList = new ArrayList<>();
                oldlist.forEach(lines -> newList.add(lines.replace("%timeleft%",String.valueOf(getStartTime()))
                        .replace("%player%",getHoster().getName())
                        .replace("%event%",getDisplayName())
                        .replace("%min%",String.valueOf(getMinplayers()))
                        .replace("%max%",String.valueOf(getMaxplayers()))));
                message.appendTextToLines(Lang.BROADCAST_GAME_INDEX.toInt(),newList);
            }
            message.sendToAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void sendVictoryImage(final Player p, final boolean images) {
        try {
            BufferedImage image = null;
            try {
                // A failed avatar download leaves the image null and the images flag is passed as
                // false, so only the winner text is meant to be shown.
                image = ImageIO.read(new URL(
                    "https://minotar.net/avatar/"+p.getName()+".png") );
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            final ImageMessage message = new ImageMessage(image, 8, ImageChar.BLOCK.getChar(), images && image != null);
            final List<String> oldlist = Lang.WINNER.toArray();
            final List<String> newList = new ArrayList<>();
            oldlist.forEach(lines -> newList.add(lines.replace("%timeleft%",String.valueOf(getStartTime()))
                    .replace("%player%",p.getDisplayName())
                    .replace("%event%",getDisplayName())));
            message.appendTextToLines(Lang.WINNER_INDEX.toInt(),newList);
            message.sendToAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * These getters re-read the arena settings on each call, so a location changed with
     * ParkourArena applies at once.
     */
    @Override
    public Location getPreSpawn() {
        return ParkourArena.getPreSpawn();
    }

    @Override
    public Location getCenter() {
        return ParkourArena.getCenter();
    }

    @Override
    public Location getSpectator() {
        return ParkourArena.getSpectator();
    }

    /**
     * Clears effects and flight, gives full health and food, and moves every player to the
     * Position.
     */
    @EventHandler
    public void onParkourStart(final EventStartEvent event){
        for(final GamePlayer players : getPlayers()){
            players.getPlayer().getActivePotionEffects().forEach(types -> {players.getPlayer().removePotionEffect(types.getType());});
            players.getPlayer().setFlying(false);
            players.getPlayer().setAllowFlight(false);
            // 20 is the default full value for both health and food.
            players.getPlayer().setHealth(20d);
            players.getPlayer().setFoodLevel(20);
            players.getPlayer().teleport(ParkourArena.getPosition());
        }
    }

    @EventHandler
    public void onParkourStop(final EventStopEvent event){
        // Unregistering here means the next round depends on start registering the listener again.
        checkPoints.clear();
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onPlayerWin(final EventWinEvent event) {
        //Escape Clause
        if(!event.isCalled()){ return; }
        // The isCalled flag makes a win event count once; it is cleared before any other work, so
        // a second delivery of the same event returns here.
        if(event.getPlayer() == null){ return; }
        event.setCalled(false);
        final Player winner = event.getPlayer();

        // Stops a countdown still running when the round ends.
        Bukkit.getScheduler().cancelTask(getTaskID());
        sendVictoryImage(winner,UltraHost.getInstance().getConfig().getBoolean("General.victory-image"));
        // OFFLINE is set before players are moved, so the move and damage handlers stop acting on
        // them.
        setCurrentStatus(Status.OFFLINE);
        //Restore the players' inventories and teleport them to spawn
        for (final GamePlayer players : event.getGameInterface().getGame().getPlayers()) {
            players.getPlayer().setFallDistance(0f);
            players.getPlayer().setLastDamage(0d);
            players.getPlayer().setFlying(false);
            players.getPlayer().setAllowFlight(false);
            players.getPlayer().spigot().setCollidesWithEntities(true);
            players.getPlayer().getActivePotionEffects()
                    .forEach(types -> {
                        players.getPlayer().removePotionEffect(types.getType());
                    });
            players.getPlayer().getInventory().setArmorContents(null);
            players.getPlayer().getInventory().clear();
            players.getPlayer().getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(players.getPlayer())).getArmor());
            players.getPlayer().getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(players.getPlayer())).getInventory());
            players.getPlayer().updateInventory();
            players.getPlayer().teleport(Utils.getSpawnLocation());
        }
        // false keeps removeSpectator from editing the spectator list mid-loop; the clear below
        // empties it.
        for (final GamePlayer spectators : event.getGameInterface().getGame().getSpectators()) {
            removeSpectator(spectators.getPlayer(),false);
        }
        //Clear the player and spectator lists
        event.getGameInterface().getGame().getPlayers().clear();
        getSpectators().clear();
        checkPoints.clear();
        if (getRewardType() == RewardType.DEFAULT) {
            // reward-default "item" reads each rewards entry as material:int:int:name:lore, so
            // "DIAMOND:1:0:Prize:a,b" yields name Prize and lore lines a and b; entries need all
            // five fields.
            if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default")
                    .equalsIgnoreCase("item")) {
                UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards").forEach(itemID -> {
                    String[] split = itemID.split(":");
                    final ItemStack item = new CreateItem(Material.matchMaterial(split[0]), Integer.parseInt(split[1]),
                            Integer.parseInt(split[2]))
                            .setName(split[3])
                            .addLore(split[4].split(","))
                            .create();
                    if (item != null) {
                        // Parsed items go into the shared reward inventory first, then every
                        // non-empty slot of it goes to the winner.
                        reward.addItem(item);
                    }
                });
                //Give the rewards to the winner
                for (final ItemStack content : reward.getContents()) {
                    if (content != null) {
                        winner.getInventory().addItem(content);
                    }
                }
            }else if (UltraHost.getInstance().getConfig().getString("Games." + getName() + ".reward-default").
                    equalsIgnoreCase("COMMANDS")) {
                // "COMMANDS" runs each entry as the console, with %player% replaced by the
                // winner's name.
                UltraHost.getInstance().getConfig().getStringList("Games." + getName() + ".rewards")
                        .forEach(commands -> {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                    commands.replace("%player%",winner.getName()));
                        });
            } else {
                Bukkit.getLogger().log(Level.SEVERE, "Invalid Reward Type in " + getName());
            }
        } else if(getRewardType() == RewardType.REWARD){
            // REWARD hands over the items the host placed in the reward inventory.
            for (final ItemStack content : reward.getContents()) {
                if (content != null) {
                    winner.getInventory().addItem(content);
                }
            }
        } else if(getRewardType() == RewardType.NONE){
            winner.sendMessage(Lang.NO_REWARD.toString());
        }
        // Cleared so that, with the reward menu on, the next start asks for a reward type again.
        setRewardType(null);
        UltraHost.getInstance().getGameManager().stopGame();
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onGamePlayerQuit(final PlayerQuitEvent event){
        // Quits and deaths of any player on the server become leave events for this game while it
        // is registered.
        Bukkit.getPluginManager().callEvent(new EventLeaveEvent(event.getPlayer(),this));
    }

    @EventHandler
    public void onGamePlayerDeath(final PlayerDeathEvent event){
        Bukkit.getPluginManager().callEvent(new EventLeaveEvent(event.getEntity().getPlayer(),this));
    }

    @EventHandler
    public void onGamePlayerLeave(final EventLeaveEvent event){
        // Follows every quit, death and /host leave while registered: once the round runs, the
        // one player left wins.
        if(getCurrentStatus() == Status.STARTED && getPlayers().size() >= 1) {
            // checkWin acts only when at most one player is listed, and the size check keeps
            // get(0) from failing on an empty list.
            checkWin(getPlayers().get(0).getPlayer());
        }
    }

    @EventHandler
    public void onHit(final EntityDamageEvent event){
        if(getCurrentStatus() == Status.STARTED) {
            // Listed players never take void damage while the round runs.
            if (event.getCause() == EntityDamageEvent.DamageCause.VOID && event.getEntity() instanceof Player) {
                if(getPlayers().contains(GamePlayer.getGamePlayerByName((Player) event.getEntity()))){
                    event.setCancelled(true);
                }
            }
            // Player-on-player damage is cancelled when either side is a listed player or
            // spectator; onEntityDamage applies the same rule to the same events.
            if(event instanceof EntityDamageByEntityEvent){
                EntityDamageByEntityEvent e = (EntityDamageByEntityEvent) event;
                if(e.getEntity() instanceof Player && e.getDamager() instanceof Player){
                    GamePlayer player = GamePlayer.getGamePlayerByName((Player) e.getEntity() );
                    GamePlayer damager = GamePlayer.getGamePlayerByName((Player) e.getDamager() );
                    if(getPlayers().contains(player) || getSpectators().contains(player)
                            || getPlayers().contains(damager) || getSpectators().contains(damager)){
                        e.setCancelled(true);
                    }
                }
            }
        }
    }

    @EventHandler
    private void onEntityDamage(final EntityDamageByEntityEvent e){
        if (getCurrentStatus() == Status.STARTED && e.getEntity() instanceof Player && e.getDamager() instanceof Player){
            GamePlayer player = GamePlayer.getGamePlayerByName((Player) e.getEntity() );
            GamePlayer damager = GamePlayer.getGamePlayerByName((Player) e.getDamager() );
            if(getPlayers().contains(player) || getSpectators().contains(player)
                    || getPlayers().contains(damager) || getSpectators().contains(damager)){
                e.setCancelled(true);
            }
        }
    }

    /**
     * Returns the live map, not a copy, which onPlayerMove reads and writes.
     */
    public HashMap<GamePlayer, Location> getCheckPoints() {
        return checkPoints;
    }

}
