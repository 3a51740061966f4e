// Stand-in for Minecraft's NbtIo: binary NBT (big-endian, named root compound) with optional gzip.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    public static CompoundTag m_128937_(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return m_128939_(in);
        }
    }

    public static CompoundTag m_128939_(InputStream in) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return m_128928_(data);
        }
    }

    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            m_128947_(tag, out);
        }
    }

    public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
            m_128941_(tag, data);
        }
    }

    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag m_128928_(DataInput in) throws IOException {
        if (in.readByte() != 10) {
            throw new IOException("Root tag must be a named compound tag");
        }
        in.readUTF();
        return (CompoundTag) read(10, in, 0);
    }

    private static Tag read(int type, DataInput in, int depth) throws IOException {
        // Exceeding the depth gives an IOException in this stub. Minecraft's reader fails here
        // with an unchecked exception instead.
        if (depth > 512) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        switch (type) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 2: return ShortTag.m_129258_(in.readShort());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9:
                int elementType = in.readByte();
                // An empty list read here reports element type 0, whatever type byte was stored,
                // because this list only learns a type from its first element. Minecraft's reader
                // keeps the stored type for an empty list.
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(read(elementType, in, depth + 1));
                }
                return list;
            case 10:
                CompoundTag compound = new CompoundTag();
                for (int child = in.readByte(); child != 0; child = in.readByte()) {
                    compound.m_128365_(in.readUTF(), read(child, in, depth + 1));
                }
                return compound;
            case 7, 11, 12:
                int length = in.readInt();
                if (length < 0) {
                    throw new IOException("Negative array length in NBT: " + length);
                }
                if (type == 7) {
                    byte[] bytes = new byte[length];
                    in.readFully(bytes);
                    return new ByteArrayTag(bytes);
                }
                long[] values = new long[length];
                for (int i = 0; i < length; i++) {
                    values[i] = type == 11 ? in.readInt() : in.readLong();
                }
                return type == 11 ? new IntArrayTag(Arrays.stream(values).mapToInt(v -> (int) v).toArray())
                        : new LongArrayTag(values);
            default:
                throw new IOException("Invalid tag id: " + type);
        }
    }
}
