// Stand-in for PlaceholderAPI (me.clip.placeholderapi).
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;
import standin.StandInServer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();
    public boolean canRegister() { return true; }
    public String onRequest(OfflinePlayer player, String params) { return null; }

    public boolean register() {
        if (!canRegister()) return false;
        StandInServer.get().expansions.put(getIdentifier().toLowerCase(), this);
        return true;
    }
}
