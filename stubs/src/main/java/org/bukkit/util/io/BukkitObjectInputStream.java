// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/** ItemStack and its meta are Serializable here, so plain Java serialization carries them. */
public class BukkitObjectInputStream extends ObjectInputStream {
    public BukkitObjectInputStream(InputStream stream) throws IOException { super(stream); }
}
