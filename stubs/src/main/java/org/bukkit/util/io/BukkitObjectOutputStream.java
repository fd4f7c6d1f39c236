// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.ObjectOutputStream;

/** ItemStack and its meta are Serializable here, so plain Java serialization carries them. */
public class BukkitObjectOutputStream extends ObjectOutputStream {
    public BukkitObjectOutputStream(OutputStream stream) throws IOException { super(stream); }
}
