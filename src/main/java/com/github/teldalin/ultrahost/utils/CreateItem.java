/*
 * Builds one ItemStack step by step. The constructor makes the stack and takes its meta, setName
 * and addLore change that meta and translate & colour codes, and create or createHead writes the
 * meta back and returns the stack.
 */
package com.github.teldalin.ultrahost.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class CreateItem {

    private final ItemStack itemStack;
    private final ItemMeta itemMeta;

    public CreateItem(Material material, int amount, int damage) {
        // Damage is cast to short, so values above 32767 wrap; for example, 40000 becomes -25536.
        itemStack = new ItemStack(material, amount, (short)damage);
        itemMeta = itemStack.getItemMeta();
    }

    public CreateItem setName(String displayName) {
        // Colour codes are translated first, then < and > become « and ». The lore methods use the
        // opposite order, which gives the same text because neither step touches the other's
        // characters.
        itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName).replace("<","«").replace(">","»"));
        return this;
    }

    public CreateItem addLore(List<String> strings) {
        List<String> loreArray = new ArrayList<>();
        for (String loreBit : strings) {
            loreArray.add(ChatColor.translateAlternateColorCodes('&', loreBit.replace("<","«").replace(">","»")));
        }
        // Lore is replaced, not appended: a second addLore call discards the lines set by the
        // first.
        itemMeta.setLore(loreArray);
        return this;
    }

    public CreateItem addLore(String... strings) {
        List<String> loreArray = new ArrayList<>();
        for (String loreBit : strings) {
            loreArray.add(ChatColor.translateAlternateColorCodes('&', loreBit.replace("<","«").replace(">","»")));
        }
        itemMeta.setLore(loreArray);
        return this;
    }

    public ItemStack createHead(Player player) {
        // The builder's own meta is used, so the name and lore set before carry over. The cast
        // requires the stack to be a skull.
        SkullMeta skullMeta = (SkullMeta) itemMeta;
        skullMeta.setOwner(player.getName());
        skullMeta.setDisplayName(itemMeta.getDisplayName());
        itemStack.setItemMeta(skullMeta);
        return itemStack;
    }

    public ItemStack create() {
        itemStack.setItemMeta(itemMeta);
        // Returns the builder's own stack, so calling create again returns the same object.
        return itemStack;
    }
}
