package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class FFATest {

    /** FFA at PreSpawn x10, Position x20, Spectator x30, Center x40 (y 64); Steve takes the FFA tools from the
     *  configure menu (pot tool in slot 4, gapple tool in slot 5). */
    static Harness arena() throws Exception {
        Harness h = new Harness().arena("FFA", "PreSpawn", "Position", "Spectator", "Center")
                .set("config.yml", "Games.FFA.starting-time", 4).start();
        h.run("join Steve op", "Steve /host configure", "Steve click 2");
        return h;
    }

    /** Saves a kit through the Save Kit editor opened by the tool in the given hotbar slot. */
    static void saveKit(Harness h, int tool, String... puts) {
        h.run("Steve hold " + tool, "Steve use");
        for (String put : puts) h.run("Steve put " + put);
        assertTrue(h.run("Steve click 4").contains("[Steve] Kit Saved!"));
    }

    static List<String> play(Harness h, String game, String... players) {
        h.host("Steve", game, 2);
        h.join(players);
        return h.run("wait 7");
    }

    static String at(Harness h, String name) {
        Location l = h.player(name).getLocation();
        return l.getX() + " " + l.getY() + " " + l.getZ();
    }

    // Everybody at Position with the pot kit, real damage, deaths eliminate, the last one wins.
    @Test
    void everybodyFightsAtPositionWithThePotKitUntilTheLastOneStands() throws Exception {
        Harness h = arena();
        saveKit(h, 4, "2 DIAMOND_HELMET", "6 IRON_BOOTS", "18 DIAMOND_SWORD", "53 POTION 3");
        play(h, "FFA-Pot", "Alex", "Bob", "Carl");
        for (String p : new String[]{"Alex", "Bob", "Carl"}) {
            assertEquals("20.0 64.0 0.0", at(h, p));
            String inv = h.text(p + " inv");
            for (String item : new String[]{"slot 0: DIAMOND_SWORD x1", "slot 35: POTION x3", "helmet: DIAMOND_HELMET x1", "boots: IRON_BOOTS x1"})
                assertTrue(inv.contains(item), inv);
        }
        assertTrue(h.run("Alex hit Bob").contains("[server] Alex hit Bob: 7.0 damage, health 13.0"));

        List<String> death = h.run("Alex die", "Alex hit Carl");
        assertTrue(Harness.to("Alex", death).contains("You are now watching. Use the bed to leave."), death.toString());
        assertTrue(Harness.to("Carl", death).contains("Alex was eliminated (2/20)"), death.toString());
        assertTrue(death.contains("[server] Alex hit Carl: cancelled"), "a spectator cannot hit");
        assertEquals("30.0 64.0 0.0", at(h, "Alex"));

        List<String> win = h.run("Bob die");
        assertTrue(Harness.to("Steve", win).stream().anyMatch(l -> l.endsWith("Carl won FFA!")), win.toString());
        assertEquals("0.0 64.0 0.0", at(h, "Carl"));
        assertFalse(h.text("Carl inv").contains("slot"), "the kit is taken back");
    }

    // Both kits are stored apart and the host's choice picks the gapple one.
    @Test
    void theGappleHostGetsTheGappleKitNotThePotKit() throws Exception {
        Harness h = arena();
        saveKit(h, 4, "18 POTION 5");
        saveKit(h, 5, "3 DIAMOND_CHESTPLATE", "18 GOLDEN_APPLE 8", "19 FISHING_ROD");
        assertTrue(h.arenas().contains("pot:") && h.arenas().contains("gapple:"), h.arenas());
        play(h, "FFA-Gapple", "Alex", "Bob");
        String inv = h.text("Alex inv");
        assertTrue(inv.contains("slot 0: GOLDEN_APPLE x8") && inv.contains("slot 1: FISHING_ROD x1")
                && inv.contains("chestplate: DIAMOND_CHESTPLATE x1"), inv);
        assertFalse(inv.contains("POTION"), inv);
    }

    // A fighter quitting leaves the other one as the winner.
    @Test
    void aQuitLeavingOneFighterMakesHimTheWinner() throws Exception {
        Harness h = arena();
        saveKit(h, 4, "18 STONE_SWORD");
        play(h, "FFA-Pot", "Alex", "Bob");
        List<String> quit = h.run("Alex quit");
        assertTrue(Harness.to("Bob", quit).stream().anyMatch(l -> l.endsWith("Bob won FFA!")), quit.toString());
        assertEquals("0.0 64.0 0.0", at(h, "Bob"));
    }

    // /host leave down to one fighter makes him the winner with the prize.
    @Test
    void aLeaveDownToOneFighterMakesHimTheWinner() throws Exception {
        Harness h = arena();
        saveKit(h, 4, "18 STONE_SWORD");
        h.host("Steve", "FFA-Pot", 6);
        h.join("Alex", "Bob");
        String text = h.text("wait 7", "Alex /host leave");
        assertTrue(text.contains("Bob won FFA!"), text);
        assertEquals("DIAMOND", h.player("Bob").getInventory().getItem(0).getType().name());
    }
}
