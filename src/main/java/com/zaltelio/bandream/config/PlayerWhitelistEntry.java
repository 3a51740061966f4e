/*
 * A whitelist record identified by a player name, a UUID string, or both. normalize trims the name
 * and rewrites the UUID in canonical form, rejecting an unparsable UUID and a record with neither
 * field. matchesKey and sameIdentity check UUIDs first and compare names ignoring case.
 */
package com.zaltelio.bandream.config;

import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

public final class PlayerWhitelistEntry {
    public String name;
    public String uuid;

    public PlayerWhitelistEntry() {
    }

    public PlayerWhitelistEntry(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid == null ? null : uuid.toString();
    }

    public boolean normalize() {
        if (this.name != null) {
            this.name = this.name.trim();
        }
        if (this.uuid != null) {
            try {
                // UUID.toString prints lowercase hex, so an uppercase UUID in the record is stored
                // in lowercase.
                this.uuid = UUID.fromString(this.uuid.trim()).toString();
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return (this.name != null && !this.name.isBlank()) || this.uuid != null;
    }

    public boolean matchesKey(String value) {
        String clean = value.trim();
        // The argument may be either a UUID or a name. The UUID comparison ignores case, so an
        // uppercase UUID still matches.
        if (this.uuid != null && this.uuid.equalsIgnoreCase(clean)) {
            return true;
        }
        return this.name != null && this.name.equalsIgnoreCase(clean);
    }

    public boolean sameIdentity(PlayerWhitelistEntry other) {
        // When both records have UUIDs the names are ignored, so one name with two different UUIDs
        // gives two identities.
        if (this.uuid != null && other.uuid != null) {
            return this.uuid.equals(other.uuid);
        }
        return this.name != null && other.name != null && this.name.equalsIgnoreCase(other.name);
    }

    /**
     * Lowercasing with Locale.ROOT keeps the key the same under any default locale; a missing name
     * gives an empty key.
     */
    public String nameKey() {
        return this.name == null ? "" : this.name.toLowerCase(Locale.ROOT);
    }

    public String display() {
        if (this.name != null && this.uuid != null) {
            return this.name + " (" + this.uuid + ")";
        }
        if (this.name != null) {
            return this.name;
        }
        // "unknown" appears only when both fields are null, which normalize would have rejected.
        return Objects.requireNonNullElse(this.uuid, "unknown");
    }
}
