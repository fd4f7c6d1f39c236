/*
 * Contract each hostable game implements: access to its Game state, starting with a hoster,
 * spectator handling, win checks, announcement images and its preset locations.
 */
package com.github.teldalin.ultrahost.games;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface GameInterface {

    //Main game methods
    Game getGame();

    void start(Player hoster);

    void setSpectator(Player player);

    void removeSpectator(Player player, boolean inList);

    void checkWin(Player player);

    void sendImage(String name, boolean images);

    void sendVictoryImage(Player winner, boolean images);

    //Locations
    Location getPreSpawn();

    Location getCenter();

    Location getSpectator();

}
