// Stand-in for Minecraft's Entity: identity, position, level and Forge's dimension travel.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    public int f_19797_;
    public float f_19789_;
    private boolean removed;
    private boolean shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Component m_5446_() {
        return type.m_20676_();
    }

    public void m_146870_() {
        removed = true;
        if (level instanceof ServerLevel serverLevel) serverLevel.removeEntity(this);
    }

    public boolean m_213877_() {
        return removed;
    }

    /** Nothing in the stand-in hurts entities, so invulnerability has nothing to guard. */
    public void m_20331_(boolean invulnerable) {
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * In this stub tick only counts age, while Minecraft's also moves the entity and updates its
     * state.
     */
    public void tick() {
        f_19797_++;
    }

    /** Travel through a portal: Forge asks first, then the entity moves to the destination's spawn. */
    public Entity changeDimension(ServerLevel destination) {
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.m_46472_()))) return null;
        if (level instanceof ServerLevel from) from.removeEntity(this);
        level = destination;
        m_7678_(destination.m_220360_().m_123341_() + 0.5, destination.m_220360_().m_123342_(), destination.m_220360_().m_123343_() + 0.5, yRot, xRot);
        destination.m_7967_(this);
        // This stub returns the same entity, whereas Minecraft returns a new copy in the
        // destination and removes this one.
        return this;
    }
}
