/*
 * Maps each constant to a dotted key in the ITEMS configuration and reads the value stored there
 * only when asked, so the enum holds key paths and never values. The constructor prefixes every
 * key with "Items.", and the four readers differ only in how they read that key: toString and
 * toArray pass text through Utils.translate, while toInt and toBoolean return the raw value.
 * Nothing is kept between calls. Each read goes through ConfigHandler.Configs.ITEMS.getConfig()
 * again.
 */
package com.github.teldalin.ultrahost.utils;

import com.github.teldalin.ultrahost.ConfigHandler;

import java.util.List;

/**
 * Constant names are only Java handles and the string argument selects the key, so renaming a
 * constant leaves the config untouched while editing a string changes which setting is read.
 */
public enum Items {

    //Configure Item//
    CONFIGURE_NAME("Configure.displayName"), CONFIGURE_SIZE("Configure.size"),

    //Games//
    CONFIGURE_SUMO_NAME("Configure.Sumo.displayName"), CONFIGURE_SUMO_LORE("Configure.Sumo.description"), CONFIGURE_SUMO_SLOT("Configure.Sumo.slot"), CONFIGURE_SUMO_MATERIAL("Configure.Sumo.material"), CONFIGURE_SUMO_SHORT("Configure.Sumo.short"),
    /**
     * Each game under Configure uses the same five leaf keys: displayName, description, slot,
     * material and short. The _LORE constants map to description, not to a key named lore.
     * Example: CONFIGURE_SPLEEF_SLOT reads Items.Configure.Spleef.slot.
     */
    CONFIGURE_SPLEEF_NAME("Configure.Spleef.displayName"), CONFIGURE_SPLEEF_LORE("Configure.Spleef.description"), CONFIGURE_SPLEEF_SLOT("Configure.Spleef.slot"), CONFIGURE_SPLEEF_MATERIAL("Configure.Spleef.material"), CONFIGURE_SPLEEF_SHORT("Configure.Spleef.short"),
    CONFIGURE_PARKOUR_NAME("Configure.Parkour.displayName"), CONFIGURE_PARKOUR_LORE("Configure.Parkour.description"), CONFIGURE_PARKOUR_SLOT("Configure.Parkour.slot"), CONFIGURE_PARKOUR_MATERIAL("Configure.Parkour.material"), CONFIGURE_PARKOUR_SHORT("Configure.Parkour.short"),
    CONFIGURE_OITC_NAME("Configure.OITC.displayName"), CONFIGURE_OITC_LORE("Configure.OITC.description"), CONFIGURE_OITC_SLOT("Configure.OITC.slot"), CONFIGURE_OITC_MATERIAL("Configure.OITC.material"), CONFIGURE_OITC_SHORT("Configure.OITC.short"),
    CONFIGURE_TNTTAG_NAME("Configure.TNTTAG.displayName"), CONFIGURE_TNTTAG_LORE("Configure.TNTTAG.description"), CONFIGURE_TNTTAG_SLOT("Configure.TNTTAG.slot"), CONFIGURE_TNTTAG_MATERIAL("Configure.TNTTAG.material"), CONFIGURE_TNTTAG_SHORT("Configure.TNTTAG.short"),
    CONFIGURE_FFA_NAME("Configure.FFA.displayName"), CONFIGURE_FFA_LORE("Configure.FFA.description"), CONFIGURE_FFA_SLOT("Configure.FFA.slot"), CONFIGURE_FFA_MATERIAL("Configure.FFA.material"), CONFIGURE_FFA_SHORT("Configure.FFA.short"),
    /**
     * Key segments must match the file exactly as written, so 1v1 here and in the Selector block
     * below is the literal section name, even though the Selector constants spell it OneVSOne.
     */
    CONFIGURE_1v1_NAME("Configure.1v1.displayName"), CONFIGURE_1v1_LORE("Configure.1v1.description"), CONFIGURE_1v1_SLOT("Configure.1v1.slot"), CONFIGURE_1v1_MATERIAL("Configure.1v1.material"), CONFIGURE_1v1_SHORT("Configure.1v1.short"),

    //Selector Item//
    SELECTOR_NAME("Selector.displayName"), SELECTOR_SIZE("Selector.size"), SUMO_NAME("Selector.Sumo.displayName"), SUMO_LORE("Selector.Sumo.description"), SUMO_SLOT("Selector.Sumo.slot"), SUMO_MATERIAL("Selector.Sumo.material"), SUMO_SHORT("Selector.Sumo.short"), SUMO_SPECTATOR("Selector.Sumo.spectator"), SUMO_ENABLED("Selector.Sumo.enabled"),
    /**
     * Selector games extend the Configure key set with spectator and enabled, giving seven keys
     * per game.
     */
    OITC_NAME("Selector.OITC.displayName"), OITC_LORE("Selector.OITC.description"), OITC_SLOT("Selector.OITC.slot"), OITC_MATERIAL("Selector.OITC.material"), OITC_SHORT("Selector.OITC.short"), OITC_SPECTATOR("Selector.OITC.spectator"), OITC_ENABLED("Selector.OITC.enabled"),
    /**
     * Only TNTTAG has a nested tracker section, with its own display keys plus distance, rounds
     * and enabled. TNTTAG_TRACKER_ROUND reads the plural key,
     * Items.Selector.TNTTAG.tracker.rounds.
     */
    TNTTAG_NAME("Selector.TNTTAG.displayName"), TNTTAG_LORE("Selector.TNTTAG.description"), TNTTAG_SLOT("Selector.TNTTAG.slot"), TNTTAG_MATERIAL("Selector.TNTTAG.material"), TNTTAG_SHORT("Selector.TNTTAG.short"), TNTTAG_SPECTATOR("Selector.TNTTAG.spectator"), TNTTAG_ENABLED("Selector.TNTTAG.enabled"), TNTTAG_TRACKER_NAME("Selector.TNTTAG.tracker.displayName"), TNTTAG_TRACKER_LORE("Selector.TNTTAG.tracker.description"), TNTTAG_TRACKER_SLOT("Selector.TNTTAG.tracker.slot"), TNTTAG_TRACKER_MATERIAL("Selector.TNTTAG.tracker.material"), TNTTAG_TRACKER_SHORT("Selector.TNTTAG.tracker.short"), TNTTAG_TRACKER_DISTANCE("Selector.TNTTAG.tracker.distance"), TNTTAG_TRACKER_ROUND("Selector.TNTTAG.tracker.rounds"), TNTTAG_TRACKER_ENABLED("Selector.TNTTAG.tracker.enabled"),
    SPLEEF_NAME("Selector.Spleef.displayName"), SPLEEF_LORE("Selector.Spleef.description"), SPLEEF_SLOT("Selector.Spleef.slot"), SPLEEF_MATERIAL("Selector.Spleef.material"), SPLEEF_SHORT("Selector.Spleef.short"), SPLEEF_SPECTATOR("Selector.Spleef.spectator"), SPLEEF_ENABLED("Selector.Spleef.enabled"),
    PARKOUR_NAME("Selector.Parkour.displayName"), PARKOUR_LORE("Selector.Parkour.description"), PARKOUR_SLOT("Selector.Parkour.slot"), PARKOUR_MATERIAL("Selector.Parkour.material"), PARKOUR_SHORT("Selector.Parkour.short"), PARKOUR_SPECTATOR("Selector.Parkour.spectator"), PARKOUR_ENABLED("Selector.Parkour.enabled"),
    //Selector FFA//
    FFA_NAME("Selector.FFA.displayName"), FFA_LORE("Selector.FFA.description"), FFA_SLOT("Selector.FFA.slot"), FFA_MATERIAL("Selector.FFA.material"), FFA_SHORT("Selector.FFA.short"), FFA_SPECTATOR("Selector.FFA.spectator"), FFA_ENABLED("Selector.FFA.enabled"),
    /**
     * The types submenu title uses the key name rather than the displayName used elsewhere, so
     * FFA_TYPES_NAME reads Items.Selector.FFA.types.name.
     */
    FFA_TYPES_NAME("Selector.FFA.types.name"), FFA_TYPES_SIZE("Selector.FFA.types.size"),
    /**
     * POT and GAPPLE sit under types and carry only the five display keys, with no spectator or
     * enabled flag of their own.
     */
    FFA_TYPE_POT_NAME("Selector.FFA.types.POT.displayName"), FFA_TYPE_POT_LORE("Selector.FFA.types.POT.description"), FFA_TYPE_POT_SLOT("Selector.FFA.types.POT.slot"), FFA_TYPE_POT_MATERIAL("Selector.FFA.types.POT.material"), FFA_TYPE_POT_SHORT("Selector.FFA.types.POT.short"),
    FFA_TYPE_GAPPLE_NAME("Selector.FFA.types.GAPPLE.displayName"), FFA_TYPE_GAPPLE_LORE("Selector.FFA.types.GAPPLE.description"), FFA_TYPE_GAPPLE_SLOT("Selector.FFA.types.GAPPLE.slot"), FFA_TYPE_GAPPLE_MATERIAL("Selector.FFA.types.GAPPLE.material"), FFA_TYPE_GAPPLE_SHORT("Selector.FFA.types.GAPPLE.short"),
    //Selector 1VS1//
    OneVSOne_NAME("Selector.1v1.displayName"), OneVSOne_LORE("Selector.1v1.description"), OneVSOne_SLOT("Selector.1v1.slot"), OneVSOne_MATERIAL("Selector.1v1.material"), OneVSOne_SHORT("Selector.1v1.short"), OneVSOne_SPECTATOR("Selector.1v1.spectator"), OneVSOne_ENABLED("Selector.1v1.enabled"),
    /**
     * Same types layout as FFA, under Items.Selector.1v1.types.
     */
    OneVSOne_TYPES_NAME("Selector.1v1.types.name"), OneVSOne_TYPES_SIZE("Selector.1v1.types.size"),
    OneVSOne_TYPE_POT_NAME("Selector.1v1.types.POT.displayName"), OneVSOne_TYPE_POT_LORE("Selector.1v1.types.POT.description"), OneVSOne_TYPE_POT_SLOT("Selector.1v1.types.POT.slot"), OneVSOne_TYPE_POT_MATERIAL("Selector.1v1.types.POT.material"), OneVSOne_TYPE_POT_SHORT("Selector.1v1.types.POT.short"),
    OneVSOne_TYPE_GAPPLE_NAME("Selector.1v1.types.GAPPLE.displayName"), OneVSOne_TYPE_GAPPLE_LORE("Selector.1v1.types.GAPPLE.description"), OneVSOne_TYPE_GAPPLE_SLOT("Selector.1v1.types.GAPPLE.slot"), OneVSOne_TYPE_GAPPLE_MATERIAL("Selector.1v1.types.GAPPLE.material"), OneVSOne_TYPE_GAPPLE_SHORT("Selector.1v1.types.GAPPLE.short"),
    /**
     * Selector.Spectator holds its own five display keys and also the nested GUI section on the
     * next line, so it is both a leaf group and a parent.
     */
    SPECTATOR_LEAVE_NAME("Selector.Spectator.displayName"), SPECTATOR_LEAVE_LORE("Selector.Spectator.description"), SPECTATOR_LEAVE_SLOT("Selector.Spectator.slot"), SPECTATOR_LEAVE_MATERIAL("Selector.Spectator.material"), SPECTATOR_LEAVE_SHORT("Selector.Spectator.short"),
    SPECTATOR_GUI_NAME("Selector.Spectator.GUI.displayName"), SPECTATOR_GUI_LORE("Selector.Spectator.GUI.description"), SPECTATOR_GUI_SLOT("Selector.Spectator.GUI.slot"), SPECTATOR_GUI_MATERIAL("Selector.Spectator.GUI.material"), SPECTATOR_GUI_SHORT("Selector.Spectator.GUI.short"),

    //Rewards Items//
    REWARDS_NAME("Selector.Rewards.displayName"), REWARDS_SIZE("Selector.Rewards.size"), REWARDS_PUT_NAME("Selector.Rewards.PutRewards.displayName"), REWARDS_PUT_SIZE("Selector.Rewards.PutRewards.size"),
    /**
     * Rewards keys live under Selector.Rewards even though they are grouped separately here. NONE
     * has no permission key, while ITEMS and DEFAULT each add one.
     */
    REWARDS_TYPES_NONE_NAME("Selector.Rewards.types.NONE.displayName"), REWARDS_TYPES_NONE_SLOT("Selector.Rewards.types.NONE.slot"), REWARDS_TYPES_NONE_MATERIAL("Selector.Rewards.types.NONE.material"), REWARDS_TYPES_NONE_SHORT("Selector.Rewards.types.NONE.short"), REWARDS_TYPES_NONE_DESCRIPTION("Selector.Rewards.types.NONE.description"),
    REWARDS_TYPES_ITEMS_NAME("Selector.Rewards.types.ITEMS.displayName"), REWARDS_TYPES_ITEMS_SLOT("Selector.Rewards.types.ITEMS.slot"), REWARDS_TYPES_ITEMS_MATERIAL("Selector.Rewards.types.ITEMS.material"), REWARDS_TYPES_ITEMS_SHORT("Selector.Rewards.types.ITEMS.short"), REWARDS_TYPES_ITEMS_DESCRIPTION("Selector.Rewards.types.ITEMS.description"), REWARDS_TYPES_ITEMS_PERMISSION("Selector.Rewards.types.ITEMS.permission"),
    /**
     * The semicolon after this last constant ends the list, so new entries must go before it.
     */
    REWARDS_TYPES_DEFAULT_NAME("Selector.Rewards.types.DEFAULT.displayName"), REWARDS_TYPES_DEFAULT_SLOT("Selector.Rewards.types.DEFAULT.slot"), REWARDS_TYPES_DEFAULT_MATERIAL("Selector.Rewards.types.DEFAULT.material"), REWARDS_TYPES_DEFAULT_SHORT("Selector.Rewards.types.DEFAULT.short"), REWARDS_TYPES_DEFAULT_DESCRIPTION("Selector.Rewards.types.DEFAULT.description"), REWARDS_TYPES_DEFAULT_PERMISSION("Selector.Rewards.types.DEFAULT.permission");

    /**
     * Full dotted key including the Items. prefix, fixed at construction.
     */
    private final String path;

    Items(String path) {
        // Example: CONFIGURE_SUMO_SLOT is built with Configure.Sumo.slot and stores
        // Items.Configure.Sumo.slot. The prefix is added here, so the strings above must not
        // repeat it.
        this.path = "Items." + path;
    }

    /**
     * Because toString is overridden, string concatenation or String.valueOf on a constant yields
     * the translated config text rather than the constant name; name() still gives the name.
     */
    @Override
    public String toString() {
        // Reads the text at path and returns it after Utils.translate. With Bukkit's configuration
        // API a missing key reads as null before translation.
        return Utils.translate(ConfigHandler.Configs.ITEMS.getConfig().getString(path));
    }

    public int toInt() {
        // Returns the raw number. With Bukkit's configuration API a missing or non-numeric value
        // reads as 0, so a slot or size key left out of the file gives 0 rather than an error.
        return ConfigHandler.Configs.ITEMS.getConfig().getInt(path);
    }

    public boolean toBoolean() {
        // A missing key reads as false under Bukkit's configuration API, so an absent enabled flag
        // comes back off.
        return ConfigHandler.Configs.ITEMS.getConfig().getBoolean(path);
    }

    public List<String> toArray() {
        // Reads the list at path and runs it through the list overload of Utils.translate. Bukkit
        // returns an empty list for a missing key.
        return Utils.translate(ConfigHandler.Configs.ITEMS.getConfig().getStringList(path));
    }

    public String getPath() {
        // Returns the prefixed key, e.g. Items.Selector.Sumo.enabled, for callers that need the
        // location rather than the value.
        return path;
    }
}
