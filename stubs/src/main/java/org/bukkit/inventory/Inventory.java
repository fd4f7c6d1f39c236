// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import org.bukkit.Material;

/**
 * Bukkit's Inventory is an interface; this class keeps items in a plain array and counts slot
 * changes in changes.
 */
public class Inventory {
    protected final ItemStack[] items;
    private final int size;
    private final String title;
    /** Counts every change of a slot. */
    public int changes;

    public Inventory(int size, String title) { this(size, size, title); }

    protected Inventory(int slots, int size, String title) { items = new ItemStack[slots]; this.size = size; this.title = title; }

    public int getSize() { return size; }
    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
        changes++;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int k = 0; k < add.length; k++) {
            ItemStack it = add[k].clone();
            int max = it.getType().getMaxStackSize();
            for (int i = 0; i < size && it.getAmount() > 0; i++) {
                ItemStack s = items[i];
                int n = s == null ? 0 : Math.min(max - s.getAmount(), it.getAmount());
                if (n > 0 && s.isSimilar(it)) {
                    s.setAmount(s.getAmount() + n);
                    it.setAmount(it.getAmount() - n);
                    changes++;
                }
            }
            for (int i = 0; i < size && it.getAmount() > 0; i++)
                if (items[i] == null) {
                    int n = Math.min(max, it.getAmount());
                    ItemStack s = it.clone();
                    s.setAmount(n);
                    setItem(i, s);
                    it.setAmount(it.getAmount() - n);
                }
            if (it.getAmount() > 0) left.put(k, it);
        }
        return left;
    }

    public boolean contains(ItemStack item) {
        for (int i = 0; i < size; i++) if (item != null && item.equals(items[i])) return true;
        return false;
    }

    public void clear() { for (int i = 0; i < size; i++) setItem(i, null); }

    public ItemStack[] getContents() { return Arrays.copyOf(items, size); }

    public void setContents(ItemStack[] contents) {
        if (contents.length > size) throw new IllegalArgumentException("Invalid inventory size; expected " + size + " or less");
        for (int i = 0; i < size; i++) setItem(i, i < contents.length ? contents[i] : null);
    }
}
