/*
 * Bukkit event naming a player and the game they won, plus a called flag that listeners may read
 * or reset.
 */
package com.github.teldalin.ultrahost.games.events;

import com.github.teldalin.ultrahost.games.GameInterface;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EventWinEvent extends Event {
    private static final HandlerList handlerList = new HandlerList();
    private final Player player;
    private final GameInterface gameInterface;
    /**
     * The constructor sets this to true, and only setCalled changes it afterwards.
     */
    private boolean called;

    public EventWinEvent(Player player, GameInterface gameInterface){
        this.player = player;
        this.gameInterface = gameInterface;
        this.called = true;
    }

    /**
     * Bukkit requires this static accessor on each event class; it returns the same list as
     * getHandlers.
     */
    public static HandlerList getHandlerList() {
        return handlerList;
    }

    @Override
    public HandlerList getHandlers()
    {
        return handlerList;
    }

    public Player getPlayer(){
        return player;
    }

    public GameInterface getGameInterface(){
        return gameInterface;
    }

    public boolean isCalled() {
        return called;
    }

    public void setCalled(boolean called) {
        this.called = called;
    }
}
