// Stand-in for Minecraft's Component: chat text (literal or translated) with style, plus its JSON form.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;
import net.minecraft.ChatFormatting;

public interface Component extends Message {
    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    class Serializer {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
        private static final String[] DECORATIONS = {"obfuscated", "bold", "strikethrough", "underlined", "italic"};

        public static String m_130703_(Component component) {
            return GSON.toJson(toTree(component));
        }

        public static MutableComponent m_130701_(String json) {
            if (json == null || json.isBlank()) {
                return null;
            }
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : fromTree(element);
        }

        private static JsonElement toTree(Component component) {
            MutableComponent c = component instanceof MutableComponent m ? m : component.m_6881_();
            JsonObject json = new JsonObject();
            if (c.key == null) {
                json.addProperty("text", c.text);
            } else {
                json.addProperty("translate", c.key);
                if (c.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : c.args) {
                        with.add(arg instanceof Component part ? toTree(part) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    json.add("with", with);
                }
            }
            if (c.color != null) {
                json.addProperty("color", c.color.getName());
            }
            c.formats.forEach(format -> json.addProperty(DECORATIONS[format.ordinal() - 16], true));
            if (!c.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                c.siblings.forEach(sibling -> extra.add(toTree(sibling)));
                json.add("extra", extra);
            }
            return json;
        }

        private static MutableComponent fromTree(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return m_237113_(element.getAsString());
            }
            if (element.isJsonArray() && !element.getAsJsonArray().isEmpty()) {
                JsonArray parts = element.getAsJsonArray();
                MutableComponent first = fromTree(parts.get(0));
                for (int i = 1; i < parts.size(); i++) {
                    first.m_7220_(fromTree(parts.get(i)));
                }
                return first;
            }
            JsonObject json = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            MutableComponent c;
            // Only text and translate objects are read; a JSON object of another kind, such as
            // keybind, score, selector or nbt, throws here, while Minecraft's serializer builds
            // those components.
            if (json.has("text")) {
                c = m_237113_(json.get("text").getAsString());
            } else if (json.has("translate")) {
                JsonArray with = json.has("with") ? json.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    MutableComponent arg = fromTree(with.get(i));
                    boolean plain = arg.key == null && arg.color == null && arg.formats.isEmpty()
                            && arg.siblings.isEmpty();
                    args[i] = plain ? arg.text : arg;
                }
                c = m_237110_(json.get("translate").getAsString(), args);
            } else {
                throw new JsonParseException("Don't know how to turn " + element + " into a Component");
            }
            // Colors are looked up by ChatFormatting name only, and click or hover events,
            // insertion and font are neither read nor written here; Minecraft keeps those too and
            // also accepts hex colors.
            c.color = json.has("color") ? ChatFormatting.getByName(json.get("color").getAsString()) : null;
            for (int i = 0; i < DECORATIONS.length; i++) {
                if (json.has(DECORATIONS[i]) && json.get(DECORATIONS[i]).getAsBoolean()) {
                    c.formats.add(ChatFormatting.values()[16 + i]);
                }
            }
            if (json.has("extra")) {
                json.getAsJsonArray("extra").forEach(part -> c.m_7220_(fromTree(part)));
            }
            return c;
        }
    }
}
