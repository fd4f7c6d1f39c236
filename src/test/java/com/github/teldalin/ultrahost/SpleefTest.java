package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

class SpleefTest {

    /** Spleef with the snow area 5..7 x 5..7 at y 60 (as the wand writes it), Position 6 61 6, PreSpawn x10,
     *  Spectator x20; Steve saves a diamond-spade kit through Save Kit, sets stone at 6 60 6 and hosts with the
     *  DEFAULT reward. */
    static Harness hosted() throws Exception {
        Harness h = new Harness().arena("Spleef", "PreSpawn", "Spectator", "Center")
                .point("Games.Spleef.Position", 6, 61, 6)
                .point("Games.Spleef.area.x", 5, 60, 5).point("Games.Spleef.area.z", 7, 60, 7)
                .set("config.yml", "Games.Spleef.starting-time", 5).start();
        List<String> saved = h.run("join Steve op", "Steve /host configure", "Steve click 5", "Steve hold 4", "Steve use",
                "Steve put 18 DIAMOND_SPADE", "Steve click 4", "setblock 6 60 6 STONE");
        assertTrue(saved.contains("[Steve] Kit Saved!"), saved.toString());
        h.host("Steve", "Spleef", 6);
        return h;
    }

    static String block(int x, int y, int z) {
        return Bukkit.getWorld("world").getBlockAt(x, y, z).getType().name();
    }

    static String items(Harness h, String name) {
        PlayerInventory inv = h.player(name).getInventory();
        StringBuilder b = new StringBuilder();
        ItemStack[] contents = inv.getContents();
        for (int i = 0; i < contents.length; i++)
            if (contents[i] != null) b.append(b.length() == 0 ? "" : " ").append(i).append(':').append(contents[i].getType().name()).append('x').append(contents[i].getAmount());
        return b.toString();
    }

    static String at(Harness h, String name) {
        return h.player(name).getLocation().getBlockX() + " " + h.player(name).getLocation().getBlockY() + " " + h.player(name).getLocation().getBlockZ();
    }

    // The floor refilled in the area, the kit at Position, snow breaks into 3 snowballs,
    // water eliminates, falling out eliminates, the last one wins the prize and all go back to spawn.
    @Test
    void snowFloorKitSnowballsWaterAndFallingOutEliminateLastOneWins() throws Exception {
        Harness h = hosted();
        for (int x = 5; x <= 7; x++)
            for (int z = 5; z <= 7; z++) assertEquals(x == 6 && z == 6 ? "STONE" : "SNOW_BLOCK", block(x, 60, z), x + " " + z);
        assertEquals("AIR", block(8, 60, 6));
        assertEquals("AIR", block(6, 61, 6));

        h.join("Alex", "Bob", "Carl");
        h.run("wait 9");
        for (String name : new String[]{"Alex", "Bob", "Carl"}) {
            assertEquals("6 61 6", at(h, name), name);
            assertEquals("0:DIAMOND_SPADEx1", items(h, name), name);
        }
        h.run("Alex break 5 60 5");
        assertEquals("AIR", block(5, 60, 5));
        assertEquals("0:DIAMOND_SPADEx1 1:SNOW_BALLx3", items(h, "Alex"));

        // The move handler looks around where the player stands, so the step after reaching the water eliminates.
        List<String> water = h.run("setblock 20 60 0 STATIONARY_WATER", "Alex move 20 61 0", "Alex move 21 61 0");
        assertTrue(water.contains("[Bob] Alex was eliminated (2/20)"), water.toString());
        assertEquals("20 64 0", at(h, "Alex"));

        List<String> fall = h.run("Bob move 6 1 6", "Bob move 6 0 6");
        assertTrue(fall.contains("[Carl] Bob was eliminated (1/20)"), fall.toString());
        assertTrue(String.join("\n", fall).contains("Carl won Spleef!"), fall.toString());
        assertEquals("0:DIAMONDx1", items(h, "Carl"));
        for (String name : new String[]{"Alex", "Bob", "Carl"}) assertEquals("0 64 0", at(h, name), name);
        assertEquals("", items(h, "Alex"));
    }

    /** hosted() with Alex and Bob in, once the game has started. */
    static Harness running() throws Exception {
        Harness h = hosted();
        h.join("Alex", "Bob");
        h.run("wait 9");
        return h;
    }

    // Each layer of a snow area two blocks high is refilled.
    @Test
    void everyLayerOfTheAreaIsRefilled() throws Exception {
        Harness h = new Harness().arena("Spleef", "PreSpawn", "Position", "Spectator", "Center")
                .point("Games.Spleef.area.x", 5, 59, 5).point("Games.Spleef.area.z", 7, 60, 7).start();
        h.run("join Steve op", "Steve /host start Spleef");
        assertEquals("SNOW_BLOCK SNOW_BLOCK", block(6, 59, 6) + " " + block(6, 60, 6));
    }

    // A player outside the event walking at y 1 is left alone and the game goes on.
    @Test
    void anOutsiderLowInTheWorldIsLeftAlone() throws Exception {
        Harness h = running();
        List<String> low = h.run("join Dave", "Dave move 6 1 6", "Dave move 6 0 6");
        assertFalse(String.join("\n", low).contains("eliminated"), low.toString());
        assertEquals("6 0 6", at(h, "Dave"));
        assertTrue(h.text("Bob move 6 1 6", "Bob move 6 0 6").contains("Alex won Spleef!"));
    }

    // A death while the game runs eliminates like a fall: the one left wins.
    @Test
    void aDeathLeavingOnePlayerMakesHimTheWinner() throws Exception {
        Harness h = running();
        String text = h.text("Bob die");
        assertTrue(text.contains("Alex won Spleef!"), text);
    }

    // A quit in the countdown, with one player joined, names no winner.
    @Test
    void aQuitInTheCountdownNamesNoWinner() throws Exception {
        Harness h = hosted();
        h.join("Alex");
        String text = h.text("join Dave", "Dave quit");
        assertFalse(text.contains(" won "), text);
    }

    // /host leave down to one player makes him the winner with the prize.
    @Test
    void aLeaveDownToOnePlayerMakesHimTheWinner() throws Exception {
        Harness h = running();
        String text = h.text("Bob /host leave");
        assertTrue(text.contains("Alex won Spleef!"), text);
        assertEquals("0:DIAMONDx1", items(h, "Alex"));
    }

}
