/*
 * Checks a Sumo win: the avatar broadcast to everyone, players back at Spawn with their own items,
 * each reward form (commands, items, none) and that a paid ITEMS prize is not offered again. sumo
 * applies extra config.yml keys before start; each test has Steve op and host, then drives the
 * game with timed waits and scripted deaths, bobWins being the two-player case where Alex dies
 * first.
 */
package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class WinTest {

    /** Sumo (PreSpawn x10, PositionOne x20, PositionTwo x30, Spectator x40, Center x50) with Spawn at 5 70 5. */
    static Harness sumo(Object... config) throws Exception {
        Harness h = new Harness().arena("Sumo", "PreSpawn", "PositionOne", "PositionTwo", "Spectator", "Center")
                .point("Spawn", 5, 70, 5).set("config.yml", "Games.Sumo.starting-time", 4);
        // Path/value pairs, with the path at each even index; an odd count throws
        // ArrayIndexOutOfBoundsException on config[i + 1].
        for (int i = 0; i < config.length; i += 2) h.set("config.yml", (String) config[i], config[i + 1]);
        return h.start();
    }

    /** Alex and Bob play the Sumo Steve hosted; Alex dies and Bob wins. Returns what the death printed. */
    static List<String> bobWins(Harness h) {
        h.join("Alex", "Bob");
        // wait 7 outlasts the 4 s starting-time, so Alex dies in a running game.
        return h.run("wait 7", "Alex die");
    }

    static String at(Harness h, String name) {
        Location l = h.player(name).getLocation();
        // Exact doubles, e.g. "5.0 70.0 5.0", not block coordinates.
        return l.getX() + " " + l.getY() + " " + l.getZ();
    }

    // The avatar broadcast, players and spectators given back their items at spawn, the DEFAULT commands run.
    @Test
    void theWinnerIsShownWithHisAvatarEverybodyIsRestoredAtSpawnAndTheCommandsRun() throws Exception {
        Harness h = sumo("General.join-host-with-items", true,
                "Games.Sumo.rewards", Arrays.asList("give %player% diamond 1", "say %player% won"));
        h.run("join Steve op");
        h.host("Steve", "Sumo", 6);
        h.run("join Alex", "Alex give APPLE 2", "Alex /host join", "join Bob", "Bob give BREAD 3", "Bob /host join",
                "join Carl", "Carl give ARROW 9", "Carl /host join", "wait 7", "Alex die");
        // Alex, out first, waits at the Spectator point (x40).
        assertEquals("40.0 64.0 0.0", at(h, "Alex"));
        List<String> win = h.run("Carl die");

        for (String p : new String[]{"Steve", "Alex", "Bob", "Carl"}) {
            List<String> got = Harness.to(p, win);
            // Each receiver, Steve the non-playing host too, gets eight lines starting with eight
            // U+2588 blocks, one of them the win line.
            assertEquals(8, got.stream().filter(l -> l.startsWith("\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588")).count(), got.toString());
            assertTrue(got.contains("\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588 Bob won Sumo!"), got.toString());
        }
        // %player% becomes the winner's name, and each DEFAULT line runs as a server command.
        assertTrue(win.contains("[server] /give Bob diamond 1") && win.contains("[server] /say Bob won"), win.toString());
        // With join-host-with-items true, each player's pre-join item must come back in slot 0.
        String[][] own = {{"Alex", "APPLE x2"}, {"Bob", "BREAD x3"}, {"Carl", "ARROW x9"}};
        for (String[] p : own) {
            assertEquals("5.0 70.0 5.0", at(h, p[0]));
            assertFalse(h.player(p[0]).getAllowFlight(), p[0]);
            String inv = h.text(p[0] + " inv");
            assertTrue(inv.contains("slot 0: " + p[1]) && !inv.contains("slot 8"), inv);
        }
    }

    // The DEFAULT item form builds material:amount:data:name:lore,lore items for the winner.
    @Test
    void theDefaultItemFormGivesTheConfiguredItems() throws Exception {
        Harness h = sumo("Games.Sumo.reward-default", "item",
                "Games.Sumo.rewards", Arrays.asList("GOLD_INGOT:3:0:&ePrize:&7first,&7second", "INK_SACK:2:4:&9Blue:&7dye"));
        h.run("join Steve op");
        h.host("Steve", "Sumo", 6);
        List<String> win = bobWins(h);
        assertFalse(win.stream().anyMatch(l -> l.startsWith("[server] /")), win.toString());
        String inv = h.text("Bob inv");
        // Traced: GOLD_INGOT:3:0:&ePrize:&7first,&7second gives 3 ingots, data 0, named Prize,
        // with lore first and second; INK_SACK's data 4 shows after the material.
        assertTrue(inv.contains("slot 0: GOLD_INGOT x3 \"Prize\" lore: first | second"), inv);
        assertTrue(inv.contains("slot 1: INK_SACK:4 x2 \"Blue\" lore: dye"), inv);
    }

    // NONE: the winner is told there was no reward and gets nothing.
    @Test
    void noRewardOnlyTellsTheWinner() throws Exception {
        Harness h = sumo();
        h.run("join Steve op");
        // Hosting with 2 is the NONE case here; 6 is DEFAULT and 4 is ITEMS in the other tests.
        h.host("Steve", "Sumo", 2);
        List<String> win = bobWins(h);
        assertTrue(Harness.to("Bob", win).contains("This event had no reward."), win.toString());
        assertFalse(Harness.to("Alex", win).contains("This event had no reward."));
        assertFalse(win.stream().anyMatch(l -> l.startsWith("[server] /")), win.toString());
        assertFalse(h.text("Bob inv").contains("slot"));
    }

    // A prize paid out must not be offered again: the next ITEMS host finds an empty rewards inventory.
    @Test
    void aPaidPrizeIsNotOfferedToTheNextHost() throws Exception {
        Harness h = sumo();
        h.run("join Steve op");
        h.host("Steve", "Sumo", 4);
        // Steve fills slot 0 of the rewards inventory with 5 emeralds and closes it, making them
        // the ITEMS prize.
        h.run("Steve put 0 EMERALD 5", "Steve close");
        bobWins(h);
        h.host("Steve", "Sumo", 4);
        String inv = h.text("Steve inv");
        assertTrue(inv.contains("open \"Put the rewards in\""), inv);
        // No "open 0:" line means the reopened rewards inventory's slot 0 is empty.
        assertFalse(inv.contains("open 0:"), inv);
    }
}
