/*
 * Shared state for one hosted event, read and written through plain getters and setters. The
 * constructor only sets the name and places the three reward-type icons in the reward-type
 * inventory. Every other field stays at its Java default (null, 0 or false) until a setter assigns
 * it. The player and spectator lists and the three inventories are created once with the object,
 * and their getters return those same objects, so callers change them in place.
 */
package com.github.teldalin.ultrahost.games;

import com.github.teldalin.ultrahost.utils.CreateItem;
import com.github.teldalin.ultrahost.utils.Items;
import com.github.teldalin.ultrahost.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class Game {
    //Basic variables
    protected String name;
    /**
     * Stored raw; getDisplayName translates it on each read, so setters pass the untranslated
     * text.
     */
    protected String displayName;
    protected int maxplayers;
    protected int minplayers;
    protected Player hoster;
    protected long startTime;
    /**
     * Final and never replaced, so a reference taken from getPlayers or getSpectators stays valid
     * for the whole life of the object.
     */
    protected final ArrayList<GamePlayer> players = new ArrayList<>();
    protected final ArrayList<GamePlayer> spectators = new ArrayList<>();

    //GUI
    protected final Inventory inventoryReward = Bukkit.createInventory(null, Items.REWARDS_SIZE.toInt(), Items.REWARDS_NAME.toString());
    /**
     * The spectator inventory has a fixed 54 slots, while the two reward inventories take their
     * sizes from Items. Bukkit.createInventory rejects a chest size that is not a multiple of 9,
     * so those config values must keep to that.
     */
    protected final Inventory spectatorGui = Bukkit.createInventory(null, 54, Items.SPECTATOR_GUI_NAME.toString());
    protected final Inventory reward = Bukkit.createInventory(null, Items.REWARDS_PUT_SIZE.toInt(), Items.REWARDS_PUT_NAME.toString());

    //Extra Variables
    protected Status currentStatus;
    protected RewardType rewardType;
    protected boolean isSpectatorEnabled;
    protected int taskID;

    public Game(String name) {
        this.name = name;

        // Each icon's material comes from Material.matchMaterial on a configured name, which gives
        // null for a name it does not know. The slot, short value, name and lore come from Items
        // as well.
        inventoryReward.setItem(Items.REWARDS_TYPES_NONE_SLOT.toInt(), new CreateItem(Material.matchMaterial(Items.REWARDS_TYPES_NONE_MATERIAL.toString()), 1, Items.REWARDS_TYPES_NONE_SHORT.toInt()).setName(Items.REWARDS_TYPES_NONE_NAME.toString()).addLore(Items.REWARDS_TYPES_NONE_DESCRIPTION.toArray()).create());
        inventoryReward.setItem(Items.REWARDS_TYPES_ITEMS_SLOT.toInt(), new CreateItem(Material.matchMaterial(Items.REWARDS_TYPES_ITEMS_MATERIAL.toString()), 1, Items.REWARDS_TYPES_ITEMS_SHORT.toInt()).setName(Items.REWARDS_TYPES_ITEMS_NAME.toString()).addLore(Items.REWARDS_TYPES_ITEMS_DESCRIPTION.toArray()).create());
        inventoryReward.setItem(Items.REWARDS_TYPES_DEFAULT_SLOT.toInt(), new CreateItem(Material.matchMaterial(Items.REWARDS_TYPES_DEFAULT_MATERIAL.toString()), 1, Items.REWARDS_TYPES_DEFAULT_SHORT.toInt()).setName(Items.REWARDS_TYPES_DEFAULT_NAME.toString()).addLore(Items.REWARDS_TYPES_DEFAULT_DESCRIPTION.toArray()).create());
    }

    /*
      Getters and Setters
     */

    public GamePlayer getRandomGamePlayer() {
        // Picks uniformly from the live players list. With no players, Random.nextInt(0) throws
        // IllegalArgumentException, so callers need at least one player.
        return getPlayers().get(new Random().nextInt(getPlayers().size()));
    }

    public String getDisplayName() {
        return Utils.translate(displayName);
    }

    public String getName() {
        return name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getMaxplayers() {
        return maxplayers;
    }

    public void setMaxplayers(int maxplayers) {
        this.maxplayers = maxplayers;
    }

    public int getMinplayers() {
        return minplayers;
    }

    public void setMinplayers(int minplayers) {
        this.minplayers = minplayers;
    }

    public Player getHoster() {
        return hoster;
    }

    public void setHoster(Player hoster) {
        this.hoster = hoster;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public ArrayList<GamePlayer> getPlayers() {
        return players;
    }

    public ArrayList<GamePlayer> getSpectators() {
        return spectators;
    }

    public Inventory getInventoryReward() {
        return inventoryReward;
    }

    public Inventory getSpectatorGui() {
        return spectatorGui;
    }

    public Inventory getReward() {
        return reward;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(Status currentStatus) {
        this.currentStatus = currentStatus;
    }

    public RewardType getRewardType() {
        return rewardType;
    }

    public void setRewardType(RewardType rewardType) {
        this.rewardType = rewardType;
    }

    public boolean isSpectatorEnabled() {
        return isSpectatorEnabled;
    }

    public void setSpectatorEnabled(boolean spectatorEnabled) {
        isSpectatorEnabled = spectatorEnabled;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    /*
    Enums
     */

    public enum Status {
        /**
         * currentStatus is null, not any of these values, until setCurrentStatus is called.
         */
        STARTING, STARTED, OFFLINE
    }

    public enum RewardType {
        NONE, REWARD, DEFAULT
    }
}
