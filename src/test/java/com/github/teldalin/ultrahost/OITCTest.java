/*
 * Tests the One in the Chamber game end to end through a Harness that scripts players, commands
 * and waits. started() writes the arena points and point values, has Steve save a kit through the
 * configure menu, hosts, lets Alex and Bob join and waits out the countdown. Each test then drives
 * hits, shots, deaths and waits and checks the chat lines, inventories and locations. The helpers
 * read live player state, so they must run after the steps they check.
 */
package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

class OITCTest {

    /** OITC (PreSpawn x10, Spectator x20, Center x30, Positions x100 and x200) with sword 2, bow 3, win 6,
     *  announce 5; Steve saves the kit through Save Kit, hosts with the DEFAULT reward, Alex and Bob play. */
    static Harness started() throws Exception {
        Harness h = new Harness().arena("OITC", "PreSpawn", "Spectator", "Center")
                .set("arenas.yml", "Games.OITC.Positions", Arrays.asList("world;100.0;64.0;0.0;0.0;0.0", "world;200.0;64.0;0.0;0.0;0.0"))
                .set("config.yml", "Games.OITC.points.sword", 2).set("config.yml", "Games.OITC.points.bow", 3)
                .set("config.yml", "Games.OITC.points.win", 6).set("config.yml", "Games.OITC.points.announce", 5)
                .set("config.yml", "Games.OITC.starting-time", 5).start();
        List<String> saved = h.run("join Steve op", "Steve /host configure", "Steve click 4", "Steve hold 5", "Steve use",
                "Steve put 6 LEATHER_BOOTS", "Steve put 18 WOOD_SWORD", "Steve put 19 BOW", "Steve put 35 ARROW", "Steve click 4");
        assertTrue(saved.contains("[Steve] Kit Saved!"), saved.toString());
        h.host("Steve", "OITC", 6);
        h.join("Alex", "Bob");
        // Nine seconds is longer than the 5-second starting-time, so the round is already running
        // when this returns.
        h.run("wait 9");
        return h;
    }

    static boolean atAPosition(Harness h, String name) {
        Location l = h.player(name).getLocation();
        // Compares block coordinates against the two Positions (x 100 or 200, y 64, z 0); either
        // counts because the spawn position is picked at random.
        return (l.getBlockX() == 100 || l.getBlockX() == 200) && l.getBlockY() == 64 && l.getBlockZ() == 0;
    }

    /** Filled slots as "slot:TYPE", armour from slot 36 (boots) to 39 (helmet). */
    static String items(Harness h, String name) {
        PlayerInventory inv = h.player(name).getInventory();
        StringBuilder b = new StringBuilder();
        ItemStack[] contents = inv.getContents(), armor = inv.getArmorContents();
        // Slots 0 to 35 come from the contents and 36 to 39 from the armour array, so index 36
        // reads armor[0], the boots.
        for (int i = 0; i < 40; i++) {
            ItemStack it = i < 36 ? contents[i] : armor[i - 36];
            if (it != null) b.append(b.length() == 0 ? "" : " ").append(i).append(':').append(it.getType().name());
        }
        return b.toString();
    }

    /**
     * Menu slots 18, 19 and 35 from the Save Kit step land in inventory slots 0, 1 and 17, 18
     * lower, and the boots put at 6 end up at 36.
     */
    static final String KIT = "0:WOOD_SWORD 1:BOW 17:ARROW 36:LEATHER_BOOTS";

    static List<String> ranking(List<String> lines) {
        List<String> found = new ArrayList<>();
        // Only lines sent to Alex are kept, so each broadcast ranking is counted once rather than
        // once per player.
        for (String line : Harness.to("Alex", lines)) {
            String text = line.trim();
            if (text.equals("OITC ranking") || text.startsWith("- ")) found.add(text);
        }
        return found;
    }

    // Kit and random positions, sword and bow points (victim loses the sword value, never below 0),
    // the ranking each points.announce seconds highest first, reaching exactly points.win wins the DEFAULT prize.
    @Test
    void hitsMovePointsTheRankingRepeatsAndReachingWinWins() throws Exception {
        Harness h = started();
        for (String name : new String[]{"Alex", "Bob"}) {
            assertEquals(KIT, items(h, name), name);
            assertTrue(atAPosition(h, name), name + " " + h.player(name).getLocation());
        }
        List<String> hits = h.run("Alex hit Bob", "Alex hit Bob");
        // Bob starts at 0, so each sword hit takes 2 but leaves him at 0, while Alex climbs 0 to 2
        // to 4.
        assertEquals(Arrays.asList("-2 points (0)", "-2 points (0)"), Harness.to("Bob", hits));
        assertEquals(Arrays.asList("+2 points (2)", "+2 points (4)"), Harness.to("Alex", hits));
        assertTrue(hits.contains("[server] Alex hit Bob: 0.0 damage, health 20.0"), hits.toString());

        // Clearing Bob's arrow first lets the next KIT check show that the kit is handed back
        // complete after the shot.
        h.player("Bob").getInventory().setItem(17, null);
        List<String> shot = h.run("Bob shoot Alex");
        // Alex drops from 4 to 2 while Bob rises from 0 to 3 with the bow value.
        assertEquals(Arrays.asList("-2 points (2)"), Harness.to("Alex", shot));
        assertEquals(Arrays.asList("+3 points (3)"), Harness.to("Bob", shot));
        assertEquals(KIT, items(h, "Bob"));
        assertEquals(KIT, items(h, "Alex"));
        assertTrue(atAPosition(h, "Alex"), h.player("Alex").getLocation().toString());

        // Ten seconds with announce at 5 yields two rankings, each listing Bob's 3 above Alex's 2.
        List<String> rankings = ranking(h.run("wait 10"));
        assertEquals(Arrays.asList("OITC ranking", "- Bob: 3", "- Alex: 2", "OITC ranking", "- Bob: 3", "- Alex: 2"), rankings);

        // Bob's 3 plus 3 for the bow makes exactly 6, the win value.
        List<String> won = h.run("Bob shoot Alex");
        assertTrue(String.join("\n", won).contains("Bob won OITC!"), won.toString());
        // The DEFAULT reward is expected as a DIAMOND in slot 0, and both players end at x 0.
        assertEquals("0:DIAMOND", items(h, "Bob"));
        assertEquals("", items(h, "Alex"));
        for (String name : new String[]{"Alex", "Bob"}) assertEquals(0, h.player(name).getLocation().getBlockX(), name);
    }

    // Below points.win nobody wins; a death eliminates to the Spectator point and the others are told.
    @Test
    void aDeathEliminatesToTheSpectatorPointAndFewerPointsDoNotWin() throws Exception {
        Harness h = started();
        // Bob's 3 points are below the win value of 6, so no winner is named.
        List<String> lines = h.run("Bob shoot Alex", "Alex die");
        assertFalse(String.join("\n", lines).contains(" won "), lines.toString());
        assertTrue(lines.contains("[Bob] Alex was eliminated (1/20)"), lines.toString());
        Location l = h.player("Alex").getLocation();
        assertEquals(20, l.getBlockX());
        assertEquals("0:SKULL_ITEM 8:BED", items(h, "Alex"));
        assertTrue(h.player("Alex").isFlying());
    }

    // Arrows of a spectator or of players outside the event score nothing, and the ranking goes on.
    @Test
    void arrowsFromOutsideTheRoundScoreNothing() throws Exception {
        Harness h = started();
        // Alex's death makes him a spectator, and Dave and Eve join the server but not the event.
        h.run("Alex die", "join Dave", "join Eve");
        List<String> lines = h.run("Alex shoot Bob", "Dave shoot Bob", "Dave shoot Eve", "wait 5");
        assertFalse(String.join("\n", lines).contains(" points ("), lines.toString());
        // After five seconds at announce 5, a ranking still reaches Bob.
        assertTrue(Harness.to("Bob", lines).stream().anyMatch(l -> l.trim().equals("OITC ranking")), lines.toString());
    }
}
