// Stand-in for Minecraft's NumericTag: the common base of the six immutable number tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    private final Number value;

    NumericTag(Number value) {
        this.value = value;
    }

    /**
     * For float and double tags these narrowings truncate toward zero, so -1.5 gives -1.
     * Minecraft's float and double tags floor first and give -2.
     */
    public long m_7046_() {
        return value.longValue();
    }

    public int m_7047_() {
        return value.intValue();
    }

    public short m_7053_() {
        return value.shortValue();
    }

    public byte m_7063_() {
        return value.byteValue();
    }

    public double m_7061_() {
        return value.doubleValue();
    }

    public float m_7057_() {
        return value.floatValue();
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (m_7060_()) {
            case 1 -> out.writeByte(m_7063_());
            case 2 -> out.writeShort(m_7053_());
            case 3 -> out.writeInt(m_7047_());
            case 4 -> out.writeLong(m_7046_());
            case 5 -> out.writeFloat(m_7057_());
            default -> out.writeDouble(m_7061_());
        }
    }

    @Override
    public String toString() {
        return value + " bs Lfd".substring(m_7060_(), m_7060_() + 1).trim();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && value.equals(((NumericTag) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
