/*
 * Links a Player to a GameInterface and holds the inventory and armor saved for him. Each new
 * GamePlayer adds itself to one static list, and getGamePlayerByName searches that list.
 */
package com.github.teldalin.ultrahost.games;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GamePlayer {

    private final Player player;
    private final GameInterface game;

    /**
     * Null until setInventory is called; HostCommand checks this before restoring.
     */
    private ItemStack[] inventory;
    private ItemStack[] armor;

    public GamePlayer(Player player, GameInterface game) {
        this.player = player;
        this.game = game;

        // Registration happens in the constructor, so creating a GamePlayer is enough to make it
        // findable.
        GamePlayers.getGamePlayers().add(this);
    }

    public static class GamePlayers {

        private static final ArrayList<GamePlayer> gamePlayers = new ArrayList<>();

        public static ArrayList<GamePlayer> getGamePlayers() {
            return gamePlayers;
        }
    }

    /**
     * Linear scan using equals; returns the first match in creation order, or null if there is
     * none.
     */
    public static GamePlayer getGamePlayerByName(Player player){
        for(GamePlayer gamePlayer : GamePlayers.getGamePlayers()){
            if(gamePlayer.getPlayer().equals(player)){
                return gamePlayer;
            }
        }
        return null;
    }

    /*
      Getters and Setters
     */

    public Player getPlayer() {
        return player;
    }

    public GameInterface getGame() {
        return game;
    }

    public ItemStack[] getInventory() {
        return inventory;
    }

    public void setInventory(ItemStack[] inventory) {
        this.inventory = inventory;
    }

    public ItemStack[] getArmor() {
        return armor;
    }

    public void setArmor(ItemStack[] armor) {
        this.armor = armor;
    }
}
