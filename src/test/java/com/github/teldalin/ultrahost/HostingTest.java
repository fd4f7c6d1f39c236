/*
 * Tests hosting events through a Harness that drives a server by console lines and returns what
 * each line printed. Each test configures arenas and config keys with set, point and arena before
 * start(), then plays joins, clicks, waits and commands and checks the player messages, locations
 * and inventories that result. The static helpers narrow printed output to one player (to), find
 * lines by text with padding trimmed (grep, has), and read a player's block position (at) or item
 * totals (holds). Cases cover selector and by-name hosting, reward types, countdown broadcasts,
 * join and leave rules, stopping, and cooldowns with their placeholder.
 */
package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class HostingTest {

    /**
     * Run as "<player> papi ..." it prints "[papi] " followed by the cooldown, such as "[papi]
     * 00:30:00", or nothing after the space when the player has none.
     */
    private static final String COOLDOWN = "papi %ultrahost_player_cooldown%";

    /** Sumo: PreSpawn x10, PositionOne x20, PositionTwo x30, Spectator x40, Center x50; Spawn 5 64 5. */
    static Harness sumo() throws Exception {
        // arena writes Spawn at 0 64 0 and the points at x 10 to 50; the later point call
        // overwrites Spawn with 5 64 5, so a teleport to spawn can be told apart from 0 64 0,
        // where a player who has not joined the event is found. The harness is returned unstarted
        // so callers can still chain set.
        return new Harness().arena("Sumo", "PreSpawn", "PositionOne", "PositionTwo", "Spectator", "Center").point("Spawn", 5, 64, 5);
    }

    /**
     * Block coordinates floor the position, so an exact location of 40.0 64.0 0.0 compares as "40
     * 64 0".
     */
    static String at(Harness h, String name) {
        Location l = h.player(name).getLocation();
        return l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ();
    }

    /**
     * Amounts are summed over every stack of the type, so 3 diamonds split across two slots still
     * count; the test is at least, not exactly. Empty slots come back as null, hence the check.
     */
    static boolean holds(Harness h, String name, Material type, int amount) {
        int count = 0;
        for (ItemStack item : h.player(name).getInventory().getContents())
            if (item != null && item.getType() == type) count += item.getAmount();
        return count >= amount;
    }

    /**
     * Runs the lines and keeps only those the named player received, with the "[name] " prefix
     * removed.
     */
    static List<String> to(Harness h, String name, String... lines) {
        return Harness.to(name, h.run(lines));
    }

    /**
     * An exact match against a trimmed line, not a substring test: grep collects lines containing
     * the text and contains then compares whole lines.
     */
    static boolean has(List<String> lines, String text) {
        return grep(lines, text).contains(text);
    }

    /** The lines holding text, trimmed of the host image padding. */
    static List<String> grep(List<String> lines, String text) {
        List<String> found = new ArrayList<>();
        for (String line : lines) if (line.contains(text)) found.add(line.trim());
        return found;
    }

    // The selector's FFA and 1v1 items host through their kit type menus.
    @Test
    void selectorHostsFfaAndOneVsOneThroughTheirTypeMenus() throws Exception {
        // Each arena call rewrites Spawn at 0 64 0; FFA and 1v1 share coordinates x 10 to 50 but
        // sit under their own game keys.
        Harness h = new Harness().arena("FFA", "PreSpawn", "Position", "Spectator", "Center")
                .arena("1v1", "PreSpawn", "PositionOne", "PositionTwo", "Spectator", "Center").start();
        h.run("join Steve op", "Steve /host", "wait 2");
        List<String> menu = h.run("Steve click 2", "Steve inv");
        assertTrue(menu.contains("[inv] open \"FFA kit\", 9 slots"), menu.toString());
        assertTrue(menu.contains("[inv] open 3: POTION:16421 x1 \"Pot\" lore: FFA with the pot kit"), menu.toString());
        // Slot 3 picks the Pot kit, then slot 2 of the reward menu picks no reward, which starts
        // the hosting.
        assertTrue(has(to(h, "Steve", "Steve click 3", "Steve click 2"), "Steve is hosting FFA"));

        // The running FFA must be stopped before the selector can host again; there slot 3 is the
        // 1v1 item and slot 5 one of its kit types.
        h.run("Steve /host stop", "Steve /host", "wait 1");
        assertTrue(h.run("Steve click 3", "Steve inv").contains("[inv] open \"1v1 kit\", 9 slots"));
        assertTrue(has(to(h, "Steve", "Steve click 5", "Steve click 2"), "Steve is hosting 1v1"));
    }

    // /host start with no name, an unknown name, no permission, no arena, an event running, in cooldown.
    @Test
    void startByNameRefusesEachCase() throws Exception {
        Harness h = sumo().start();
        h.run("join Steve op", "join Bob", "perm Bob ultrahost.host.sumo");
        // The first line received is a header, so the second is the start usage line.
        assertEquals("/host start <game> - host a game", to(h, "Steve", "Steve /host start").get(1));
        assertEquals(Arrays.asList("Invalid Host!, Availables:", "Sumo", "FFA-Pot", "FFA-Gapple", "1v1-Pot", "1v1-Gapple",
                "Parkour", "OITC", "TNTTAG", "Spleef"), to(h, "Steve", "Steve /host start Foo"));
        assertEquals(Arrays.asList("You don't have permission."), to(h, "Bob", "Bob /host start FFA-Pot"));
        List<String> unset = to(h, "Steve", "Steve /host start FFA-Pot");
        // Only the end of the refusal is checked, so the part naming the game is not pinned.
        assertTrue(unset.size() == 1 && unset.get(0).endsWith("t configured!"), unset.toString());

        // Bob holds only the Sumo host permission and picks no reward, which needs none.
        assertTrue(has(Harness.to("Steve", h.host("Bob", "Sumo", 2)), "Bob is hosting Sumo"));
        // Being op does not override the one-running-event rule.
        assertEquals(Arrays.asList("Sumo is already running."), to(h, "Steve", "Steve /host start Sumo"));
        h.run("Steve /host stop");
        // Stopping keeps the host's default 30-minute cooldown, unlike cancellation for too few
        // players.
        assertEquals(Arrays.asList("You can host again in 00:30:00."), to(h, "Bob", "Bob /host start Sumo"));
    }

    // DEFAULT and ITEMS each need their permission; with it DEFAULT starts the event.
    @Test
    void rewardTypesDefaultAndItemsNeedTheirPermissions() throws Exception {
        Harness h = sumo().start();
        h.run("join Bob", "perm Bob ultrahost.host.sumo", "Bob /host start Sumo");
        // Slot 6 (default) and slot 4 (items) are each refused without their reward permission;
        // the menu stays open, so the second click still reaches it.
        assertEquals(Arrays.asList("You don't have permission.", "You don't have permission."),
                to(h, "Bob", "Bob click 6", "Bob click 4"));
        // Once the permission is granted, the same open menu accepts slot 6.
        assertTrue(has(to(h, "Bob", "perm Bob ultrahost.reward.default", "Bob click 6"), "Bob is hosting Sumo"));
    }

    // ITEMS put in start the event on close and are paid to the winner.
    @Test
    void itemsRewardStartsOnCloseAndIsPaidToTheWinner() throws Exception {
        Harness h = sumo().start();
        h.run("join Steve op", "Steve /host start Sumo", "Steve click 4");
        assertTrue(h.run("Steve inv").contains("[inv] open \"Put the rewards in\", 27 slots"));
        // Items present when the rewards inventory closes start the event.
        assertTrue(has(to(h, "Steve", "Steve put 0 DIAMOND 3", "Steve put 1 GOLD_INGOT 2", "Steve close"), "Steve is hosting Sumo"));
        h.join("Alex", "Bob");
        // With two players the first round is Alex against Bob, so Bob's death leaves Alex the
        // winner.
        h.run("Steve /host forcestart", "wait 15", "Bob die");
        assertTrue(holds(h, "Alex", Material.DIAMOND, 3) && holds(h, "Alex", Material.GOLD_INGOT, 2));
        // The put-in items go only to the winner; the host does not get them back.
        assertFalse(holds(h, "Bob", Material.DIAMOND, 1) || holds(h, "Steve", Material.DIAMOND, 1));
    }

    // Closing the rewards inventory empty cancels the host, so there is no event to join.
    @Test
    void closingTheRewardsInventoryEmptyCancelsTheHost() throws Exception {
        Harness h = sumo().start();
        // Alex has joined the server only to receive the cancel broadcast.
        h.run("join Alex", "join Bob", "perm Bob ultrahost.host.sumo", "perm Bob ultrahost.reward.items", "Bob /host start Sumo", "Bob click 4");
        assertEquals(Arrays.asList("Bob chose no reward, the event is cancelled."), to(h, "Alex", "Bob close"));
        assertEquals(Arrays.asList("No event is running."), to(h, "Alex", "Alex /host join"));
    }

    // Host-image broadcasts only at the listed seconds, to everyone; forcestart (manage) starts it 11 s later.
    @Test
    void countdownBroadcastsAtListedSecondsAndForcestartCutsItTo11() throws Exception {
        // The broadcast seconds are given as one comma-separated string.
        Harness h = sumo().set("config.yml", "Games.Sumo.broadcast-times", "45,1").start();
        h.run("join Steve op");
        h.host("Steve", "Sumo", 2);
        h.join("Alex", "Bob");
        // grep keeps only countdown lines, so exactly one listed second, 45, falls in this window.
        assertEquals(Arrays.asList("Starts in 45 seconds"), grep(to(h, "Alex", "wait 18", "tick 10"), "Starts in"));
        assertEquals(Arrays.asList("You don't have permission."), to(h, "Alex", "Alex /host forcestart"));
        // The message says 10 seconds, yet start comes one second later: after wait 10 only
        // "Starts in 1 seconds" has shown, and "has started" arrives on the next second, 11 in
        // all.
        assertEquals(Arrays.asList("Sumo starts in 10 seconds!"), to(h, "Alex", "Steve /host forcestart"));
        List<String> ten = to(h, "Alex", "wait 10");
        assertTrue(has(ten, "Starts in 1 seconds") && !has(ten, "Sumo has started!"), ten.toString());
        assertTrue(has(to(h, "Alex", "wait 1"), "Sumo has started!"));
    }

    // Too few players cancels the event, sends the player to spawn and resets the host's cooldown.
    @Test
    void tooFewPlayersCancelsAndResetsTheHostsCooldown() throws Exception {
        Harness h = sumo().start();
        h.run("join Bob", "perm Bob ultrahost.host.sumo");
        h.host("Bob", "Sumo", 2);
        h.join("Alex");
        // The default 30-minute cooldown is set as soon as Bob hosts, not when the event ends.
        assertEquals(Arrays.asList("[papi] 00:30:00"), h.run("Bob " + COOLDOWN));
        // The wait outlasts the countdown while only Alex has joined.
        assertTrue(to(h, "Alex", "wait 65").contains("Not enough players, Sumo was cancelled."));
        assertEquals("5 64 5", at(h, "Alex"));
        // The empty value shows the cancellation removed Bob's cooldown.
        assertEquals(Arrays.asList("[papi] "), h.run("Bob " + COOLDOWN));
        assertEquals(Arrays.asList("No event is running."), to(h, "Alex", "Alex /host join"));
    }

    // Join runs the commands, keeps the items, sends to PreSpawn; leave restores them at spawn; the last one out stops it.
    @Test
    void joinAndLeaveKeepItemsAndTheLastOneOutStopsTheEvent() throws Exception {
        // With join-host-with-items on, a player's items are kept aside on join and given back on
        // leave instead of blocking the join.
        Harness h = sumo().set("config.yml", "General.join-host-with-items", true).start();
        h.run("join Steve op", "join Alex", "Alex give DIAMOND 5");
        h.host("Steve", "Sumo", 2);
        List<String> joined = h.run("Alex /host join");
        // Joining runs the configured command, shown echoed by the server, and tells others the
        // count against the maximum, 1 of 20.
        assertTrue(joined.contains("[server] /me joined the event") && joined.contains("[Steve] Alex joined Sumo (1/20)"), joined.toString());
        assertEquals("10 64 0", at(h, "Alex"));
        assertFalse(holds(h, "Alex", Material.DIAMOND, 1));
        h.join("Bob");
        assertTrue(to(h, "Bob", "Alex /host leave").contains("Alex left Sumo (1/20)"));
        assertTrue(at(h, "Alex").equals("5 64 5") && holds(h, "Alex", Material.DIAMOND, 5));
        h.run("Bob /host leave");
        // Bob was the last in the event, so his leave ended it.
        assertEquals(Arrays.asList("No event is running."), to(h, "Alex", "Alex /host join"));
    }

    // Already in, carrying items, full unless ultrahost.bypass.join, already started.
    @Test
    void joinRefusesWhenInCarryingItemsFullOrStarted() throws Exception {
        // A maximum of one player makes the second ordinary join hit the full check.
        Harness h = sumo().set("config.yml", "Games.Sumo.max-players", 1).start();
        h.run("join Steve op");
        h.host("Steve", "Sumo", 2);
        h.join("Alex");
        assertEquals(Arrays.asList("You are already in the event."), to(h, "Alex", "Alex /host join"));
        assertEquals(Arrays.asList("Empty your inventory and armour to join."), to(h, "Bob", "join Bob", "Bob give DIAMOND", "Bob /host join"));
        // A refused join leaves the player's items and position untouched.
        assertTrue(holds(h, "Bob", Material.DIAMOND, 1) && at(h, "Bob").equals("0 64 0"));
        assertEquals(Arrays.asList("The event is full."), Harness.to("Carl", h.join("Carl")));
        // The bypass permission lets Dave exceed the maximum, shown as 2/1.
        assertTrue(to(h, "Dave", "join Dave", "perm Dave ultrahost.bypass.join", "Dave /host join").contains("Dave joined Sumo (2/1)"));
        h.run("Steve /host forcestart", "wait 15");
        assertEquals(Arrays.asList("The event has already started."), Harness.to("Eve", h.join("Eve")));
    }

    // /host stop (manage) announces, restores players at spawn, hands put-in rewards to the stopper.
    @Test
    void stopRestoresPlayersAndHandsPutInRewardsToTheStopper() throws Exception {
        Harness h = sumo().set("config.yml", "General.join-host-with-items", true).start();
        // Mod is op, so he can stop an event someone else hosts.
        h.run("join Bob", "perm Bob ultrahost.host.sumo", "perm Bob ultrahost.reward.items", "join Mod op");
        h.run("Bob /host start Sumo", "Bob click 4", "Bob put 0 DIAMOND 3", "Bob close");
        h.run("join Alex", "Alex give GOLD_INGOT 2", "Alex /host join");
        assertEquals(Arrays.asList("You don't have permission."), to(h, "Alex", "Alex /host stop"));
        assertEquals(Arrays.asList("Mod stopped Sumo."), to(h, "Alex", "Mod /host stop"));
        assertEquals("5 64 5", at(h, "Alex"));
        // Alex's kept gold is returned, and Bob's put-in diamonds go to Mod as the stopper rather
        // than back to Bob.
        assertTrue(holds(h, "Alex", Material.GOLD_INGOT, 2) && holds(h, "Mod", Material.DIAMOND, 3) && !holds(h, "Bob", Material.DIAMOND, 1));
    }

    // The first listed cooldown permission held wins, else the default; bypass hosts without one.
    @Test
    void hostingSetsTheFirstListedCooldownTheDefaultOrNone() throws Exception {
        // Each entry pairs a permission with minutes; the list order decides which applies.
        Harness h = sumo().set("config.yml", "Cooldowns.cooldowns", Arrays.asList("ultrahost.cooldown.vip:10", "ultrahost.cooldown.mvp:5")).start();
        h.run("join Mod op");
        // Each row is a player name, the expected placeholder value, then the permissions to
        // grant; Vip holds both listed permissions and gets 10 minutes because the vip entry comes
        // first, not because of grant order or the smaller value.
        String[][] hosts = {{"Vip", "00:10:00", "ultrahost.cooldown.mvp", "ultrahost.cooldown.vip"},
                {"Mvp", "00:05:00", "ultrahost.cooldown.mvp"}, {"Joe", "00:30:00"}, {"Byp", "", "ultrahost.bypass.cooldown"}};
        for (String[] host : hosts) {
            h.run("join " + host[0], "perm " + host[0] + " ultrahost.host.sumo");
            for (int i = 2; i < host.length; i++) h.run("perm " + host[0] + " " + host[i]);
            h.host(host[0], "Sumo", 2);
            assertEquals(Arrays.asList("[papi] " + host[1]), h.run(host[0] + " " + COOLDOWN), host[0]);
            // Stopping frees Sumo for the next row's host; their cooldowns stay.
            h.run("Mod /host stop");
        }
    }

    // While the host picks the reward, the placeholders read the game and /host stop ends the hosting.
    @Test
    void placeholdersAndStopWorkWhileTheRewardIsPicked() throws Exception {
        Harness h = sumo().start();
        h.run("join Steve op", "Steve /host start Sumo");
        // While the reward is still being picked the game reads as offline, with a colour code
        // before its display name.
        assertEquals(Arrays.asList("[papi] \u00a7bSumo Offline"), h.run("Steve papi %ultrahost_game_displayName% %ultrahost_game_status%"));
        assertEquals(Arrays.asList("[Steve] Steve stopped Sumo."), h.run("Steve /host stop"));
        assertTrue(has(to(h, "Steve", "Steve /host start Sumo", "Steve click 2"), "Steve is hosting Sumo"));
    }

    // The bypass holds with no cooldown permissions listed.
    @Test
    void bypassHostsWithoutCooldownWhenNoneIsListed() throws Exception {
        Harness h = sumo().set("config.yml", "Cooldowns.cooldowns", new ArrayList<String>()).start();
        h.run("join Byp", "perm Byp ultrahost.host.sumo", "perm Byp ultrahost.bypass.cooldown");
        h.host("Byp", "Sumo", 2);
        assertEquals(Arrays.asList("[papi] "), h.run("Byp " + COOLDOWN));
    }

    // The cooldown counts down each second (selector lore), also when the reward is picked late,
    // and /host resettimer clears only one's own.
    @Test
    void cooldownCountsDownAndResettimerClearsOnesOwn() throws Exception {
        Harness h = sumo().start();
        // No cooldown list is set, so the plug-in's own config supplies the 10 minutes the vip
        // permission gets.
        h.run("join Vip", "perm Vip ultrahost.host", "perm Vip ultrahost.host.sumo", "perm Vip ultrahost.manage", "perm Vip ultrahost.cooldown.vip");
        h.run("join Joe", "perm Joe ultrahost.host.sumo");
        h.host("Vip", "Sumo", 2);
        h.run("Vip /host stop");
        // Joe's pick comes 5 seconds after the start command; his cooldown still begins and counts
        // down.
        h.run("Joe /host start Sumo", "wait 5", "Joe click 2");
        h.run("Vip /host stop", "wait 6", "Vip /host", "wait 1");
        // Slot 1 of the selector carries the cooldown in its lore; an empty string when the line
        // is missing makes the match fail with that shown.
        String lore = h.run("Vip inv").stream().filter(l -> l.startsWith("[inv] open 1:")).findFirst().orElse("");
        // About 12 seconds have passed since Vip hosted, so 00:10:00 has fallen to the 00:09:40s.
        assertTrue(lore.matches(".*Your cooldown: 00:09:4[0-9]"), lore);
        h.run("Vip close", "Vip /host resettimer");
        assertEquals(Arrays.asList("[papi] "), h.run("Vip " + COOLDOWN));
        // Joe's 30 minutes have run for roughly 7 seconds and were untouched by Vip's reset.
        assertTrue(h.run("Joe " + COOLDOWN).get(0).matches("\\[papi\\] 00:29:5[0-8]"));
    }

}
