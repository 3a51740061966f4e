package com.zaltelio.bandream.config;

/**
 * Trigger kinds, kept only on ITEM and NBT rules and defaulting to INVENTORY.
 */
public enum BanTrigger {
    INVENTORY,
    USE
}
