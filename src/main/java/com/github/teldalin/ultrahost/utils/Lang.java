/*
 * Uses the same key-to-config mapping as Items, but against the MESSAGES configuration, with every
 * key prefixed by "Messages.". Values are read on each call and nothing is kept in the enum. It
 * offers text, number and list readers but no boolean reader.
 */
package com.github.teldalin.ultrahost.utils;

import com.github.teldalin.ultrahost.ConfigHandler;

import java.util.List;

/**
 * Some entries come in pairs within one section, such as Broadcast-Game.lines and
 * Broadcast-Game.start-index, so a list and a number sit side by side. Keys such as OITC.points+
 * include the sign character as part of the name.
 */
public enum Lang {

    //Comands Messages//
    HELP("Help"), HELP_OP("Help-OP"), NO_GAME("No-Game"),

    //Chat Messages//
    CHAT_TOGGLED("Chat.toggled"), CHAT_UNTOGGLED("Chat.untoggled"), CHAT_DISABLED("Chat.disabled"),

    //OneInTheChamber//
    OITC_GAIN("OITC.points+"), OITC_LOSS("OITC.points-"), OITC_TOP("OITC.broadcast"), OITC_FORMAT("OITC.format"),

    //TNTTAG Messages//
    TNTTAG_BROADCAST("TNTTAG.explosion-broadcast"), TNTTAG_TNT_ROUND("TNTTAG.tnt-in-round"), TNTTAG_TNT_NO_ROUND("TNTTAG.tnt-no-in-round"), TNTTAG_HIT("TNTTAG.hit"), TNTTAG_IT("TNTTAG.it"),

    //Parkour Messages//
    PARKOUR_CHECKPOINT("Parkour.checkpoint"),

    //Broadcasts Messages//
    BROADCAST_GAME("Broadcast-Game.lines"), BROADCAST_GAME_INDEX("Broadcast-Game.start-index"), BROADCAST_GAME_HOVER("Broadcast-Game-Hover"), BROADCAST_GAME_STARTED("Broadcast-Game-Started.lines"), BROADCAST_GAME_STARTED_INDEX("Broadcast-Game-Started.start-index"), BROADCAST_PVP("Broadcast-PvP"), BROADCAST_PVP_STARTED("Broadcast-PvP-Started"), BROADCAST_MATCH("Broadcast-Match"),

    //General Messages//
    ELIMINATED("Eliminated"), HOST_CANCELED_NO_REWARD("No-Selected-Reward-Type"), NO_REWARD("No-Reward"), ALREADY_IN_EVENT("Player-Already-in-Event"), NO_IN_EVENT("Player-No-in-Event"), EMPTY_INVENTORY("Empty-Inventory"), ALREADY_EVENT("Already-Started-Event"), EVENT_STARTED("Event-Started"), EVENT_FULL("Event-Full"), EVENT_STOP("Event-Stopped"), EVENT_FORCESTART("Event-Forcestart"), NO_BUILD("Event-No-Build"), NO_BREAK("Event-No-Break"), NO_COMMAND("Event-No-Command"), NO_PVP_ON_LOADING("Event-No-In-PvPLoading"), SPECTATOR_JOIN("Joined-Spectator"), SPECTATOR_LEAVE("Leaved-Spectator"), SPECTATOR_NO_MOVE("No-Move-Spectator"), JOINED("Joined"), LEAVED("Leaved"), MIN_PLAYERS_NO("Min-No-Reached"), IN_COOLDOWN("In-Cooldown"), WINNER("Winner.lines"), WINNER_INDEX("Winner.start-index"), RELOADED("Reloaded"), NO_PERMISSION("No-Permission");

    private final String path;

    Lang(String path) {
        // Example: HELP_OP is built with Help-OP and stores Messages.Help-OP.
        this.path = "Messages." + path;
    }

    /**
     * Concatenating a constant into a string yields the translated message text, not the constant
     * name.
     */
    @Override
    public String toString() {
        return Utils.translate(ConfigHandler.Configs.MESSAGES.getConfig().getString(path));
    }

    /**
     * Reads numeric keys such as the start-index entries. Bukkit reads a missing key as 0.
     */
    public int toInt() {
        return ConfigHandler.Configs.MESSAGES.getConfig().getInt(path);
    }

    public List<String> toArray() {
        return Utils.translate(ConfigHandler.Configs.MESSAGES.getConfig().getStringList(path));
    }
    public String getPath() {
        return path;
    }
}
