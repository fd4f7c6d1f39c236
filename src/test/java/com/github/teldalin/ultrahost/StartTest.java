/*
 * Checks that enabling the plugin writes its four data files, reports the server version and the
 * placeholder hook, and that /host refuses a console sender.
 */
package com.github.teldalin.ultrahost;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void enablingWritesTheFilesRegistersHostAndThePlaceholders() throws Exception {
        Harness h = new Harness().start();
        for (String file : new String[]{"config.yml", "items.yml", "messages.yml", "arenas.yml"})
            assertTrue(h.data(file).isFile(), file);
        List<String> printed = h.server.output();
        assertTrue(printed.contains("[console] [UltraHost] Detected Server Version 1.8/1.7"), printed.toString());
        assertTrue(printed.contains("[console] [UltraHost] Placeholder API hooked!"), printed.toString());
        assertTrue(h.run("console /host").contains("[console] This command is only executable by player"));
    }
}
