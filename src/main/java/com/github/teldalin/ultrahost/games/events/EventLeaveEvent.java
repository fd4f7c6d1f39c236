/*
 * Bukkit event naming a player and the game they are leaving; game listeners, such as the 1v1
 * round logic, read both to decide what the leave does.
 */
package com.github.teldalin.ultrahost.games.events;

import com.github.teldalin.ultrahost.games.GameInterface;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player or spectator asks to leave the current game.
 */
public class EventLeaveEvent extends Event {

    private static final HandlerList handlerList = new HandlerList();
    private final Player player;
    private final GameInterface gameInterface;

    public EventLeaveEvent(Player player, GameInterface gameInterface){
        this.player = player;
        this.gameInterface = gameInterface;
    }

    /**
     * Required by Bukkit alongside getHandlers; both return the one shared static list.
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
}
