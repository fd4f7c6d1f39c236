package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EventRulesTest {

    /** HostingTest.sumo() hosted by op Steve with no reward. */
    static Harness hosted(Harness h) {
        h.start().run("join Steve op");
        h.host("Steve", "Sumo", 2);
        return h;
    }

    static Material block(int x, int y, int z) {
        return Bukkit.getWorld("world").getBlockAt(x, y, z).getType();
    }

    // In the countdown event players keep their food, may only use allowed commands, cannot hit, build or break; others can.
    @Test
    void countdownBlocksHungerCommandsPvpAndBuildingForEventPlayers() throws Exception {
        Harness h = hosted(HostingTest.sumo());
        h.join("Alex", "Bob");
        h.run("join Dave", "setblock 6 63 6 STONE", "Alex hunger", "Dave hunger");
        assertEquals(20, h.player("Alex").getFoodLevel());
        assertEquals(19, h.player("Dave").getFoodLevel());
        assertEquals(Arrays.asList("[Alex] You can't use that command in the event."), h.run("Alex /spawn"));
        assertEquals(Arrays.asList("[server] /spawn"), h.run("Dave /spawn"));
        assertEquals(Arrays.asList("[Alex] You are already in the event."), h.run("Alex /host join"));
        assertEquals(Arrays.asList("[Alex] No PvP before the event starts.", "[server] Alex hit Bob: cancelled"), h.run("Alex hit Bob"));
        assertEquals(Arrays.asList("[Dave] No PvP before the event starts.", "[server] Dave hit Alex: cancelled"), h.run("Dave hit Alex"));
        assertEquals(Arrays.asList("[Alex] You can't build in the event."), h.run("Alex place 5 64 6 STONE"));
        assertEquals(Arrays.asList("[Alex] You can't break blocks in the event."), h.run("Alex break 6 63 6"));
        assertEquals(Material.AIR, block(5, 64, 6));
        assertEquals(Material.STONE, block(6, 63, 6));
        h.run("Dave break 6 63 6");
        assertEquals(Material.AIR, block(6, 63, 6));
    }

    // ultrahost.bypass.commands lets an event player use any command.
    @Test
    void bypassCommandsLetsEventPlayersUseAnyCommand() throws Exception {
        Harness h = hosted(HostingTest.sumo());
        h.join("Alex");
        assertEquals(Arrays.asList("[server] /spawn"), h.run("perm Alex ultrahost.bypass.commands", "Alex /spawn"));
    }

    // Once started the rules still hold for players waiting their turn.
    @Test
    void rulesStillHoldOnceStarted() throws Exception {
        Harness h = hosted(HostingTest.sumo());
        h.join("Alex", "Bob", "Carl");
        h.run("Steve /host forcestart", "wait 15", "Carl hunger");
        assertEquals(20, h.player("Carl").getFoodLevel());
        assertEquals(Arrays.asList("[Carl] You can't use that command in the event."), h.run("Carl /spawn"));
        assertEquals(Arrays.asList("[Carl] You can't build in the event."), h.run("Carl place 5 64 6 STONE"));
    }

    // /host chat toggles the event chat format while a game is on; it is refused with no game.
    @Test
    void hostChatTogglesTheEventChatFormat() throws Exception {
        Harness h = HostingTest.sumo().start();
        h.run("join Steve op", "join Alex");
        assertEquals(Arrays.asList("[Alex] No event is running."), h.run("Alex /host chat"));
        h.host("Steve", "Sumo", 2);
        h.run("Alex /host join");
        assertEquals(Arrays.asList("[Alex] Event chat on."), h.run("Alex /host chat"));
        assertTrue(h.run("Alex chat hi 100%").contains("[Steve] [Sumo] Alex: hi 100%"));
        assertEquals(Arrays.asList("[Alex] Event chat off."), h.run("Alex /host chat"));
        assertTrue(h.run("Alex chat hi").contains("[Steve] <Alex> hi"));
    }

    // With General.event-chat off, /host chat is refused and chat keeps its format.
    @Test
    void hostChatIsRefusedWhenEventChatIsOff() throws Exception {
        Harness h = hosted(HostingTest.sumo().set("config.yml", "General.event-chat", false));
        h.join("Alex");
        assertEquals(Arrays.asList("[Alex] The event chat is disabled."), h.run("Alex /host chat"));
        assertTrue(h.run("Alex chat hi").contains("[Steve] <Alex> hi"));
    }

    /** Alex, Bob and Carl in a started Sumo; Bob is eliminated in the first round (Alex vs Bob). */
    static Harness eliminated(Harness h) {
        hosted(h).join("Alex", "Bob", "Carl");
        h.run("Steve /host forcestart", "wait 15", "Bob die");
        return h;
    }

    // The eliminated player watches from Spectator with the leave item and the heads menu, which teleports; the leave item ends it.
    @Test
    void eliminatedPlayerSpectatesWithLeaveItemAndHeadsMenu() throws Exception {
        Harness h = eliminated(HostingTest.sumo());
        assertEquals("40 64 0", HostingTest.at(h, "Bob"));
        assertTrue(h.player("Bob").isFlying());
        ItemStack leave = h.player("Bob").getInventory().getItem(8), heads = h.player("Bob").getInventory().getItem(0);
        assertTrue(leave.getType() == Material.BED && heads.getType() == Material.SKULL_ITEM, leave + " " + heads);
        List<String> menu = h.run("Bob hold 0", "Bob use", "Bob inv");
        assertTrue(menu.contains("[inv] open 0: SKULL_ITEM:3 x1 \"Alex\" owner: Alex") && menu.contains("[inv] open 1: SKULL_ITEM:3 x1 \"Carl\" owner: Carl"), menu.toString());
        h.run("Bob click 1");
        assertEquals(HostingTest.at(h, "Carl"), HostingTest.at(h, "Bob"));
        assertFalse(h.run("Bob inv").stream().anyMatch(l -> l.contains("owner: Carl")), "the head stays in the menu");
        assertEquals(Arrays.asList("[Bob] You stopped watching."), h.run("Bob hold 8", "Bob use"));
        assertEquals("5 64 5", HostingTest.at(h, "Bob"));
        assertFalse(h.player("Bob").isFlying());
    }

    // With the game's spectator flag off, the eliminated player goes straight to spawn without spectator items.
    @Test
    void eliminatedPlayerGoesToSpawnWhenSpectatingIsOff() throws Exception {
        Harness h = eliminated(HostingTest.sumo().set("items.yml", "Items.Selector.Sumo.spectator", false));
        assertEquals("5 64 5", HostingTest.at(h, "Bob"));
        assertEquals(null, h.player("Bob").getInventory().getItem(8));
    }


    // A spectator who has moved out of the area around Center is sent back to the Spectator point on his next move.
    @Test
    void spectatorOutsideTheAreaIsSentBack() throws Exception {
        Harness h = eliminated(HostingTest.sumo());
        h.run("Bob move 100 64 0");
        assertEquals(Arrays.asList("[Bob] Stay within 30 blocks of the arena."), h.run("Bob move 101 64 0"));
        assertEquals("40 64 0", HostingTest.at(h, "Bob"));
    }

    // /host stop releases the spectators as a win does: at spawn without the spectator items, and the
    // next game starts without them.
    @Test
    void stopReleasesTheSpectators() throws Exception {
        Harness h = hosted(HostingTest.sumo());
        h.join("Alex", "Bob", "Carl", "Dave");
        h.run("Steve /host forcestart", "wait 15", "Bob die", "Carl die", "Steve /host stop");
        for (String name : new String[]{"Bob", "Carl"}) {
            assertEquals("5 64 5", HostingTest.at(h, name), name);
            assertEquals(null, h.player(name).getInventory().getItem(8), name);
            assertFalse(h.player(name).isFlying(), name);
        }
        h.host("Steve", "Sumo", 2);
        assertEquals(Arrays.asList(), h.run("Bob move 100 64 0", "Bob move 101 64 0"));
    }
}
