// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.inventory;

import java.util.Arrays;

/** Slots 0-35 are the contents (0-8 the hotbar), 36-39 the armour: boots, leggings, chestplate, helmet. */
public class PlayerInventory extends Inventory {
    private int held;

    public PlayerInventory() { super(40, 36, "container.inventory"); }

    public ItemStack[] getArmorContents() { return Arrays.copyOfRange(items, 36, 40); }

    public void setArmorContents(ItemStack[] armor) {
        for (int i = 0; i < 4; i++) setItem(36 + i, armor == null || i >= armor.length ? null : armor[i]);
    }

    public void setHelmet(ItemStack helmet) { setItem(39, helmet); }
    public int getHeldItemSlot() { return held; }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        held = slot;
    }

    public ItemStack getItemInHand() { return items[held]; }
    public void setItemInHand(ItemStack item) { setItem(held, item); }
}
