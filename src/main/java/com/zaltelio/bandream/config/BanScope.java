package com.zaltelio.bandream.config;

/**
 * Where a rule applies: everywhere, or only in the dimension stored on the entry.
 */
public enum BanScope {
    GLOBAL,
    DIMENSION
}
