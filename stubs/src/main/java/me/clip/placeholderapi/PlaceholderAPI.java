// Stand-in for PlaceholderAPI (me.clip.placeholderapi).
package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;
import standin.StandInServer;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    /** Replaces %identifier_params% through the registered expansions; a null answer leaves it as written. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            PlaceholderExpansion e = StandInServer.get().expansions.get(m.group(1).toLowerCase());
            String value = e == null ? null : e.onRequest(player, m.group(2));
            m.appendReplacement(b, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        return m.appendTail(b).toString();
    }
}
