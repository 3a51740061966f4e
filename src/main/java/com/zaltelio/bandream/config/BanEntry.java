/*
 * Holds one ban rule as a mutable record with public fields, which normalize canonicalises in
 * place. normalize parses ids and dimensions, forces a global scope for types without scope
 * support, and clears fields a type does not use. After that, sameKey can detect duplicates by
 * type, id, scope and dimension, plus path and value for NBT rules. matchesScope decides whether
 * the rule applies in a given dimension.
 */
package com.zaltelio.bandream.config;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class BanEntry {
    public BanType type = BanType.ITEM;
    public String id = "";
    public BanScope scope = BanScope.GLOBAL;
    public String dimension;
    public Boolean jeiVisible = Boolean.TRUE;
    public BanTrigger trigger = BanTrigger.INVENTORY;
    public String path;
    public String value;

    public BanEntry() {
    }

    public BanEntry(BanType type, String id, BanScope scope, String dimension) {
        this.type = type;
        this.id = id;
        this.scope = scope;
        this.dimension = dimension;
    }

    /**
     * Every field holds a String, enum or Boolean, so the copy shares no mutable state with this
     * entry.
     */
    public BanEntry copy() {
        BanEntry copy = new BanEntry(this.type, this.id, this.scope, this.dimension);
        copy.jeiVisible = this.jeiVisible;
        copy.trigger = this.trigger;
        copy.path = this.path;
        copy.value = this.value;
        return copy;
    }

    /**
     * Returns false for an unusable entry. Fields changed before the failing check, such as the
     * trimmed id, stay changed.
     */
    public boolean normalize() {
        if (this.type == null || this.id == null || this.id.isBlank()) {
            return false;
        }
        this.id = this.id.trim();
        // An NBT rule with id "*" is kept as a wildcard instead of being parsed as a resource location.
        if (this.type != BanType.NBT || !"*".equals(this.id)) {
            // A parse that yields null rejects the entry; otherwise id becomes the parsed
            // location's string form.
            ResourceLocation id = ResourceLocation.m_135820_(this.id);
            if (id == null) {
                return false;
            }
            this.id = id.toString();
        }
        if (this.scope == null) {
            this.scope = BanScope.GLOBAL;
        }
        // Only ENTITY reports scope support, so every other type ends up global with a null
        // dimension.
        if (!this.type.supportsScope()) {
            this.scope = BanScope.GLOBAL;
            this.dimension = null;
        } else if (this.scope == BanScope.DIMENSION) {
            // A dimension-scoped entry with a blank or unparsable dimension is rejected rather
            // than widened to global.
            ResourceLocation dimensionId = this.dimension == null || this.dimension.isBlank()
                    ? null : ResourceLocation.m_135820_(this.dimension);
            if (dimensionId == null) {
                return false;
            }
            this.dimension = dimensionId.toString();
        } else {
            this.dimension = null;
        }
        if (this.trigger == null) {
            this.trigger = BanTrigger.INVENTORY;
        }
        if (this.type == BanType.DIMENSION) {
            this.jeiVisible = null;
            this.trigger = BanTrigger.INVENTORY;
            this.path = null;
            this.value = null;
        } else if (this.type == BanType.BLOCK) {
            this.jeiVisible = null;
            this.trigger = null;
            this.path = null;
            this.value = null;
        } else if (this.type == BanType.NBT) {
            if (this.path == null || this.path.isBlank()) {
                return false;
            }
            this.path = this.path.trim();
            // For example "tag.display.Name" becomes "display.Name" and ".Lore" becomes "Lore",
            // while "tag." shrinks to blank and is rejected below.
            if (this.path.startsWith("tag.")) {
                this.path = this.path.substring(4);
            }
            if (this.path.startsWith(".")) {
                this.path = this.path.substring(1);
            }
            if (this.path.isBlank()) {
                return false;
            }
            // A missing value becomes "*", so the rule keys on the path alone.
            if (this.value == null || this.value.isBlank()) {
                this.value = "*";
            }
            this.jeiVisible = null;
        } else {
            this.path = null;
            this.value = null;
            if (this.type != BanType.ITEM) {
                this.jeiVisible = null;
            } else if (this.jeiVisible == null) {
                this.jeiVisible = true;
            }
        }
        // Only ITEM and NBT rules keep a trigger, so this overrides any trigger set earlier for
        // other types.
        if (this.type != BanType.ITEM && this.type != BanType.NBT) {
            this.trigger = null;
        }
        return true;
    }

    /**
     * Any scope other than DIMENSION counts as global, including a null scope on an entry not yet
     * normalized.
     */
    public boolean isGlobal() {
        return this.scope != BanScope.DIMENSION;
    }

    public boolean matchesScope(ResourceLocation currentDimension) {
        return isGlobal() || Objects.equals(this.dimension, currentDimension.toString());
    }

    public boolean matchesScope(String currentDimension) {
        return isGlobal() || Objects.equals(this.dimension, currentDimension);
    }

    /**
     * Calls id.equals directly, so this.id must be non-null, which normalize guarantees. Two NBT
     * rules for the same id but different paths or values are distinct keys.
     */
    public boolean sameKey(BanEntry other) {
        if (this.type != other.type || !this.id.equals(other.id) || this.scope != other.scope
                || !Objects.equals(this.dimension, other.dimension)) {
            return false;
        }
        if (this.type == BanType.NBT) {
            return Objects.equals(this.path, other.path) && Objects.equals(this.value, other.value);
        }
        return true;
    }

    /**
     * For example path "display.Name" with value "*" gives "display.Name=*"; non-NBT rules give an
     * empty string.
     */
    public String nbtDescription() {
        if (this.type != BanType.NBT) return "";
        return this.path + "=" + this.value;
    }
}
