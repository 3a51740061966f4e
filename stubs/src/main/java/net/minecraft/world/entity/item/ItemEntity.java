// Stand-in for Minecraft's ItemEntity: a stack lying in the world, with Forge's lifespan.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int UNLIMITED = -32768;
    private ItemStack item;
    private int age;
    private int pickupDelay;
    public int lifespan = 6000;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        this.item = item;
        m_7678_(x, y, z, 0, 0);
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32045_(ItemStack item) {
        this.item = item;
    }

    public void m_32010_(int delay) {
        this.pickupDelay = delay;
    }

    /** The item no longer ages, so it never despawns. */
    public void m_149678_() {
        this.age = UNLIMITED;
    }

    public boolean m_32063_() {
        return pickupDelay > 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        if (age != UNLIMITED) age++;
        if (age >= lifespan || item.m_41619_()) m_146870_();
    }

    /** A player walks into the item: what fits goes into the inventory. */
    public void m_6123_(Player player) {
        if (m_32063_() || m_213877_()) return;
        if (player.m_150109_().m_36054_(item) && item.m_41619_()) m_146870_();
    }
}
