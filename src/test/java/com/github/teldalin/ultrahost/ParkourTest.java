package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class ParkourTest {

    /** Parkour with PreSpawn 10 64 0, Position 20 64 0 and Center at y 50, an iron plate at 12 64 0 and a gold plate at 15 64 0;
     *  Steve hosts with the DEFAULT reward, the given players play. */
    static Harness started(String... players) throws Exception {
        Harness h = new Harness().arena("Parkour", "PreSpawn", "Position", "Spectator")
                .point("Games.Parkour.Center", 10, 50, 0)
                .set("config.yml", "Games.Parkour.starting-time", 5).start();
        h.run("join Steve op", "setblock 12 64 0 IRON_PLATE", "setblock 15 64 0 GOLD_PLATE");
        h.host("Steve", "Parkour", 6);
        h.join(players);
        h.run("wait 9");
        return h;
    }

    static String at(Harness h, String name) {
        Location l = h.player(name).getLocation();
        return l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ();
    }

    // The iron plate is a checkpoint, dropping to Center's height returns there, a death leaves,
    // the gold plate wins the prize and sends everyone to spawn.
    @Test
    void ironPlateCheckpointReturnsAFallAndTheGoldPlateWins() throws Exception {
        Harness h = started("Alex", "Bob", "Carl");
        for (String name : new String[]{"Alex", "Bob", "Carl"}) assertEquals("20 64 0", at(h, name), name);
        assertEquals(Arrays.asList("Checkpoint reached."), Harness.to("Alex", h.run("Alex move 12 64 0")));

        // The move handler reads where the player stands, so the step taken at Center's height returns him.
        h.run("Alex move 12 50 0", "Alex move 13 50 0");
        assertEquals("12 64 0", at(h, "Alex"));

        List<String> died = h.run("Carl die");
        assertTrue(died.contains("[Alex] Carl left Parkour (2/20)"), died.toString());
        assertEquals("0 64 0", at(h, "Carl"));

        List<String> won = h.run("Bob move 15 64 0");
        assertTrue(String.join("\n", won).contains("Bob won Parkour!"), won.toString());
        assertEquals("DIAMOND", h.player("Bob").getInventory().getItem(0).getType().name());
        assertEquals(null, h.player("Alex").getInventory().getItem(0));
        for (String name : new String[]{"Alex", "Bob"}) assertEquals("0 64 0", at(h, name), name);
    }

    // A second Parkour keeps no checkpoint of the first: a fall before any plate sends the player nowhere.
    @Test
    void aSecondParkourForgetsTheFirstOnesCheckpoints() throws Exception {
        Harness h = started("Alex", "Bob");
        h.run("Alex move 12 64 0", "Bob move 15 64 0");
        h.host("Steve", "Parkour", 2);
        h.join("Carl");
        h.run("Alex /host join", "wait 9", "Alex move 20 50 0", "Alex move 21 50 0");
        assertEquals("21 50 0", at(h, "Alex"));
    }

    // A quit, a death or a /host leave down to one player makes him the winner.
    @Test
    void theOnePlayerLeftWins() throws Exception {
        for (String out : new String[]{"quit", "die", "/host leave"}) {
            String text = started("Alex", "Bob").text("Bob " + out);
            assertTrue(text.contains("Alex won Parkour!"), out + ": " + text);
        }
    }

}
