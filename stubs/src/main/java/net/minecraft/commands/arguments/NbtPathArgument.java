// Stand-in for Minecraft's NbtPathArgument: parses NBT paths like a.b[0].c, [{id:"x"}] and finds their tags.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;

public class NbtPathArgument implements ArgumentType<NbtPathArgument.NbtPath> {
    private static final SimpleCommandExceptionType INVALID_NODE = new SimpleCommandExceptionType(
            new LiteralMessage("Invalid NBT path element"));
    private static final DynamicCommandExceptionType NOTHING_FOUND = new DynamicCommandExceptionType(
            path -> new LiteralMessage("Found no elements matching " + path));

    @Override
    public NbtPath parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        NbtPath path = new NbtPath();
        while (reader.canRead() && reader.peek() != ' ') {
            path.nodes.add(parseNode(reader, path.nodes.isEmpty()));
            path.prefixes.add(reader.getString().substring(start, reader.getCursor()));
            if (reader.canRead() && " [{".indexOf(reader.peek()) < 0) {
                reader.expect('.');
            }
        }
        path.original = reader.getString().substring(start, reader.getCursor());
        return path;
    }

    private static BiConsumer<Tag, List<Tag>> parseNode(StringReader reader, boolean root)
            throws CommandSyntaxException {
        char c = reader.peek();
        if (c == '{') {
            if (!root) {
                throw INVALID_NODE.createWithContext(reader);
            }
            CompoundTag pattern = new TagParser(reader).m_129373_();
            return (tag, out) -> {
                if (matches(pattern, tag)) {
                    out.add(tag);
                }
            };
        }
        if (c == '[') {
            reader.skip();
            if (reader.canRead() && reader.peek() == '{') {
                CompoundTag pattern = new TagParser(reader).m_129373_();
                reader.expect(']');
                return (tag, out) -> elements(tag).stream().filter(e -> matches(pattern, e)).forEach(out::add);
            }
            if (reader.canRead() && reader.peek() == ']') {
                reader.skip();
                return (tag, out) -> out.addAll(elements(tag));
            }
            int index = reader.readInt();
            reader.expect(']');
            return (tag, out) -> {
                List<Tag> elements = elements(tag);
                int at = index < 0 ? elements.size() + index : index;
                if (at >= 0 && at < elements.size()) {
                    out.add(elements.get(at));
                }
            };
        }
        String name = StringReader.isQuotedStringStart(c) ? reader.readQuotedString() : readName(reader);
        CompoundTag pattern = reader.canRead() && reader.peek() == '{' ? new TagParser(reader).m_129373_() : null;
        return (tag, out) -> {
            Tag child = tag instanceof CompoundTag compound ? compound.m_128423_(name) : null;
            if (child != null && (pattern == null || matches(pattern, child))) {
                out.add(child);
            }
        };
    }

    private static String readName(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && " \"'[]{}.".indexOf(reader.peek()) < 0) {
            reader.skip();
        }
        if (reader.getCursor() == start) {
            throw INVALID_NODE.createWithContext(reader);
        }
        return reader.getString().substring(start, reader.getCursor());
    }

    private static List<Tag> elements(Tag tag) {
        // Only list tags have elements here, unlike Minecraft, where byte, int and long arrays can
        // be indexed as well.
        return tag instanceof ListTag list ? list : List.of();
    }

    private static boolean matches(Tag pattern, Tag tag) {
        if (pattern instanceof CompoundTag wanted) {
            return tag instanceof CompoundTag found && wanted.m_128431_().stream().allMatch(
                    key -> found.m_128423_(key) != null && matches(wanted.m_128423_(key), found.m_128423_(key)));
        }
        if (pattern instanceof ListTag wanted && !wanted.isEmpty()) {
            return tag instanceof ListTag found
                    && wanted.stream().allMatch(w -> found.stream().anyMatch(t -> matches(w, t)));
        }
        return pattern.equals(tag);
    }

    /**
     * Only reading is supported, whereas Minecraft's path can also set, insert, remove and count
     * matching tags.
     */
    public static class NbtPath {
        private final List<BiConsumer<Tag, List<Tag>>> nodes = new ArrayList<>();
        private final List<String> prefixes = new ArrayList<>();
        private String original;

        public List<Tag> m_99638_(Tag root) throws CommandSyntaxException {
            List<Tag> current = List.of(root);
            for (int i = 0; i < nodes.size(); i++) {
                List<Tag> next = new ArrayList<>();
                for (Tag tag : current) {
                    nodes.get(i).accept(tag, next);
                }
                if (next.isEmpty()) {
                    throw NOTHING_FOUND.create(prefixes.get(i));
                }
                current = next;
            }
            return current;
        }

        @Override
        public String toString() {
            return original;
        }
    }
}
