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

class TNTTagTest {

    /** TNT Tag (PreSpawn x10, Position x20, Spectator x30, Center x40), 5 s countdown, the given fuse and max players. */
    static Harness arena(int fuse, int max) throws Exception {
        return new Harness().arena("TNTTAG", "PreSpawn", "Position", "Spectator", "Center")
                .set("config.yml", "Games.TNTTAG.starting-time", 5).set("config.yml", "Games.TNTTAG.explosion-time", fuse)
                .set("config.yml", "Games.TNTTAG.max-players", max).start();
    }

    static String[] players(int n) {
        String[] names = new String[n];
        for (int i = 0; i < n; i++) names[i] = "P" + (i + 1);
        return names;
    }

    /** The holders named in each round's message, a list per round. */
    static List<List<String>> holders(List<String> lines) {
        List<List<String>> rounds = new ArrayList<>();
        String last = null;
        for (String line : lines) {
            int at = line.indexOf("Holders: ");
            if (at < 0) continue;
            String names = line.substring(at + 9).trim();
            if (!names.equals(last)) rounds.add(Arrays.asList(names.split(",")));
            last = names;
        }
        return rounds;
    }

    static String items(Harness h, String name) {
        PlayerInventory inv = h.player(name).getInventory();
        StringBuilder b = new StringBuilder();
        ItemStack[] contents = inv.getContents(), armor = inv.getArmorContents();
        for (int i = 0; i < 40; i++) {
            ItemStack it = i < 36 ? contents[i] : armor[i - 36];
            if (it != null) b.append(b.length() == 0 ? "" : " ").append(i).append(':').append(it.getType().name());
        }
        return b.toString();
    }

    static String at(Harness h, String name) {
        Location l = h.player(name).getLocation();
        return l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ();
    }

    static final String HOLDER = "0:TNT 8:COMPASS 39:TNT", HOLDER_UNTRACKED = "0:TNT 39:TNT";

    // 6 players give 2 holders with the tracker (round 1 listed), a hit passes the TNT, the fuse
    // eliminates the holders to the Spectator point, round 2 has 1 holder and no tracker, the last one wins.
    @Test
    void holdersPassTheTntByHitsTheFuseEliminatesThemAndTheLastOneWins() throws Exception {
        Harness h = arena(5, 20);
        h.run("join Steve op");
        h.host("Steve", "TNTTAG", 6);
        h.join(players(6));
        List<List<String>> round1 = holders(h.run("wait 8"));
        assertEquals(1, round1.size(), round1.toString());
        List<String> held = round1.get(0);
        assertEquals(2, held.size(), held.toString());
        String untagged = null;
        for (String name : players(6)) {
            assertEquals("20 64 0", at(h, name), name);
            if (held.contains(name)) assertEquals(HOLDER, items(h, name), name);
            else untagged = name;
        }
        assertEquals("", items(h, untagged));

        List<String> hit = h.run(held.get(0) + " hit " + untagged);
        assertTrue(hit.contains("[" + untagged + "] " + held.get(0) + " passed you the TNT!"), hit.toString());
        assertEquals("", items(h, held.get(0)));
        assertEquals(HOLDER, items(h, untagged));
        List<String> out = Arrays.asList(held.get(1), untagged);

        List<String> fuse = h.run("wait 4");
        String left = held.get(0);
        assertTrue(fuse.contains("[" + left + "] " + out.get(0) + " was eliminated (4/20)"), fuse.toString());
        for (String name : out) assertEquals("30 64 0", at(h, name), name);
        List<List<String>> round2 = holders(fuse);
        assertEquals(1, round2.size(), round2.toString());
        assertEquals(1, round2.get(0).size());
        assertEquals(HOLDER_UNTRACKED, items(h, round2.get(0).get(0)));

        List<String> end = h.run("wait 12");
        String text = String.join("\n", end);
        String winner = null;
        for (String name : players(6)) if (text.contains(name + " won TNT Tag!")) winner = name;
        assertTrue(winner != null, text);
        assertEquals("0:DIAMOND", items(h, winner));
        for (String name : players(6)) assertEquals("0 64 0", at(h, name), name);
    }

    // The holder count each round by untagged players: >25 six, >20 five, >15 four, >10 three, >5 two, else one.
    @Test
    void holdersPerRoundFollowThePlayerCount() throws Exception {
        Harness h = arena(1, 30);
        h.run("join Steve op");
        h.host("Steve", "TNTTAG", 2);
        h.join(players(27));
        List<String> lines = h.run("wait 10");
        List<Integer> counts = new ArrayList<>();
        for (List<String> round : holders(lines)) counts.add(round.size());
        assertEquals(Arrays.asList(6, 5, 4, 3, 2, 2, 1, 1, 1, 1), counts);
        assertTrue(String.join("\n", lines).contains(" won TNT Tag!"));
    }

    // The ITEMS reward put in by the host reaches the winner.
    @Test
    void theItemsRewardReachesTheWinner() throws Exception {
        Harness h = arena(1, 20);
        h.run("join Steve op");
        h.host("Steve", "TNTTAG", 4);
        h.run("Steve put 0 GOLD_INGOT 5", "Steve close");
        h.join("Alex", "Bob");
        String text = h.text("wait 9");
        String winner = text.contains("Alex won TNT Tag!") ? "Alex" : "Bob";
        assertTrue(text.contains(winner + " won TNT Tag!"), text);
        assertEquals("0:GOLD_INGOT", items(h, winner));
        assertEquals(5, h.player(winner).getInventory().getItem(0).getAmount());
    }

    /** Steve hosts with the DEFAULT prize for P1..Pn; returns the first round's holders. */
    static List<String> firstRound(Harness h, int n) {
        h.run("join Steve op");
        h.host("Steve", "TNTTAG", 6);
        h.join(players(n));
        return holders(h.run("wait 8")).get(0);
    }

    static String untagged(List<String> held, int n) {
        for (String name : players(n)) if (!held.contains(name)) return name;
        return null;
    }

    // A second game counts its rounds from 1 again.
    @Test
    void aSecondGameStartsAtRoundOne() throws Exception {
        Harness h = arena(1, 20);
        h.run("join Steve op");
        h.host("Steve", "TNTTAG", 2);
        h.join("Alex", "Bob");
        h.run("wait 9");
        h.host("Steve", "TNTTAG", 2);
        String second = h.text("Alex /host join", "Bob /host join", "wait 9");
        assertTrue(second.contains("Round 1") && !second.contains("Round 2"), second);
    }

    // A bystander's quit and a player's quit (more than two left) leave the fuse running: the holder blows up on time.
    @Test
    void quitsLeaveTheFuseRunning() throws Exception {
        Harness h = arena(5, 20);
        h.run("join Dave");
        List<String> held = firstRound(h, 4);
        String fuse = h.text("Dave quit", untagged(held, 4) + " quit", "wait 4");
        assertTrue(fuse.contains(held.get(0) + " was eliminated"), fuse);
    }

    // A holder leaves like any player: restored at spawn, and the game goes on to a winner.
    @Test
    void aHolderLeavesLikeAnyPlayerAndTheGameGoesOn() throws Exception {
        Harness h = arena(5, 20);
        String holder = firstRound(h, 3).get(0);
        assertTrue(h.text(holder + " /host leave").contains(holder + " left TNT Tag (2/20)"));
        assertEquals("", items(h, holder));
        assertEquals("0 64 0", at(h, holder));
        assertTrue(h.text("wait 20").contains(" won TNT Tag!"));
    }

    // The last untagged player's /host leave makes the holder left the winner, with the prize.
    @Test
    void aLeaveDownToTheHolderMakesHimTheWinner() throws Exception {
        Harness h = arena(5, 20);
        List<String> held = firstRound(h, 2);
        String text = h.text(untagged(held, 2) + " /host leave");
        assertTrue(text.contains(held.get(0) + " won TNT Tag!"), text);
        assertEquals("0:DIAMOND", items(h, held.get(0)));
    }

    // A quit leaving one untagged player and the holder names no winner: the fuse decides.
    @Test
    void aQuitLeavingOneOfEachWaitsForTheFuse() throws Exception {
        Harness h = arena(5, 20);
        List<String> held = firstRound(h, 3);
        List<String> left = new ArrayList<>(Arrays.asList(players(3)));
        left.removeAll(held);
        assertFalse(h.text(left.get(0) + " quit").contains(" won TNT Tag!"));
        assertTrue(h.text("wait 4").contains(left.get(1) + " won TNT Tag!"));
    }

    // A holder's death hands the TNT on and leaves him out of the round: no winner until the fuse decides.
    @Test
    void aHoldersDeathLeavingOneOfEachWaitsForTheFuse() throws Exception {
        Harness h = arena(5, 20);
        String holder = firstRound(h, 3).get(0);
        assertFalse(h.text(holder + " die").contains(" won TNT Tag!"));
        String fuse = h.text("wait 4");
        assertTrue(fuse.contains(" won TNT Tag!") && !fuse.contains(holder + " was eliminated"), fuse);
    }

    // A player tagged in a round's first 6 s keeps the holder speed (Speed III) after them.
    @Test
    void aPlayerTaggedEarlyKeepsTheHolderSpeed() throws Exception {
        Harness h = arena(20, 20);
        List<String> held = firstRound(h, 2);
        String tagged = untagged(held, 2);
        h.run(held.get(0) + " hit " + tagged, "wait 7");
        assertTrue(h.text(tagged + " inv").contains("[inv] effect SPEED 2"));
    }

    // The tracker keeps naming the one player still near once the others are far away.
    @Test
    void theTrackerFollowsTheOnePlayerStillNear() throws Exception {
        Harness h = arena(20, 20);
        List<String> held = firstRound(h, 10);
        String holder = held.get(0), near = untagged(held, 10);
        List<String> lines = h.run(holder + " hold 8", holder + " use", near + " move 200 64 0", holder + " move 200 64 0", "wait 2", holder + " inv");
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("[inv] slot 8: COMPASS x1 \"Nearest: " + near + " (0 m)\"")), lines.toString());
    }
}
