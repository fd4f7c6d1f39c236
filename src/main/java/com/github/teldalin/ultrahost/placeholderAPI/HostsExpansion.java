/*
 * Supplies PlaceholderAPI values under the identifier "ultrahost". Each request names a key, and
 * onRequest matches it against fixed strings. The answer is read from the plugin's game manager,
 * the player's cooldown or the OITC points. Game values are read only while the game manager
 * reports a game available; otherwise text keys give an empty string and count keys give "0".
 */
package com.github.teldalin.ultrahost.placeholderAPI;

import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.games.GamePlayer;
import com.github.teldalin.ultrahost.games.oitc.OITC;
import com.github.teldalin.ultrahost.utils.Utils;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class HostsExpansion extends PlaceholderExpansion {

    @Override
    public boolean canRegister() {
        // Returning true lets PlaceholderAPI register the expansion whenever it is asked to.
        return true;
    }

    @Override
    public String getAuthor() {
        return "PluginDev";
    }

    @Override
    public String getIdentifier() {
        // Keys are requested with this prefix, so the key "game_players" is written as
        // %ultrahost_game_players%.
        return "ultrahost";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String onRequest(OfflinePlayer p, String identifier) {

        // Requests with no player get null, including keys such as game_maxplayers that do not
        // depend on the player.
        if (p == null){
            return null;
        }

        if (identifier.equals("player_cooldown")) {
            // A zero cooldown shows nothing; otherwise the value is formatted as milliseconds, so
            // 3723000 becomes "01:02:03". With no day field, hours are not capped at 24, so
            // 90000000 gives "25:00:00".
            return Utils.getCooldown(p) == 0 ? "" : DurationFormatUtils.formatDuration(Utils.getCooldown(p), "HH:mm:ss");
        }

        if (identifier.equals("game_maxplayers")){
            return UltraHost.getInstance().getGameManager().isGameAvailable() ? String.valueOf(UltraHost.getInstance().getGameManager().getGameInterface().getGame().getMaxplayers()) : "";
        }

        if (identifier.equals("game_minplayers")){
            return UltraHost.getInstance().getGameManager().isGameAvailable() ? String.valueOf(UltraHost.getInstance().getGameManager().getGameInterface().getGame().getMinplayers()) : "";
        }

        if (identifier.equals("game_displayName")){
            return UltraHost.getInstance().getGameManager().isGameAvailable() ? UltraHost.getInstance().getGameManager().getGameInterface().getGame().getDisplayName() : "";
        }

        if (identifier.equals("game_status")){
            // A game waiting for its host's reward choice has no status yet: "Offline", as in the
            // selector.
            if (UltraHost.getInstance().getGameManager().isGameAvailable() && UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus() == null) return "Offline";
            return UltraHost.getInstance().getGameManager().isGameAvailable() ? UltraHost.getInstance().getGameManager().getGameInterface().getGame().getCurrentStatus().toString() : "";
        }

        if (identifier.equals("game_players")){
            // Unlike the text keys above, the player count falls back to "0" when no game is
            // available.
            return UltraHost.getInstance().getGameManager().isGameAvailable() ? String.valueOf(UltraHost.getInstance().getGameManager().getGameInterface().getGame().getPlayers().size()) : "0";
        }

        if (identifier.equals("game_starting_time")){
            // getStartTime is printed as is, with no time formatting.
            return UltraHost.getInstance().getGameManager().isGameAvailable() ? String.valueOf(UltraHost.getInstance().getGameManager().getGameInterface().getGame().getStartTime()) : "0";
        }

        if (identifier.equals("player_oitc_points")){
            // Points are read only when the current game's name equals "OITC" exactly; any other
            // game, no game or a player who is not online gives "0".
            return UltraHost.getInstance().getGameManager().isGameAvailable() && UltraHost.getInstance().getGameManager().getGameInterface().getGame().getName().equals("OITC") && p instanceof Player ? String.valueOf(OITC.getPlayerPoints(GamePlayer.getGamePlayerByName((Player) p))) : "0";
        }

        // Any key not matched above returns null, so PlaceholderAPI treats it as unknown.
        return null;
    }
}
