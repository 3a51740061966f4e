/*
 * Holds a synced set of item ids to hide in JEI and applies only the difference from what was last
 * pushed. Newly listed items are hidden and items no longer listed are added back.
 * acceptHiddenItems can run before JEI has a runtime; refresh then does nothing until
 * onRuntimeAvailable stores the runtime and calls refresh itself. JEI's ingredient manager is
 * reached by reflection.
 */
package com.zaltelio.bandream.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

@JeiPlugin
public final class BanDreamJeiPlugin implements IModPlugin {
    private static final ResourceLocation UID = new ResourceLocation("bandream", "jei");
    /**
     * Written by acceptHiddenItems and read by snapshotHidden; both hold its monitor.
     */
    private static final Set<ResourceLocation> HIDDEN = new LinkedHashSet<>();

    private static IJeiRuntime runtime;
    /**
     * The set last pushed to JEI; it starts empty, so the first refresh only hides items.
     */
    private static Set<ResourceLocation> applied = Set.of();

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        refresh();
    }

    public static void acceptHiddenItems(List<String> ids) {
        synchronized (HIDDEN) {
            // Replaces the whole set; duplicates collapse, and values for which m_135820_ returns
            // null are skipped.
            HIDDEN.clear();
            for (String value : ids) {
                ResourceLocation id = ResourceLocation.m_135820_(value);
                if (id != null) HIDDEN.add(id);
            }
        }
    }

    public static void refresh() {
        if (runtime == null) {
            return;
        }

        // Example: applied is {a,b} and current is {b,c}, so c is hidden, a is shown again and
        // applied becomes {b,c}. applied is updated before the JEI calls, so a failed call is not
        // retried on the next refresh.
        Set<ResourceLocation> current = snapshotHidden();
        Set<ResourceLocation> toHide = new LinkedHashSet<>(current);
        toHide.removeAll(applied);
        Set<ResourceLocation> toShow = new LinkedHashSet<>(applied);
        toShow.removeAll(current);
        applied = current;

        applyStacks(toHide, true);
        applyStacks(toShow, false);
    }

    private static void applyStacks(Set<ResourceLocation> ids, boolean hide) {
        if (ids.isEmpty()) {
            return;
        }
        List<ItemStack> stacks = new ArrayList<>();
        for (ResourceLocation id : ids) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(id);
            // Ids that resolve to null or to Items.f_41852_ are left out.
            if (item != null && item != Items.f_41852_) stacks.add(new ItemStack(item));
        }
        if (stacks.isEmpty()) {
            return;
        }

        // If any reflective step fails, the whole batch is dropped.
        try {
            Object ingredientManager = runtime.getClass().getMethod("getIngredientManager").invoke(runtime);
            Class<?> vanillaTypes = Class.forName("mezz.jei.api.constants.VanillaTypes");
            Object itemStackType = vanillaTypes.getField("ITEM_STACK").get(null);

            String methodName = hide ? "removeIngredientsAtRuntime" : "addIngredientsAtRuntime";
            Method method = ingredientManager.getClass().getMethod(methodName,
                    Class.forName("mezz.jei.api.ingredients.IIngredientType"),
                    Collection.class);
            method.invoke(ingredientManager, itemStackType, stacks);
        } catch (ReflectiveOperationException ignored) {
            // Reflection failures leave JEI's ingredient list unchanged.
        }
    }

    private static Set<ResourceLocation> snapshotHidden() {
        synchronized (HIDDEN) {
            return Set.copyOf(HIDDEN);
        }
    }
}
