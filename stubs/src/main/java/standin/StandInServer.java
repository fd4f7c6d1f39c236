// Stand-in for the Minecraft server (and the avatar service): runs a Bukkit 1.8.8 plug-in from console actions.
package standin;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.logging.*;
import javax.imageio.ImageIO;
import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Unlike a real server, it has one world, one plug-in loaded by hand and a single thread: each
 * line given to run becomes an event, a command or scheduler ticks, and all output goes to the
 * given stream and to output() instead of to clients.
 */
public class StandInServer implements Server {
    private static final String AVATAR = "https://minotar.net/avatar/";

    static {
        // The avatar service: AVATAR<name>.png is an 8x8 PNG coloured from the name; any other https address fails.
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                protected URLConnection openConnection(URL url) {
                    return new URLConnection(url) {
                        public void connect() { }

                        public InputStream getInputStream() throws IOException {
                            String s = url.toString();
                            if (!s.startsWith(AVATAR) || !s.endsWith(".png")) throw new IOException("No internet: " + s);
                            int hash = s.substring(AVATAR.length(), s.length() - 4).hashCode();
                            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                            for (int i = 0; i < 64; i++) image.setRGB(i % 8, i / 8, hash * (i + 1) & 0xFFFFFF);
                            ByteArrayOutputStream png = new ByteArrayOutputStream();
                            ImageIO.write(image, "png", png);
                            return new ByteArrayInputStream(png.toByteArray());
                        }
                    };
                }
            });
        } catch (Error e) {
            // installed once per JVM
        }
    }

    private final File dir;
    private final PrintStream out;
    private final List<String> lines = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { for (String l : message.split("\n")) print("[console] " + ChatColor.stripColor(l)); }
        public boolean hasPermission(String name) { return true; }
    };
    /** PlaceholderAPI's registered expansions by identifier. */
    public final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    public StandInServer(File workDir, PrintStream out) {
        dir = workDir;
        this.out = out;
        Bukkit.setServer(this);
        HandlerList.unregisterAll();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord r) {
                Throwable t = r.getThrown();
                print("[log] " + ChatColor.stripColor(r.getMessage()) + (t == null ? "" : ": " + t));
                if (t != null) t.printStackTrace();
            }

            public void flush() { }

            public void close() { }
        });
        // PlaceholderAPI only appears installed here: it is a name with no plug-in code, and its
        // expansions are kept in the expansions map.
        pluginManager.plugins.put("PlaceholderAPI", () -> "PlaceholderAPI");
    }

    public static StandInServer get() { return (StandInServer) Bukkit.getServer(); }

    public void print(String line) {
        lines.add(line);
        out.println(line);
    }

    public List<String> output() { return lines; }

    /** Loads the plug-in's own classes and resources child-first, then enables it as a server would. */
    @SuppressWarnings("unchecked")
    public void loadPlugin(File jarOrDirectory) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {jarOrDirectory.toURI().toURL()}, getClass().getClassLoader()) {
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> c = findLoadedClass(name);
                        try {
                            return c != null ? c : findClass(name);
                        } catch (ClassNotFoundException e) {
                            return super.loadClass(name, resolve);
                        }
                    }
                }

                public URL getResource(String name) {
                    URL url = findResource(name);
                    return url != null ? url : super.getResource(name);
                }
            };
            URL yml = loader.findResource("plugin.yml");
            if (yml == null) throw new FileNotFoundException("plugin.yml in " + jarOrDirectory);
            Map<String, Object> desc;
            try (InputStream in = yml.openStream()) {
                desc = (Map<String, Object>) new Yaml(new SafeConstructor()).load(in);
            }
            String name = (String) desc.get("name");
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) desc.get("main")).getDeclaredConstructor().newInstance();
            if (desc.get("commands") instanceof Map)
                for (Map.Entry<?, ?> e : ((Map<?, ?>) desc.get("commands")).entrySet()) {
                    Object usage = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("usage") : null;
                    // Aliases from plugin.yml are not registered here, unlike Bukkit, so a command
                    // dispatches only under its own name.
                    commands.put(e.getKey().toString().toLowerCase(), new PluginCommand(e.getKey().toString(), usage == null ? null : usage.toString(), plugin));
                }
            plugin.init(name, new File(dir, "plugins/" + name), commands);
            pluginManager.plugins.put(name, plugin);
            logger.info("Enabling " + name + " v" + desc.get("version"));
            try {
                // onLoad is never called here, whereas Bukkit calls it on each plug-in before
                // enabling it.
                plugin.onEnable();
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Error occurred while enabling " + name, t);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot load plug-in " + jarOrDirectory, e);
        }
    }

    public void shutdown() {
        for (Plugin p : new ArrayList<>(pluginManager.plugins.values()))
            if (p instanceof JavaPlugin) {
                logger.info("Disabling " + p.getName());
                try {
                    ((JavaPlugin) p).onDisable();
                } catch (Throwable t) {
                    logger.log(Level.SEVERE, "Error occurred while disabling " + p.getName(), t);
                }
                pluginManager.plugins.remove(p.getName());
            }
        scheduler.cancelAllTasks();
        HandlerList.unregisterAll();
    }

    /** One console action as typed; the language is in shared/jobs.md. */
    public void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] a = line.split(" +");
        try {
            if (a[0].equals("join")) {
                if (getPlayerExact(a[1]) != null) throw new IllegalArgumentException(a[1] + " is online already");
                Player p = new Player(this, a[1], new Location(world, 0, 64, 0));
                p.op = a.length > 2 && a[2].equals("op");
                // No PlayerLoginEvent or PlayerJoinEvent is fired here, unlike Bukkit; the player
                // simply appears at 0, 64, 0 in the one world.
                players.put(a[1].toLowerCase(), p);
            } else if (a[0].equals("perm")) player(a[1]).permissions.add(a[2]);
            else if (a[0].equals("setblock")) block(a, 1).setType(material(a[4]));
            else if (a[0].equals("wait")) ticks((long) (num(a[1]) * 20));
            else if (a[0].equals("tick")) ticks(Long.parseLong(a[1]));
            else if (a[0].equals("console")) dispatchCommand(console, line.substring(7).trim().replaceFirst("^/", ""));
            else act(player(a[0]), a, line.substring(a[0].length()).trim());
        } catch (RuntimeException e) {
            print("[server] error: " + e);
            e.printStackTrace();
        }
    }

    private void act(Player p, String[] a, String rest) {
        if (rest.startsWith("/")) {
            PlayerCommandPreprocessEvent e = call(new PlayerCommandPreprocessEvent(p, rest));
            if (!e.isCancelled()) dispatchCommand(p, e.getMessage().substring(1));
            return;
        }
        String text = rest.contains(" ") ? rest.substring(rest.indexOf(' ') + 1) : "";
        PlayerInventory inv = p.getInventory();
        switch (a[1]) {
            case "chat":
                AsyncPlayerChatEvent chat = call(new AsyncPlayerChatEvent(p, text));
                // Every online player gets the line on the calling thread, so the event's
                // recipients are not used here; Bukkit fires this event off the main thread and
                // delivers the message only to its recipients.
                if (!chat.isCancelled()) broadcastMessage(String.format(chat.getFormat(), p.getDisplayName(), chat.getMessage()));
                break;
            case "click":
                click(p, Integer.parseInt(a[2]), null);
                break;
            case "put":
                click(p, Integer.parseInt(a[2]), new ItemStack(material(a[3]), a.length > 4 ? Integer.parseInt(a[4]) : 1));
                break;
            case "close":
                p.closeInventory();
                break;
            case "give":
                inv.addItem(new ItemStack(material(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
                break;
            case "hold":
                inv.setHeldItemSlot(Integer.parseInt(a[2]));
                break;
            case "use":
                int k = a.length > 2 && a[2].matches("left|right") ? 3 : 2;
                Block clicked = a.length > k + 2 ? block(a, k) : null;
                String side = k == 3 && a[2].equals("left") ? "LEFT" : "RIGHT";
                call(new PlayerInteractEvent(p, Action.valueOf(side + "_CLICK_" + (clicked == null ? "AIR" : "BLOCK")), p.getItemInHand(), clicked));
                break;
            case "drop":
                ItemStack hand = p.getItemInHand();
                if (hand == null) break;
                p.setItemInHand(null);
                if (call(new PlayerDropItemEvent(p, new Item(hand, p.getLocation()))).isCancelled()) p.setItemInHand(hand);
                break;
            case "move":
                Location from = p.getLocation();
                PlayerMoveEvent move = new PlayerMoveEvent(p, from, new Location(world, num(a[2]), num(a[3]), num(a[4]), from.getYaw(), from.getPitch()));
                int teleports = p.teleports;
                call(move);
                if (p.teleports == teleports) p.moveTo(move.isCancelled() ? from : move.getTo());
                break;
            case "hit":
            case "shoot":
            case "snowball":
                Player o = player(a[2]);
                boolean hit = a[1].equals("hit");
                Entity by = hit ? p : a[1].equals("shoot") ? new Arrow(p, p.getLocation()) : new Snowball(p, p.getLocation());
                // An arrow always deals 6 here, while in the game an arrow's damage depends on its
                // speed.
                double damage = hit ? damage(p.getItemInHand()) : by instanceof Arrow ? 6 : 0;
                hurt(o, new EntityDamageByEntityEvent(by, o, hit ? DamageCause.ENTITY_ATTACK : DamageCause.PROJECTILE, damage), p.getName() + " " + a[1] + " " + o.getName());
                break;
            case "damage":
                hurt(p, new EntityDamageEvent(p, DamageCause.valueOf(a[2]), a.length > 3 ? num(a[3]) : 1), p.getName() + " damage " + a[2]);
                break;
            case "hunger":
                FoodLevelChangeEvent food = call(new FoodLevelChangeEvent(p, p.getFoodLevel() - 1));
                if (!food.isCancelled()) p.setFoodLevel(food.getFoodLevel());
                break;
            case "die":
                die(p);
                break;
            case "quit":
                p.closeInventory();
                call(new PlayerQuitEvent(p));
                players.remove(p.getName().toLowerCase());
                break;
            case "break":
                Block broken = block(a, 2);
                if (!call(new BlockBreakEvent(broken, p)).isCancelled()) broken.setType(Material.AIR);
                break;
            case "place":
                Block placed = block(a, 2);
                Material old = placed.getType();
                placed.setType(material(a[5]));
                // The held stack is not reduced here, unlike survival play, where placing a block
                // uses one from the hand.
                if (call(new BlockPlaceEvent(placed, p)).isCancelled()) placed.setType(old);
                break;
            case "inv":
                inv(p);
                break;
            case "papi":
                print("[papi] " + PlaceholderAPI.setPlaceholders(p, text));
                break;
            default:
                throw new IllegalArgumentException("No action " + a[1]);
        }
    }

    /** A click on a slot of the open inventory with put on the cursor: unless cancelled, put lands and what was there goes to the player. */
    private void click(Player p, int slot, ItemStack put) {
        Inventory top = p.open;
        if (top == null) throw new IllegalStateException(p.getName() + " has no open inventory");
        ItemStack current = top.getItem(slot);
        if (call(new InventoryClickEvent(p, top, current)).isCancelled() || current == null && put == null) return;
        top.setItem(slot, put);
        if (current != null) p.getInventory().addItem(current);
    }

    private void hurt(Player p, EntityDamageEvent e, String what) {
        if (call(e).isCancelled()) {
            print("[server] " + what + ": cancelled");
            return;
        }
        p.setLastDamage(e.getDamage());
        // The full event damage is taken here, without the armour reduction or no-damage ticks of
        // the game.
        p.setHealth(Math.max(0, p.getHealth() - e.getDamage()));
        print("[server] " + what + ": " + e.getDamage() + " damage, health " + p.getHealth());
        if (p.getHealth() <= 0) die(p);
    }

    /** Fist and other items 1, swords 4 (wood, gold) to 7 (diamond), axes 3 to 6. */
    private static double damage(ItemStack hand) {
        String n = hand == null ? "" : hand.getType().name();
        int tier = n.startsWith("DIAMOND") ? 3 : n.startsWith("IRON") ? 2 : n.startsWith("STONE") ? 1 : 0;
        return n.endsWith("_SWORD") ? 4 + tier : n.endsWith("_AXE") ? 3 + tier : 1;
    }

    /**
     * PlayerDeathEvent with the inventory as drops, its message broadcast unless set to null. If no handler changed the
     * inventory it is emptied (dropped). The player then respawns where they are with full health and food, no effects.
     */
    private void die(Player p) {
        p.closeInventory();
        PlayerInventory inv = p.getInventory();
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 0; i < 40; i++) if (inv.getItem(i) != null) drops.add(inv.getItem(i));
        int changes = inv.changes;
        p.setHealth(0);
        PlayerDeathEvent e = call(new PlayerDeathEvent(p, drops, p.getName() + " died"));
        if (e.getDeathMessage() != null && !e.getDeathMessage().isEmpty()) broadcastMessage(e.getDeathMessage());
        // Bukkit clears the inventory on death unless keepInventory is set; here it is emptied
        // only when no handler changed it.
        if (inv.changes == changes) for (int i = 0; i < 40; i++) inv.setItem(i, null);
        // Respawn happens in place with no PlayerRespawnEvent, unlike Bukkit, which fires one and
        // moves the player to a spawn point.
        for (PotionEffect effect : p.getActivePotionEffects()) p.removePotionEffect(effect.getType());
        p.setHealth(20);
        p.setFoodLevel(20);
        p.setFallDistance(0);
    }

    private void inv(Player p) {
        Location l = p.getLocation();
        PlayerInventory inv = p.getInventory();
        print("[inv] " + p.getName() + " at " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + ", health " + p.getHealth()
                + ", food " + p.getFoodLevel() + ", " + p.getGameMode() + ", flying " + p.isFlying() + ", allow flight " + p.getAllowFlight());
        for (PotionEffect e : p.getActivePotionEffects()) print("[inv] effect " + e.getType().getName() + " " + e.getAmplifier());
        print("[inv] hand " + inv.getHeldItemSlot() + ": " + (inv.getItemInHand() == null ? "empty" : inv.getItemInHand()));
        String[] armour = {"boots", "leggings", "chestplate", "helmet"};
        for (int i = 0; i < 40; i++) if (inv.getItem(i) != null) print("[inv] " + (i < 36 ? "slot " + i : armour[i - 36]) + ": " + inv.getItem(i));
        if (p.open == null) return;
        print("[inv] open \"" + ChatColor.stripColor(p.open.getTitle()) + "\", " + p.open.getSize() + " slots");
        for (int i = 0; i < p.open.getSize(); i++) if (p.open.getItem(i) != null) print("[inv] open " + i + ": " + p.open.getItem(i));
    }

    private <T extends Event> T call(T event) {
        pluginManager.callEvent(event);
        return event;
    }

    private void ticks(long n) { for (long i = 0; i < n; i++) scheduler.heartbeat(); }

    private Player player(String name) {
        Player p = getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("No player or action " + name);
        return p;
    }

    private Block block(String[] a, int i) { return new Location(world, num(a[i]), num(a[i + 1]), num(a[i + 2])).getBlock(); }

    private static double num(String s) { return Double.parseDouble(s); }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("No material " + name);
        return m;
    }

    public String getBukkitVersion() { return "1.8.8-R0.1-SNAPSHOT"; }
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase()); }

    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        for (Player p : players.values())
            if (found == null && p.getName().toLowerCase().startsWith(name.toLowerCase())
                    || found != null && found.getName().length() > p.getName().length() && p.getName().toLowerCase().startsWith(name.toLowerCase())) found = p;
        return found;
    }

    public World getWorld(String name) { return world.getName().equalsIgnoreCase(name) ? world : null; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandSender getConsoleSender() { return console; }
    public Logger getLogger() { return logger; }

    public int broadcastMessage(String message) {
        Collection<? extends Player> all = getOnlinePlayers();
        // Only online players receive it here; Bukkit also sends broadcasts to the console.
        for (Player p : all) p.sendMessage(message);
        return all.size();
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] a = line.split(" ");
        PluginCommand c = commands.get(a[0].toLowerCase());
        if (c == null) {
            // An unknown command only prints this line and returns false; Bukkit also tells the
            // sender that the command is unknown.
            print("[server] /" + line);
            return false;
        }
        try {
            c.execute(sender, a[0], Arrays.copyOfRange(a, 1, a.length));
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + a[0] + "' in plugin " + c.getPlugin().getName(), t);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        if (title.length() > 32) throw new IllegalArgumentException("Title must be between 0 and 32 characters");
        return new Inventory(size, title);
    }
}
