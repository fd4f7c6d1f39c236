// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final ItemMeta EMPTY = new ItemMeta();
    private final Material type;
    private int amount;
    /**
     * Fixed here; Bukkit has setDurability.
     */
    private final short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }
    public ItemStack(Material type, int amount, short durability) { this.type = type; this.amount = amount; this.durability = durability; }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }

    public ItemMeta getItemMeta() { return meta != null ? meta.clone() : type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta(); }

    /**
     * Always true and keeps any meta; Bukkit returns false when the meta does not suit the item
     * type.
     */
    public boolean setItemMeta(ItemMeta m) {
        meta = m == null ? null : m.clone();
        return true;
    }

    public boolean hasItemMeta() { return meta != null && !meta.equals(EMPTY); }

    public boolean isSimilar(ItemStack o) {
        return o != null && type == o.type && durability == o.durability && Objects.equals(meta == null ? EMPTY : meta, o.meta == null ? EMPTY : o.meta);
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack && amount == ((ItemStack) o).amount && isSimilar((ItemStack) o); }

    @Override
    public int hashCode() { return Objects.hash(type, amount, durability); }

    /**
     * Text differs from Bukkit's ItemStack{...} form, showing stripped name, lore and skull owner.
     */
    @Override
    public String toString() {
        ItemMeta m = getItemMeta();
        String owner = m instanceof SkullMeta ? ((SkullMeta) m).getOwner() : null;
        return type + (durability != 0 ? ":" + durability : "") + " x" + amount
                + (m.getDisplayName() != null ? " \"" + ChatColor.stripColor(m.getDisplayName()) + "\"" : "")
                + (m.getLore() != null ? " lore: " + ChatColor.stripColor(String.join(" | ", m.getLore())) : "") + (owner != null ? " owner: " + owner : "");
    }

    @Override
    public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount, durability);
        c.meta = meta == null ? null : meta.clone();
        return c;
    }
}
