/*
 * Drives the /host command through a scripted Harness: each test builds a server, optionally with
 * arena points and config values, then runs text commands as named players. It checks the chat
 * lines, inventory listings, inventories and papi placeholder output those commands return. The
 * static hoster helper grants Steve host, manage, Sumo and OITC rights without op, so most tests
 * call it before h.host. Within a test the order matters: permissions, config edits and h.host
 * come before the commands whose output is checked, because the assertions read the game state
 * those steps built.
 */
package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandsTest {

    /**
     * Asks for all eight placeholders in one papi line, separated by '|', so a single output line
     * shows every value in order; with no game the first five fields are empty and the last three
     * read 0, giving "|||||0|0|0".
     */
    static final String PLACEHOLDERS = "papi %ultrahost_player_cooldown%|%ultrahost_game_maxplayers%|%ultrahost_game_minplayers%"
            + "|%ultrahost_game_displayName%|%ultrahost_game_status%|%ultrahost_game_players%|%ultrahost_game_starting_time%"
            + "|%ultrahost_player_oitc_points%";

    /** Steve may host Sumo and manage, without the cooldown bypass an op has. */
    static Harness hoster(Harness h) {
        // Steve is not op here, so the cooldown that h.host sets stays visible as 00:30:00 in
        // later selector lore and placeholders.
        h.run("join Steve", "perm Steve ultrahost.host", "perm Steve ultrahost.manage", "perm Steve ultrahost.host.sumo",
                "perm Steve ultrahost.host.oitc");
        return h;
    }

    // /host opens the selector whose lore follows the game's status, players and the opener's cooldown.
    @Test
    void hostOpensTheSelectorWithLiveStatusPlayersAndCooldown() throws Exception {
        // Sumo is given all five of its named points before start, so the game can be hosted later
        // in the test.
        Harness h = hoster(new Harness().arena("Sumo", "PreSpawn", "PositionOne", "PositionTwo", "Spectator", "Center").start());
        // With nothing hosted, Sumo's lore reads Offline with 0 players, and Steve's cooldown is
        // 00:00:00.
        List<String> idle = h.run("Steve /host", "wait 1", "Steve inv");
        assertTrue(idle.contains("[inv] open 1: SLIME_BALL x1 \"Sumo\" lore: Status: Offline | Players: 0 | Your cooldown: 00:00:00"), idle.toString());
        // Hosting Sumo with 2 starts Steve's 30-minute cooldown; Alex is then the only joined
        // player, so the lore shows Players: 1.
        h.host("Steve", "Sumo", 2);
        h.join("Alex");
        List<String> live = h.run("Steve /host", "wait 1", "Steve inv");
        assertTrue(live.contains("[inv] open 1: SLIME_BALL x1 \"Sumo\" lore: Status: STARTING | Players: 1 | Your cooldown: 00:30:00"), live.toString());
        // Slot 7, TNT Tag, shows the same STARTING status and player count as Sumo, so every
        // icon's lore follows the one running event rather than its own game.
        assertTrue(live.contains("[inv] open 7: TNT x1 \"TNT Tag\" lore: Status: STARTING | Players: 1 | Your cooldown: 00:30:00"), live.toString());

        // Alex has no ultrahost.host, so /host answers with the refusal and opens no inventory.
        List<String> refused = h.run("Alex /host", "Alex inv");
        assertTrue(Harness.to("Alex", refused).contains("You don't have permission."), refused.toString());
        assertFalse(String.join("\n", refused).contains("[inv] open"), refused.toString());
    }

    // /host reload re-reads messages.yml, config.yml and items.yml; without ultrahost.manage it is refused.
    @Test
    void reloadRereadsMessagesConfigAndItems() throws Exception {
        Harness h = new Harness().start();
        h.run("join Steve op", "join Alex");
        // The three files are edited after start, so the old values must keep applying until the
        // reload command runs.
        h.set("messages.yml", "Messages.No-Game", "&cNothing to join.");
        h.set("config.yml", "General.event-chat", false);
        h.set("items.yml", "Items.Selector.Sumo.displayName", "&bSumo Night");
        assertEquals(Arrays.asList("You don't have permission."), Harness.to("Alex", h.run("Alex /host reload")));
        // The old No-Game text still shows here, so editing a file alone does not change the
        // running plugin.
        assertEquals(Arrays.asList("No event is running."), Harness.to("Steve", h.run("Steve /host join")));

        assertEquals(Arrays.asList("UltraHost reloaded."), Harness.to("Steve", h.run("Steve /host reload")));
        assertEquals(Arrays.asList("Nothing to join."), Harness.to("Steve", h.run("Steve /host join")));
        // The event-chat value of false takes effect only after the reload.
        assertEquals(Arrays.asList("The event chat is disabled."), Harness.to("Steve", h.run("Steve /host chat")));
        assertTrue(h.text("Steve /host", "wait 1", "Steve inv").contains("[inv] open 1: SLIME_BALL x1 \"Sumo Night\""));
    }

    // /host loadinventory gives back the items saved when the sender joined an event; it needs ultrahost.manage.
    @Test
    void loadInventoryRestoresTheItemsSavedOnJoin() throws Exception {
        // join-host-with-items true makes joining take the player's items away and keep them;
        // Steve's empty slot 0 after joining shows they were removed.
        Harness h = hoster(new Harness().set("config.yml", "General.join-host-with-items", true)
                .arena("Sumo", "PreSpawn", "PositionOne", "PositionTwo", "Spectator", "Center").start());
        // Alex gets ultrahost.host but not manage, so he can join the event, but his later
        // loadinventory is refused.
        h.run("Steve give DIAMOND 5", "Steve give IRON_SWORD", "join Alex", "Alex give STONE", "perm Alex ultrahost.host");
        h.host("Steve", "Sumo", 2);
        h.run("Steve /host join", "Alex /host join");
        assertEquals(null, h.player("Steve").getInventory().getItem(0));

        h.run("Steve /host loadinventory");
        assertEquals(new ItemStack(Material.DIAMOND, 5), h.player("Steve").getInventory().getItem(0));
        assertEquals(new ItemStack(Material.IRON_SWORD, 1), h.player("Steve").getInventory().getItem(1));
        assertEquals(Arrays.asList("You don't have permission."), Harness.to("Alex", h.run("Alex /host loadinventory")));
        // Alex's stone stays gone after the refusal, so a denied command restores nothing.
        assertEquals(null, h.player("Alex").getInventory().getItem(0));
    }

    // Other words print the help, plus the operator help only with ultrahost.manage.
    @Test
    void otherWordsPrintTheHelpAndTheOperatorHelpOnlyToManagers() throws Exception {
        Harness h = new Harness().start();
        h.run("join Steve op", "join Alex");
        List<String> help = Arrays.asList("/host - open the host menu", "/host start <game> - host a game", "/host join - join the event",
                "/host leave - leave the event", "/host chat - toggle the event chat");
        assertEquals(help, Harness.to("Alex", h.run("Alex /host what")));
        List<String> op = Harness.to("Steve", h.run("Steve /host what"));
        // The op's first five lines equal Alex's whole help, so the six operator lines are
        // appended after the common help and not mixed in.
        assertEquals(help, op.subList(0, 5));
        assertEquals(Arrays.asList("/host forcestart - start the event in 10 seconds", "/host stop - stop the event",
                "/host configure - set up the arenas", "/host reload - reload config, items and messages",
                "/host resettimer - clear your host cooldown", "/host loadinventory - get back your saved items"), op.subList(5, op.size()));
    }

    // Every placeholder without a game, while one is starting, and the OITC points once it runs.
    @Test
    void placeholdersShowTheGameTheCooldownAndOitcPoints() throws Exception {
        // OITC reads its spawn points as a list of location strings, here a single one at x 50, y
        // 64, z 0.
        Harness h = hoster(new Harness().arena("OITC", "PreSpawn", "Spectator", "Center")
                .set("arenas.yml", "Games.OITC.Positions", Arrays.asList("world;50.0;64.0;0.0;0.0;0.0")).start());
        // an empty OITC kit, saved through the kit editor by an operator who stays out of the game
        h.run("join Carl op", "Carl /host configure", "Carl click 4", "Carl hold 5", "Carl use", "Carl click 4");
        h.run("join Alex");
        // Before any game exists, the cooldown, the game fields and the status are empty, and
        // players, starting time and points are 0.
        assertEquals(Arrays.asList("[papi] |||||0|0|0"), h.run("Steve " + PLACEHOLDERS));

        h.host("Steve", "OITC", 2);
        h.run("Steve /host join", "Alex /host join");
        // Fields in order: Steve's cooldown 00:30:00, max 20, min 2 from the hosting argument, the
        // coloured display name, STARTING, 2 joined players, a starting time of 60 and 0 points.
        assertEquals(Arrays.asList("[papi] 00:30:00|20|2|\u00a7aOITC|STARTING|2|60|0"), h.run("Steve " + PLACEHOLDERS));

        // forcestart followed by 15 waits moves the game to STARTED; Steve's one hit on Alex gives
        // him 1 point, while Alex stays at 0.
        h.run("Steve /host forcestart", "wait 15", "Steve hit Alex");
        assertEquals(Arrays.asList("[papi] STARTED|1"), h.run("Steve papi %ultrahost_game_status%|%ultrahost_player_oitc_points%"));
        assertEquals(Arrays.asList("[papi] 0"), h.run("Alex papi %ultrahost_player_oitc_points%"));
    }
}
