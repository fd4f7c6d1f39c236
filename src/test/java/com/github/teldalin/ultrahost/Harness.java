package com.github.teldalin.ultrahost;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

/**
 * Test helper: a stand-in server in a fresh folder with the plug-in loaded from target/classes
 * (fresh static state each time), driven by console lines as typed on the server's console.
 */
class Harness {

    final File folder;
    StandInServer server;

    Harness() throws IOException {
        folder = Files.createTempDirectory("ultrahost").toFile();
    }

    File data(String file) {
        return new File(folder, "plugins/UltraHost/" + file);
    }

    /** Before start: sets a dotted key of config.yml, items.yml, messages.yml or arenas.yml. */
    @SuppressWarnings("unchecked")
    Harness set(String file, String path, Object value) throws IOException {
        File target = data(file);
        if (!target.exists()) {
            target.getParentFile().mkdirs();
            Files.copy(new File("target/classes/" + file).toPath(), target.toPath());
        }
        Map<String, Object> root = new Yaml().load(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        if (root == null) root = new LinkedHashMap<>();
        Map<String, Object> node = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++)
            node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
        node.put(keys[keys.length - 1], value);
        Files.write(target.toPath(), new Yaml().dump(root).getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** Before start: stores a point of arenas.yml ("Spawn", "Games.Sumo.PositionOne", ...) in world "world". */
    Harness point(String path, double x, double y, double z) throws IOException {
        return set("arenas.yml", path, "world;" + x + ";" + y + ";" + z + ";0.0;0.0");
    }

    /** Before start: Spawn at 0 64 0 and the given points of a game at x 10, 20, 30, ... along y 64. */
    Harness arena(String game, String... points) throws IOException {
        point("Spawn", 0, 64, 0);
        for (int i = 0; i < points.length; i++) point("Games." + game + "." + points[i], 10 * (i + 1), 64, 0);
        return this;
    }

    Harness start() {
        server = new StandInServer(folder, new PrintStream(new OutputStream() {
            public void write(int b) {
            }
        }));
        server.loadPlugin(new File("target/classes"));
        return this;
    }

    /** Runs console lines and returns what they printed. */
    List<String> run(String... lines) {
        int from = server.output().size();
        for (String line : lines) server.run(line);
        return new ArrayList<>(server.output().subList(from, server.output().size()));
    }

    /** Runs console lines and returns what they printed as one text, a line each. */
    String text(String... lines) {
        return String.join("\n", run(lines));
    }

    /** The lines a player received among those printed. */
    static List<String> to(String name, List<String> printed) {
        List<String> lines = new ArrayList<>();
        for (String line : printed) if (line.startsWith("[" + name + "] ")) lines.add(line.substring(name.length() + 3));
        return lines;
    }

    Player player(String name) {
        return Bukkit.getPlayerExact(name);
    }

    /** arenas.yml as the plug-in saved it. */
    String arenas() throws IOException {
        return new String(Files.readAllBytes(data("arenas.yml").toPath()), StandardCharsets.UTF_8);
    }

    /** Hosts a game with `/host start <name>` and picks a reward slot (2 none, 4 items, 6 default) in its menu. */
    List<String> host(String host, String game, int rewardSlot) {
        return run(host + " /host start " + game, host + " click " + rewardSlot);
    }

    /** Joins each player (with an empty inventory) to the event. */
    List<String> join(String... names) {
        List<String> printed = new ArrayList<>();
        for (String name : names) printed.addAll(run("join " + name, name + " /host join"));
        return printed;
    }
}
