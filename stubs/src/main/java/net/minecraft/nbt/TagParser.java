// Stand-in for Minecraft's TagParser: reads SNBT text such as {a:1b,b:[I;1,2],c:"x"} into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagParser {
    private static final SimpleCommandExceptionType TRAILING = error("Unexpected trailing data");
    private static final SimpleCommandExceptionType EXPECTED_KEY = error("Expected key");
    private static final SimpleCommandExceptionType EXPECTED_VALUE = error("Expected value");
    private static final SimpleCommandExceptionType INVALID_ARRAY = error("Invalid array type");
    private static final Dynamic2CommandExceptionType MIXED = new Dynamic2CommandExceptionType(
            (tag, into) -> new LiteralMessage("Can't insert " + tag + " into " + into));
    private static final String[] NAMES = {"End", "Byte", "Short", "Int", "Long", "Float", "Double", "Byte_Array",
        "String", "List", "Compound", "Int_Array", "Long_Array"};
    private static final Pattern NUMBER = Pattern.compile(
            "([-+]?(?:0|[1-9][0-9]*))([bsl]?)|([-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?)([fd]?)",
            Pattern.CASE_INSENSITIVE);

    private final StringReader reader;

    public TagParser(StringReader reader) {
        this.reader = reader;
    }

    private static SimpleCommandExceptionType error(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(new StringReader(text));
        CompoundTag tag = parser.m_129373_();
        parser.reader.skipWhitespace();
        if (parser.reader.canRead()) {
            throw TRAILING.createWithContext(parser.reader);
        }
        return tag;
    }

    public CompoundTag m_129373_() throws CommandSyntaxException {
        expect('{');
        reader.skipWhitespace();
        CompoundTag tag = new CompoundTag();
        while (reader.canRead() && reader.peek() != '}') {
            String key = reader.readString();
            if (key.isEmpty()) {
                throw EXPECTED_KEY.createWithContext(reader);
            }
            expect(':');
            tag.m_128365_(key, readValue());
            // If the input ends just after a comma, the loop test fails and the closing-brace
            // check raises brigadier's expected-character error. Minecraft's parser raises
            // "Expected key" at that point.
            if (!separator()) {
                break;
            }
        }
        expect('}');
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == '{') {
            return m_129373_();
        }
        if (reader.canRead() && reader.peek() == '[') {
            return readList();
        }
        if (reader.canRead() && StringReader.isQuotedStringStart(reader.peek())) {
            return StringTag.m_129297_(reader.readQuotedString());
        }
        String text = reader.readUnquotedString();
        if (text.isEmpty()) {
            throw EXPECTED_VALUE.createWithContext(reader);
        }
        Matcher m = NUMBER.matcher(text);
        try {
            if (m.matches() && m.group(1) != null) {
                return switch (m.group(2).toLowerCase()) {
                    case "b" -> ByteTag.m_128266_(Byte.parseByte(m.group(1)));
                    case "s" -> ShortTag.m_129258_(Short.parseShort(m.group(1)));
                    case "l" -> LongTag.m_128882_(Long.parseLong(m.group(1)));
                    default -> IntTag.m_128679_(Integer.parseInt(m.group(1)));
                };
            }
            if (m.matches() && m.group(4).equalsIgnoreCase("f")) {
                return FloatTag.m_128566_(Float.parseFloat(m.group(3)));
            }
            if (m.matches() && (!m.group(4).isEmpty() || m.group(3).contains("."))) {
                return DoubleTag.m_128500_(Double.parseDouble(m.group(3)));
            }
        } catch (NumberFormatException ignored) {
            // Out of range for its type: kept as a string, as Minecraft does.
        }
        boolean isTrue = text.equalsIgnoreCase("true");
        if (isTrue || text.equalsIgnoreCase("false")) {
            return ByteTag.m_128266_((byte) (isTrue ? 1 : 0));
        }
        return StringTag.m_129297_(text);
    }

    private Tag readList() throws CommandSyntaxException {
        expect('[');
        int arrayType = 0;
        if (reader.canRead(2) && reader.peek(1) == ';' && !StringReader.isQuotedStringStart(reader.peek())) {
            arrayType = switch (reader.peek()) {
                case 'B' -> 7;
                case 'I' -> 11;
                case 'L' -> 12;
                // This error does not name the letter found. Minecraft's invalid-array error
                // includes the offending letter in its message.
                default -> throw INVALID_ARRAY.createWithContext(reader);
            };
            reader.setCursor(reader.getCursor() + 2);
        }
        int elementType = arrayType == 7 ? 1 : arrayType == 11 ? 3 : 4;
        ListTag list = new ListTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            Tag tag = readValue();
            int wanted = arrayType > 0 ? elementType : list.isEmpty() ? tag.m_7060_() : list.m_7264_();
            if (tag.m_7060_() != wanted) {
                reader.setCursor(start);
                throw MIXED.createWithContext(reader, "TAG_" + NAMES[tag.m_7060_()],
                        arrayType > 0 ? "TAG_" + NAMES[arrayType] : "list of TAG_" + NAMES[wanted]);
            }
            list.add(tag);
            // If the input ends just after a comma, the closing-bracket check fails with
            // brigadier's expected-character error. Minecraft's parser raises "Expected value"
            // there.
            if (!separator()) {
                break;
            }
        }
        expect(']');
        if (arrayType == 7) {
            byte[] bytes = new byte[list.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = ((NumericTag) list.get(i)).m_7063_();
            }
            return new ByteArrayTag(bytes);
        }
        if (arrayType == 11) {
            return new IntArrayTag(list.stream().mapToInt(tag -> ((NumericTag) tag).m_7047_()).toArray());
        }
        if (arrayType == 12) {
            return new LongArrayTag(list.stream().mapToLong(tag -> ((NumericTag) tag).m_7046_()).toArray());
        }
        return list;
    }

    private boolean separator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect(c);
    }
}
