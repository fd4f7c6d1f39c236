// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit;

public enum ChatColor {
    /**
     * Eight colours only; Bukkit's ChatColor also has the rest and the formatting codes.
     */
    AQUA('b'), BLUE('9'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), WHITE('f'), YELLOW('e');

    public static final char COLOR_CHAR = '\u00A7';
    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "" + COLOR_CHAR + code; }

    public static String translateAlternateColorCodes(char alt, String text) {
        char[] b = text.toCharArray();
        for (int i = 0; i < b.length - 1; i++)
            if (b[i] == alt && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) > -1) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        return new String(b);
    }

    public static String stripColor(String s) { return s == null ? null : s.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]", ""); }
}
