// Stand-in for Minecraft's GameProfileCache: names and ids of players seen, kept in usercache.json.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Path file;
    private final Map<String, GameProfile> byName = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        try {
            if (Files.isRegularFile(file)) {
                for (JsonElement element : new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonArray.class)) {
                    JsonObject entry = element.getAsJsonObject();
                    m_10991_(new GameProfile(UUID.fromString(entry.get("uuid").getAsString()), entry.get("name").getAsString()));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void m_10991_(GameProfile profile) {
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }

    /**
     * A name not in the cache gives empty in this stub, while Minecraft can also look it up
     * through its profile service.
     */
    public Optional<GameProfile> m_10996_(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }

    public void m_11006_() {
        JsonArray array = new JsonArray();
        for (GameProfile profile : byName.values()) {
            JsonObject entry = new JsonObject();
            // Entries here carry no expiresOn field, unlike Minecraft's usercache.json.
            entry.addProperty("name", profile.getName());
            entry.addProperty("uuid", profile.getId().toString());
            array.add(entry);
        }
        try {
            Files.writeString(file, array.toString(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
