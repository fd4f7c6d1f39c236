// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
    private static final long serialVersionUID = 1L;

    public String getOwner() { return owner; }

    public boolean setOwner(String owner) {
        if (owner != null && owner.length() > 16) return false;
        this.owner = owner;
        return true;
    }

    @Override
    public SkullMeta clone() { return (SkullMeta) super.clone(); }
}
