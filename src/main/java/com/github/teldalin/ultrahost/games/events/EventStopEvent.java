/*
 * Bukkit event carrying a player, the game it concerns and a flag, fixed at construction, telling
 * whether the stop was a cancellation. Listeners read it through the getters, and none of its
 * fields can change after creation.
 */
package com.github.teldalin.ultrahost.games.events;

import com.github.teldalin.ultrahost.games.GameInterface;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EventStopEvent extends Event {

    /**
     * One list serves every instance: Bukkit looks up listeners through the static getHandlerList,
     * and getHandlers must return that same list.
     */
    private static final HandlerList handlerList = new HandlerList();
    private final Player player;
    private final boolean canceled;
    private final GameInterface gameInterface;

    public EventStopEvent(Player player, GameInterface gameInterface, boolean canceled){
        this.player = player;
        this.gameInterface = gameInterface;
        this.canceled = canceled;
    }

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

    public boolean isCanceled() {
        return canceled;
    }

    public GameInterface getGameInterface(){
        return gameInterface;
    }
}
