/*
 * Keeps the single current game and a cache of game instances keyed by name. newGame matches the
 * name case-insensitively against seven game types. It reuses the instance cached under that exact
 * name, or creates and caches a new one, makes it current and calls start with the hoster.
 * stopGame only forgets the current game, so a later newGame with the same name starts the same
 * instance again, with whatever state it kept.
 */
package com.github.teldalin.ultrahost.games;

import com.github.teldalin.ultrahost.games.ffa.FFA;
import com.github.teldalin.ultrahost.games.oitc.OITC;
import com.github.teldalin.ultrahost.games.oneVSone.OneVSOne;
import com.github.teldalin.ultrahost.games.parkour.Parkour;
import com.github.teldalin.ultrahost.games.spleef.Spleef;
import com.github.teldalin.ultrahost.games.sumo.Sumo;
import com.github.teldalin.ultrahost.games.tnttag.TNTTAG;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class GameManager {

    /**
     * Null when no game is current; isGameAvailable reports exactly this, and HostCommand gates
     * its game actions on it.
     */
    private GameInterface game;

    //Simple cache system

    private final HashMap<String, GameInterface> activeLoadedGames = new HashMap<>();

    /**
     * Example: calling newGame("Sumo", p) after an earlier Sumo round finds "Sumo" in the cache,
     * so the same Sumo object becomes current and start runs on it again.
     */
    public void newGame(String gameName, Player hoster){
        if (gameName.equalsIgnoreCase("Sumo")) {
            if (activeLoadedGames.containsKey(gameName)) {
                game = activeLoadedGames.get(gameName);
            } else {
                game = new Sumo();
                activeLoadedGames.put(gameName, game);
            }
        } else if (gameName.equalsIgnoreCase("FFA")) {
            if (activeLoadedGames.containsKey(gameName)) {
                game = activeLoadedGames.get(gameName);
            } else {
                game = new FFA();
                activeLoadedGames.put(gameName, game);
            }
        } else if (gameName.equalsIgnoreCase("1v1")) {

            if (activeLoadedGames.containsKey(gameName)) {
                game = activeLoadedGames.get(gameName);
            } else {
                game = new OneVSOne();
                activeLoadedGames.put(gameName, game);
            }
        } else if (gameName.equalsIgnoreCase("OITC")) {
            if (activeLoadedGames.containsKey(gameName)) {
                game = activeLoadedGames.get(gameName);
            } else {
                game = new OITC();
                activeLoadedGames.put(gameName, game);
            }
        } else if (gameName.equalsIgnoreCase("TNTTAG")) {
            if (activeLoadedGames.containsKey(gameName)) {
                game = activeLoadedGames.get(gameName);
            } else {
                game = new TNTTAG();
                activeLoadedGames.put(gameName, game);
            }
        } else if(gameName.equalsIgnoreCase("Spleef")){
            if (activeLoadedGames.containsKey(gameName)) {
                game = activeLoadedGames.get(gameName);
            } else {
                game = new Spleef();
                activeLoadedGames.put(gameName, game);
            }
        } else if (gameName.equalsIgnoreCase("Parkour")){
            if (activeLoadedGames.containsKey(gameName)) {
                game = activeLoadedGames.get(gameName);
            } else {
                game = new Parkour();
                activeLoadedGames.put(gameName, game);
            }
        } else {
            // A name that matches no branch starts nothing, and the current game is left as it is.
            throw new IllegalArgumentException("Unknown game: " + gameName);
        }
            // Reached only after a branch has set game, so it is never null here.
            game.start(hoster);
    }

    /**
     * The instance stays in the cache, so clearing the current game releases nothing.
     */
    public void stopGame(){
        this.game = null;
    }


    public GameInterface getGameInterface(){
        return this.game;
    }

    public boolean isGameAvailable(){
        return this.game != null;
    }

}
