// Stand-in for Curios itself: each player's ring and necklace slots, and the change events posted on player ticks.
package top.theillusivec4.curios;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosStandIn {
    private static final Map<UUID, CuriosHandler> HANDLERS = new ConcurrentHashMap<>();
    private static boolean listening;

    private CuriosStandIn() {
    }

    /** Starts a session: no player has curio slots yet, and player ticks look for changed slots. */
    public static void enable() {
        HANDLERS.clear();
        if (!listening) MinecraftForge.EVENT_BUS.addListener(CuriosStandIn::onPlayerTick);
        listening = true;
    }

    /** A player's curio slots, made on first use and kept for the session; null for other entities. */
    public static CuriosHandler handler(LivingEntity entity) {
        if (!(entity instanceof Player player)) return null;
        // Slots are keyed by UUID for the whole session, so a new Player object with the same UUID
        // gets the old handler, whose events still name the first player, whereas Curios keeps
        // slots on each entity.
        return HANDLERS.computeIfAbsent(player.m_20148_(), id -> new CuriosHandler(player));
    }

    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_) {
            handler(event.player).getCurios().values().forEach(ICurioStacksHandler::update);
        }
    }

    public static final class CuriosHandler implements ICuriosItemHandler {
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        private CuriosHandler(Player player) {
            // The slot groups are fixed here: two ring slots with cosmetic slots and one necklace
            // slot without, where Curios builds groups from its slot types.
            curios.put("ring", new StacksHandler(player, 2, true));
            curios.put("necklace", new StacksHandler(player, 1, false));
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return curios;
        }
    }

    public static final class StacksHandler implements ICurioStacksHandler {
        private final Player player;
        private final DynamicStackHandler stacks;
        private final DynamicStackHandler cosmetics;

        private StacksHandler(Player player, int size, boolean cosmetic) {
            this.player = player;
            this.stacks = new DynamicStackHandler(size);
            this.cosmetics = cosmetic ? new DynamicStackHandler(size) : null;
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }

        @Override
        public boolean hasCosmetic() {
            return cosmetics != null;
        }

        @Override
        public IDynamicStackHandler getCosmeticStacks() {
            return cosmetics;
        }

        /** Announces the slots changed since the last update: one CurioChangeEvent per slot. */
        @Override
        public void update() {
            announce(stacks);
            if (cosmetics != null) announce(cosmetics);
        }

        private void announce(DynamicStackHandler handler) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack now = handler.getStackInSlot(slot);
                ItemStack before = handler.seen.get(slot);
                if (ItemStack.m_41728_(before, now)) continue;
                handler.seen.set(slot, now.m_41777_());
                // The posted event carries only the player, while Curios' CurioChangeEvent also
                // gives the slot identifier, index and the stacks before and after.
                MinecraftForge.EVENT_BUS.post(new CurioChangeEvent(player));
            }
        }
    }

    public static final class DynamicStackHandler implements IDynamicStackHandler {
        private final NonNullList<ItemStack> stacks;
        private final NonNullList<ItemStack> seen;

        private DynamicStackHandler(int size) {
            this.stacks = NonNullList.m_122780_(size, ItemStack.f_41583_);
            this.seen = NonNullList.m_122780_(size, ItemStack.f_41583_);
        }

        @Override
        public int getSlots() {
            return stacks.size();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks.get(slot);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            stacks.set(slot, stack);
        }
    }
}
