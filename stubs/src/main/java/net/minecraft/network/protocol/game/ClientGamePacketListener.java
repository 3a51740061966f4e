// Stand-in for Minecraft's ClientGamePacketListener: the packets the client receives from the server.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * Minecraft's listener takes packet objects; these methods get the decoded fields instead.
 */
public interface ClientGamePacketListener {
    void systemMessage(Component message, boolean actionBar);

    void itemReceived(ItemStack stack);

    void openMenu(MenuType<?> type, int containerId, Component title, byte[] extraData);

    void setSlot(int containerId, int slot, ItemStack stack);

    void setData(int containerId, int index, int value);

    void closeMenu(int containerId);

    void customPayload(ResourceLocation channel, byte[] data);
}
