package com.github.teldalin.ultrahost.games.events;

import com.github.teldalin.ultrahost.games.GameInterface;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a game's countdown ends and it starts. The games listen to it on themselves, so it
 * carries nothing they read.
 */
public class EventStartEvent extends Event {

    private static final HandlerList handlerList = new HandlerList();

    public EventStartEvent(Player player, GameInterface gameInterface){
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    @Override
    public HandlerList getHandlers()
    {
        return handlerList;
    }
}
