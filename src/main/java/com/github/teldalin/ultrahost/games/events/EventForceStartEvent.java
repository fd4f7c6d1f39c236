/*
 * Bukkit event that carries the game whose countdown a force start should cut short; handlers read
 * that game through getGameInterface.
 */
package com.github.teldalin.ultrahost.games.events;

import com.github.teldalin.ultrahost.games.GameInterface;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by /host forcestart to cut the current game's countdown short.
 */
public class EventForceStartEvent extends Event {

    private static final HandlerList handlerList = new HandlerList();
    private final GameInterface gameInterface;

    public EventForceStartEvent(Player player, GameInterface gameInterface){
        this.gameInterface = gameInterface;
    }

    /**
     * Bukkit finds the handlers through this static getter, so it must return the same list as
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

    public GameInterface getGameInterface(){
        return gameInterface;
    }
}
