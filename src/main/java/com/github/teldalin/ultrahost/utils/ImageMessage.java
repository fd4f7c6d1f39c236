package com.github.teldalin.ultrahost.utils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * A picture drawn in chat: one line per image row, each pixel a character in the nearest chat
 * colour, with text lines set beside the rows.
 */
public class ImageMessage {

    /**
     * RGB of the chat colours, indexed by their code 0-f.
     */
    private static final int[] COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private final List<String> lines = new ArrayList<>();

    /**
     * The image is scaled to height rows and a width in proportion. With images false no rows are
     * drawn, so only the text lines are sent.
     */
    public ImageMessage(BufferedImage image, int height, char imgChar, boolean images) {
        if (!images) return;
        int width = image.getWidth() * height / image.getHeight();
        for (int y = 0; y < height; y++) {
            StringBuilder line = new StringBuilder();
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x * image.getWidth() / width, y * image.getHeight() / height);
                // Transparent pixels are left blank.
                if ((rgb >>> 24) < 128) {
                    line.append(' ');
                    continue;
                }
                int closest = 0;
                int closestDistance = Integer.MAX_VALUE;
                for (int i = 0; i < COLORS.length; i++) {
                    int r = (rgb >> 16 & 0xFF) - (COLORS[i] >> 16 & 0xFF);
                    int g = (rgb >> 8 & 0xFF) - (COLORS[i] >> 8 & 0xFF);
                    int b = (rgb & 0xFF) - (COLORS[i] & 0xFF);
                    if (r * r + g * g + b * b < closestDistance) {
                        closestDistance = r * r + g * g + b * b;
                        closest = i;
                    }
                }
                line.append(ChatColor.COLOR_CHAR).append(Integer.toHexString(closest)).append(imgChar);
            }
            lines.add(line.toString());
        }
    }

    /**
     * Puts text line i beside row index + i. Lines past the last row are added below it.
     */
    public void appendTextToLines(int index, List<String> text) {
        for (int i = 0; i < text.size(); i++) {
            if (index + i < lines.size()) lines.set(index + i, lines.get(index + i) + " " + text.get(i));
            else lines.add(text.get(i));
        }
    }

    /**
     * Sends the lines to every online player.
     */
    public void sendToAll() {
        Bukkit.getOnlinePlayers().forEach(this::sendToPlayer);
    }

    public void sendToPlayer(Player player) {
        lines.forEach(player::sendMessage);
    }
}
