// Stand-in for Curios' CuriosApi: reaches a player's curio slots.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.CuriosStandIn;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Looks up an entity's curio handler, empty when none exists.
 */
public final class CuriosApi {
    private CuriosApi() {
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        ICuriosItemHandler handler = CuriosStandIn.handler(entity);
        return handler == null ? LazyOptional.empty() : LazyOptional.of(() -> handler);
    }
}
