// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Bukkit's ItemMeta is an interface; here one class holds name, lore and skull owner, and equals
 * compares all three.
 */
public class ItemMeta implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private List<String> lore;
    protected String owner;

    public String getDisplayName() { return name; }
    public void setDisplayName(String name) { this.name = name == null || name.isEmpty() ? null : name; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
    public boolean hasLore() { return lore != null; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemMeta)) return false;
        ItemMeta m = (ItemMeta) o;
        return Objects.equals(name, m.name) && Objects.equals(lore, m.lore) && Objects.equals(owner, m.owner);
    }

    @Override
    public int hashCode() { return Objects.hash(name, lore, owner); }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
