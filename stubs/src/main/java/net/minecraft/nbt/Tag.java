// Stand-in for Minecraft's Tag: one NBT value with its type id, SNBT text and binary form.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();

    void write(DataOutput out) throws IOException;

    default String m_7916_() {
        return toString();
    }
}
