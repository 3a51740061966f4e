// Stand-in for Curios' ICurioStacksHandler: one slot group, with its optional cosmetic slots.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    boolean hasCosmetic();

    IDynamicStackHandler getCosmeticStacks();

    void update();
}
