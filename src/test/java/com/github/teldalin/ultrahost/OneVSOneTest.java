package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class OneVSOneTest {

    /** 1v1 at PreSpawn x10, PositionOne x20, PositionTwo x30, Spectator x40, Center x50 (y 64); Steve saves the kit
     *  with the tool in the given hotbar slot (5 pot, 6 gapple), hosts with no reward, the players join and the
     *  first pair has just been placed. */
    static Harness started(String game, int tool, String[] kit, String... players) throws Exception {
        Harness h = new Harness().arena("1v1", "PreSpawn", "PositionOne", "PositionTwo", "Spectator", "Center")
                .set("config.yml", "Games.1v1.starting-time", 4).start();
        h.run("join Steve op", "Steve /host configure", "Steve click 3", "Steve hold " + tool, "Steve use");
        for (String put : kit) h.run("Steve put " + put);
        assertTrue(h.run("Steve click 4").contains("[Steve] Kit Saved!"));
        h.host("Steve", game, 2);
        h.join(players);
        h.run("wait 7");
        return h;
    }

    static String at(Harness h, String name) {
        Location l = h.player(name).getLocation();
        return l.getX() + " " + l.getY() + " " + l.getZ();
    }

    static final String[] POT = {"2 IRON_HELMET", "18 IRON_SWORD", "19 POTION 4"};

    // Pairs at the positions with the kit, a death eliminates, next pair, the last one wins.
    @Test
    void pairsFightWithTheKitAndDeathsHandTheRoundOnUntilTheLastOneWins() throws Exception {
        Harness h = started("1v1-Pot", 5, POT, "Alex", "Bob", "Carl");
        assertEquals("20.0 64.0 0.0", at(h, "Alex"));
        assertEquals("30.0 64.0 0.0", at(h, "Bob"));
        assertEquals("10.0 64.0 0.0", at(h, "Carl"));
        for (String p : new String[]{"Alex", "Bob"}) {
            String inv = h.text(p + " inv");
            assertTrue(inv.contains("slot 0: IRON_SWORD x1") && inv.contains("slot 1: POTION x4") && inv.contains("helmet: IRON_HELMET x1"), inv);
        }
        assertFalse(h.text("Carl inv").contains("slot"), "the waiting player has no kit");

        List<String> death = h.run("wait 9", "Bob hit Alex", "Bob die");
        assertTrue(death.contains("[server] Bob hit Alex: 6.0 damage, health 14.0"), death.toString());
        assertTrue(Harness.to("Bob", death).contains("You are now watching. Use the bed to leave."), death.toString());
        assertEquals("40.0 64.0 0.0", at(h, "Bob"));
        for (String p : new String[]{"Alex", "Carl"}) {
            assertTrue(Harness.to(p, death).contains("Bob was eliminated (2/20)"), death.toString());
            assertTrue(Harness.to(p, death).contains("Alex vs Carl"), death.toString());
        }
        assertEquals("20.0 64.0 0.0", at(h, "Alex"));
        assertEquals(20.0, h.player("Alex").getHealth(), "the survivor starts the next round healed");
        assertEquals("30.0 64.0 0.0", at(h, "Carl"));
        assertTrue(h.text("Carl inv").contains("slot 0: IRON_SWORD x1"));

        List<String> win = h.run("wait 9", "Carl die");
        assertTrue(Harness.to("Steve", win).stream().anyMatch(l -> l.endsWith("Alex won 1v1!")), win.toString());
        assertEquals("0.0 64.0 0.0", at(h, "Alex"));
        assertFalse(h.text("Alex inv").contains("slot"), "the kit is taken back");
    }

    // Only the two fighters hurt each other, and only once the PvP countdown is over; they stand still till then.
    @Test
    void onlyThePairHurtsEachOtherAndOnlyAfterThePvpCountdown() throws Exception {
        Harness h = started("1v1-Gapple", 6, new String[]{"3 DIAMOND_CHESTPLATE", "18 GOLD_SWORD", "20 GOLDEN_APPLE 6"}, "Alex", "Bob", "Carl");
        String inv = h.text("Alex inv");
        assertTrue(inv.contains("slot 0: GOLD_SWORD x1") && inv.contains("slot 2: GOLDEN_APPLE x6")
                && inv.contains("chestplate: DIAMOND_CHESTPLATE x1"), inv);
        List<String> early = h.run("Alex hit Bob", "Alex move 21 64 0");
        assertTrue(early.contains("[server] Alex hit Bob: cancelled"), early.toString());
        assertEquals("20.0 64.0 0.0", at(h, "Alex"));

        List<String> hits = h.run("wait 9", "Alex move 21 64 0", "Alex hit Bob", "Carl hit Alex", "Alex hit Carl", "Steve hit Bob");
        assertEquals("21.0 64.0 0.0", at(h, "Alex"));
        assertTrue(hits.contains("[server] Alex hit Bob: 4.0 damage, health 16.0"), hits.toString());
        for (String hit : new String[]{"Carl hit Alex", "Alex hit Carl", "Steve hit Bob"})
            assertTrue(hits.contains("[server] " + hit + ": cancelled"), hits.toString());
    }

    // A fighter quitting is eliminated and the opponent, left alone, wins.
    @Test
    void aFighterQuittingHandsTheWinToTheOpponent() throws Exception {
        Harness h = started("1v1-Pot", 5, POT, "Alex", "Bob");
        List<String> quit = h.run("wait 9", "Bob quit");
        assertTrue(Harness.to("Alex", quit).stream().anyMatch(l -> l.endsWith("Alex won 1v1!")), quit.toString());
        assertEquals("0.0 64.0 0.0", at(h, "Alex"));
    }

    // A fighter's /host leave ends the round: his opponent, left alone, wins.
    @Test
    void aFighterLeavingHandsTheWinToTheOpponent() throws Exception {
        Harness h = started("1v1-Pot", 5, POT, "Alex", "Bob");
        String text = h.text("Bob /host leave");
        assertTrue(text.contains("Alex won 1v1!"), text);
    }
}
