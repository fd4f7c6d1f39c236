package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class SumoTest {

    /** Sumo at PreSpawn x10, PositionOne x20, PositionTwo x30, Spectator x40, Center x50 (y 64); Steve hosts
     *  with no reward, the players join, and the first pair has just been placed. */
    static Harness started(String... players) throws Exception {
        Harness h = new Harness().arena("Sumo", "PreSpawn", "PositionOne", "PositionTwo", "Spectator", "Center")
                .set("config.yml", "Games.Sumo.starting-time", 4).start();
        h.run("join Steve op");
        h.host("Steve", "Sumo", 2);
        h.join(players);
        h.run("wait 7");
        return h;
    }

    static String at(Harness h, String name) {
        Location l = h.player(name).getLocation();
        return l.getX() + " " + l.getY() + " " + l.getZ();
    }

    // Pairs at the positions, frozen in the PvP countdown, 0-damage hits, water and falling out eliminate, next pair, last one wins.
    @Test
    void pairsAreFrozenThenPushedOutByWaterOrFallingUntilTheLastOneWins() throws Exception {
        Harness h = started("Alex", "Bob", "Carl");
        assertEquals("20.0 64.0 0.0", at(h, "Alex"));
        assertEquals("30.0 64.0 0.0", at(h, "Bob"));
        assertEquals("10.0 64.0 0.0", at(h, "Carl"));
        h.run("Alex move 21 64 0");
        assertEquals("20.0 64.0 0.0", at(h, "Alex"), "frozen through the PvP countdown");

        List<String> fight = h.run("wait 9", "Alex hit Bob", "Carl hit Bob", "Alex move 25 64 0");
        assertTrue(Harness.to("Bob", fight).contains("Fight!"), fight.toString());
        assertTrue(fight.contains("[server] Alex hit Bob: 0.0 damage, health 20.0"), fight.toString());
        assertTrue(fight.contains("[server] Carl hit Bob: cancelled"), "only the pair may push");
        assertEquals("25.0 64.0 0.0", at(h, "Alex"));

        List<String> water = h.run("setblock 25 63 0 STATIONARY_WATER", "Alex move 25 64 1");
        assertTrue(Harness.to("Alex", water).contains("You are now watching. Use the bed to leave."), water.toString());
        assertEquals("40.0 64.0 0.0", at(h, "Alex"));
        for (String p : new String[]{"Bob", "Carl"}) {
            assertTrue(Harness.to(p, water).contains("Alex was eliminated (2/20)"), water.toString());
            assertTrue(Harness.to(p, water).contains("Bob vs Carl"), water.toString());
        }
        assertEquals("20.0 64.0 0.0", at(h, "Bob"));
        assertEquals("30.0 64.0 0.0", at(h, "Carl"));

        List<String> fall = h.run("wait 9", "Carl move 31 1 0", "Carl move 31 1 1");
        assertTrue(Harness.to("Bob", fall).contains("Carl was eliminated (1/20)"), fall.toString());
        assertTrue(Harness.to("Steve", fall).stream().anyMatch(l -> l.endsWith("Bob won Sumo!")), fall.toString());
        assertEquals("0.0 64.0 0.0", at(h, "Bob"));
    }

    // A second Sumo pairs only its own players: the first one's winner is not left in the pair.
    @Test
    void aSecondSumoPairsOnlyItsOwnPlayers() throws Exception {
        Harness h = started("Alex", "Bob");
        h.run("wait 9", "Bob move 31 1 0", "Bob move 31 1 1");
        h.host("Steve", "Sumo", 2);
        h.join("Carl", "Dave");
        String second = h.text("wait 16", "Dave move 31 1 0", "Dave move 31 1 1");
        assertTrue(second.contains("Carl won Sumo!") && !second.contains("Alex won"), second);
    }

    // An elimination in the PvP countdown leaves one countdown, the next pair's: each broadcast once.
    @Test
    void anEliminationInThePvpCountdownLeavesOneCountdown() throws Exception {
        Harness h = started("Alex", "Bob", "Carl");
        List<String> next = Harness.to("Carl", h.run("Bob die", "wait 9"));
        for (String line : new String[]{"PvP in 5 seconds", "PvP in 3 seconds", "PvP in 2 seconds", "PvP in 1 seconds", "Fight!"})
            assertEquals(1, Collections.frequency(next, line), line + " " + next);
    }

    // A player outside the event walking at y 1 is left alone; the pair fights on.
    @Test
    void anOutsiderLowInTheWorldIsLeftAlone() throws Exception {
        Harness h = started("Alex", "Bob", "Carl");
        List<String> low = h.run("wait 9", "join Dave", "Dave move 5 1 5", "Dave move 6 1 5");
        assertFalse(String.join("\n", low).contains("eliminated"), low.toString());
        assertEquals("6.0 1.0 5.0", at(h, "Dave"));
        assertEquals("20.0 64.0 0.0", at(h, "Alex"));
    }

    // A fighter's /host leave ends the round: his opponent goes on, here to the win.
    @Test
    void aFighterWhoLeavesHandsTheRoundToHisOpponent() throws Exception {
        Harness h = started("Alex", "Bob");
        String text = h.text("Bob /host leave");
        assertTrue(text.contains("Alex won Sumo!"), text);
    }
}
