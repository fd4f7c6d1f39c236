package com.github.teldalin.ultrahost.games.events;

import com.github.teldalin.ultrahost.games.GameInterface;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player asks to join the current game. The listener decides whether they get in.
 */
public class EventJoinEvent extends Event {

    private static final HandlerList handlerList = new HandlerList();
    private final Player player;
    private final GameInterface game;

    public EventJoinEvent(Player player, GameInterface game){
        this.player = player;
        this.game = game;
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

    public GameInterface getGame(){
        return game;
    }
}
