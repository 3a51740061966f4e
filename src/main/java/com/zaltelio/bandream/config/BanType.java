package com.zaltelio.bandream.config;

import java.util.Arrays;
import java.util.Optional;

/**
 * Kinds of ban rule. Each kind has a string id that byId matches ignoring case, plus a flag saying
 * whether it accepts a dimension scope. Only ENTITY sets that flag, so BanEntry.normalize forces
 * every other kind to global. An unknown id gives an empty Optional.
 */
public enum BanType {
    ITEM("item", false), ENTITY("entity", true), STRUCTURE("structure", false), ENCHANTMENT("enchantment", false),
    DIMENSION("dimension", false), EFFECT("effect", false), BLOCK("block", false), NBT("nbt", false);

    private final String id;
    private final boolean scoped;

    BanType(String id, boolean scoped) {
        this.id = id;
        this.scoped = scoped;
    }

    public String id() {
        return this.id;
    }

    public boolean supportsScope() {
        return this.scoped;
    }

    public static Optional<BanType> byId(String id) {
        return Arrays.stream(values()).filter(type -> type.id.equalsIgnoreCase(id)).findFirst();
    }
}
