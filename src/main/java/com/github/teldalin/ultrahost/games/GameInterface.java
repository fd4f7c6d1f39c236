package com.github.teldalin.ultrahost.games;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Contract for each game type. GameManager keeps one instance per type and calls start when a game
 * is hosted.
 */
public interface GameInterface {

    //Main game methods
    Game getGame();

    void start(Player hoster);

    void setSpectator(Player player);

    void removeSpectator(Player player, boolean stopCuboid);

    void checkWin(Player player);

    void sendImage(String URL, boolean force);

    void sendVictoryImage(Player winner, boolean force);

    //Locations
    Location getPreSpawn();

    Location getCenter();

    Location getSpectator();

}
