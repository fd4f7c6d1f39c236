/*
 * Executor for /host that turns the first argument into a host-event action for the calling
 * player. With no argument it opens the host selector inventory. join, leave, forcestart and stop
 * fire the plugin's own Bukkit events against the current game, so registered listeners do the
 * work, while start hands the named game to a static starter in HostSelectorListener. Management
 * subcommands check the ultrahost.manage permission, and help text comes from Lang. Each
 * subcommand that acts on the current game first checks that one exists.
 */
package com.github.teldalin.ultrahost.commands;

import com.github.teldalin.ultrahost.ConfigHandler;
import com.github.teldalin.ultrahost.UltraHost;
import com.github.teldalin.ultrahost.games.GameInterface;
import com.github.teldalin.ultrahost.games.GamePlayer;
import com.github.teldalin.ultrahost.games.events.EventForceStartEvent;
import com.github.teldalin.ultrahost.games.events.EventJoinEvent;
import com.github.teldalin.ultrahost.games.events.EventLeaveEvent;
import com.github.teldalin.ultrahost.games.events.EventStopEvent;
import com.github.teldalin.ultrahost.listeners.EventsListener;
import com.github.teldalin.ultrahost.listeners.HostConfigureListener;
import com.github.teldalin.ultrahost.listeners.HostSelectorListener;
import com.github.teldalin.ultrahost.utils.Lang;
import com.github.teldalin.ultrahost.utils.Utils;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HostCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {

        // Read before the branches and null when no game is running; only branches that have just
        // seen isGameAvailable return true pass it on.
        GameInterface game = UltraHost.getInstance().getGameManager().getGameInterface();

        // Every branch needs the sender as a Player, so only players get past here and others get
        // a refusal.
        if (commandSender instanceof Player) {
            Player player = (Player) commandSender;

            // A bare /host needs the ultrahost.host permission; the selector inventory comes from
            // HostSelectorListener.
            if (args.length == 0) {
                if(!player.hasPermission("ultrahost.host")) {
                    commandSender.sendMessage(Lang.NO_PERMISSION.toString());
                    return true;
                }
                player.openInventory(HostSelectorListener.getSelector());
            } else
                switch (args[0]) {
                    // Toggling event chat needs both the General.event-chat config flag and a
                    // running game. The flag is checked first, so with it off the sender sees
                    // CHAT_DISABLED even when no game exists.
                    case "chat":
                        if(UltraHost.getInstance().getConfig().getBoolean("General.event-chat")) {
                            // isGameAvailable only tests that the GameManager holds a game and
                            // does not look at its status, so a game that is still starting counts
                            // as available.
                            if (UltraHost.getInstance().getGameManager().isGameAvailable()) {
                                EventsListener.toggleChat(player);
                            } else {
                                commandSender.sendMessage(Lang.NO_GAME.toString());
                            }
                        } else {
                            commandSender.sendMessage(Lang.CHAT_DISABLED.toString());
                        }
                        break;
                    case "join":
                        if (UltraHost.getInstance().getGameManager().isGameAvailable()) {
                            // The command only fires the event; what joining does is up to the
                            // listeners of EventJoinEvent.
                            Bukkit.getPluginManager().callEvent(new EventJoinEvent(player, game));
                        } else {
                            commandSender.sendMessage(Lang.NO_GAME.toString());
                        }
                        break;

                    case "start":

                        // Without a game name, start prints the same help as an unknown subcommand
                        // and returns.
                        if (args.length < 2) {
                            Lang.HELP.toArray().forEach(commandSender::sendMessage);
                            if (commandSender.hasPermission("ultrahost.manage")) {
                                // Each line from Lang goes out as its own chat message.
                                Lang.HELP_OP.toArray().forEach(commandSender::sendMessage);
                            }
                            return true;
                        }

                        // Names match case-insensitively. The FFA and 1v1 entries also pass a kit
                        // type, "pot" or "gapple".
                        if (args[1].equalsIgnoreCase("Sumo")) {
                            // Only args[1] picks the starter; any further arguments are ignored,
                            // and the sender is passed as the hoster.
                            HostSelectorListener.startSumo(player);
                        } else if (args[1].equalsIgnoreCase("FFA-Pot")) {
                            HostSelectorListener.startFFA(player, "pot");
                        } else if (args[1].equalsIgnoreCase("FFA-Gapple")) {
                            HostSelectorListener.startFFA(player, "gapple");
                        } else if (args[1].equalsIgnoreCase("1v1-Pot")) {
                            HostSelectorListener.startOneVSOne(player, "pot");
                        } else if (args[1].equalsIgnoreCase("1v1-Gapple")) {
                            HostSelectorListener.startOneVSOne(player, "gapple");
                        } else if (args[1].equalsIgnoreCase("OITC")) {
                            HostSelectorListener.startOITC(player);
                        } else if (args[1].equalsIgnoreCase("Spleef")) {
                            HostSelectorListener.startSpleef(player);
                        } else if (args[1].equalsIgnoreCase("Parkour")) {
                            HostSelectorListener.startParkour(player);
                        } else if (args[1].equalsIgnoreCase("TNTTAG")) {
                            HostSelectorListener.startTNTTAG(player);
                        }else {
                            commandSender.sendMessage(ChatColor.RED + "Invalid Host!, " + ChatColor.WHITE + "Availables:");
                            commandSender.sendMessage(ChatColor.RED + "Sumo");
                            commandSender.sendMessage(ChatColor.RED + "FFA-Pot");
                            commandSender.sendMessage(ChatColor.RED + "FFA-Gapple");
                            commandSender.sendMessage(ChatColor.RED + "1v1-Pot");
                            commandSender.sendMessage(ChatColor.RED + "1v1-Gapple");
                            commandSender.sendMessage(ChatColor.RED + "Parkour");
                            commandSender.sendMessage(ChatColor.RED + "OITC");
                            commandSender.sendMessage(ChatColor.RED + "TNTTAG");
                            commandSender.sendMessage(ChatColor.RED + "Spleef");

                            return true;
                        }
                        break;

                    case "leave":
                        if (UltraHost.getInstance().getGameManager().isGameAvailable()) {
                            // Like join, leave only fires its event, and its listeners decide what
                            // leaving does.
                            Bukkit.getPluginManager().callEvent(new EventLeaveEvent(player, game));
                        } else {
                            commandSender.sendMessage(Lang.NO_GAME.toString());
                        }
                        break;
                    case "forcestart":
                        // Permission is checked before game state, so a sender without
                        // ultrahost.manage gets NO_PERMISSION whether or not a game is running;
                        // stop below keeps the same order.
                        if (commandSender.hasPermission("ultrahost.manage")) {
                            if (UltraHost.getInstance().getGameManager().isGameAvailable()) {
                                Bukkit.getPluginManager().callEvent(new EventForceStartEvent(player, game));
                            } else {
                                commandSender.sendMessage(Lang.NO_GAME.toString());
                            }
                        } else {
                            commandSender.sendMessage(Lang.NO_PERMISSION.toString());
                        }
                        break;
                    case "stop":
                        if (commandSender.hasPermission("ultrahost.manage")) {
                            if (UltraHost.getInstance().getGameManager().isGameAvailable()) {
                                Bukkit.getPluginManager().callEvent(new EventStopEvent(player, game, false));
                            } else {
                                commandSender.sendMessage(Lang.NO_GAME.toString());
                            }
                        } else {
                            commandSender.sendMessage(Lang.NO_PERMISSION.toString());
                        }
                        break;
                    case "reload":
                        if (commandSender.hasPermission("ultrahost.manage")) {
                            // Three config files are reloaded here; the ARENAS file read by
                            // getArena is not among them.
                            ConfigHandler.Configs.CONFIG.reloadConfig();
                            ConfigHandler.Configs.ITEMS.reloadConfig();
                            ConfigHandler.Configs.MESSAGES.reloadConfig();
                            commandSender.sendMessage(Lang.RELOADED.toString());
                        } else {
                            commandSender.sendMessage(Lang.NO_PERMISSION.toString());
                        }
                        break;
                    case "resettimer":
                        if (commandSender.hasPermission("ultrahost.manage")) {
                            // Resets only the sender's own cooldown to zero and sends no
                            // confirmation.
                            Utils.setCooldown(player, 0L);
                        } else {
                            commandSender.sendMessage(Lang.NO_PERMISSION.toString());
                        }
                        break;
                    case "loadinventory":
                        // Restores the sender's saved inventory and armor from their GamePlayer
                        // record. A sender with no record, or whose join was refused before his
                        // items were saved, has nothing to restore and keeps what he has.
                        if (commandSender.hasPermission("ultrahost.manage")) {
                            if (GamePlayer.getGamePlayerByName(player) != null && GamePlayer.getGamePlayerByName(player).getInventory() != null) {
                                player.getInventory().setContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getInventory());
                                player.getInventory().setArmorContents(Objects.requireNonNull(GamePlayer.getGamePlayerByName(player)).getArmor());
                            }
                        } else {
                            commandSender.sendMessage(Lang.NO_PERMISSION.toString());
                        }
                        break;
                    case "configure":
                        if (commandSender.hasPermission("ultrahost.manage")) {
                            // Needs ultrahost.manage, unlike the bare /host selector, which needs
                            // ultrahost.host.
                            player.openInventory(HostConfigureListener.getConfigure());
                        } else {
                            commandSender.sendMessage(Lang.NO_PERMISSION.toString());
                        }
                        break;
                    default:
                        // Unknown subcommands show the HELP lines, plus the HELP_OP lines for
                        // senders with ultrahost.manage.
                        Lang.HELP.toArray().forEach(commandSender::sendMessage);
                        if (commandSender.hasPermission("ultrahost.manage")) {
                            Lang.HELP_OP.toArray().forEach(commandSender::sendMessage);
                        }
                        break;
                }
        } else {
            commandSender.sendMessage(ChatColor.RED + "This command is only executable by player");
        }
        // Every case above is handled, so Bukkit must not add the usage message.
        return true;
    }
}
