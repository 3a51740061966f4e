// Stand-in for JEI's startup: lists every item, finds the mods' @JeiPlugin classes and hands them the runtime.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

public final class JeiStarter {
    private static JeiRuntime runtime;

    private JeiStarter() {
    }

    public static IJeiRuntime start() {
        IngredientManager ingredients = new IngredientManager();
        List<ItemStack> stacks = new ArrayList<>();
        for (Item item : BuiltInRegistries.f_257033_) {
            ItemStack stack = new ItemStack(item);
            if (!stack.m_41619_()) stacks.add(stack);
        }
        ingredients.addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, stacks);
        runtime = new JeiRuntime(ingredients);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A plugin class that cannot be loaded or built, or a plugin whose onRuntimeAvailable
        // throws, ends the whole start here in this stub; JEI instead logs such a plugin error and
        // goes on with the other plugins.
        for (String name : ModLoader.annotatedClasses("Lmezz/jei/api/JeiPlugin;")) {
            try {
                IModPlugin plugin = (IModPlugin) Class.forName(name, true, loader).getConstructor().newInstance();
                plugin.onRuntimeAvailable(runtime);
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("Cannot start JEI plugin " + name, e);
            }
        }
        return runtime;
    }

    /** The running JEI, or null before start. */
    public static IJeiRuntime runtime() {
        return runtime;
    }

    public static final class JeiRuntime implements IJeiRuntime {
        private final IngredientManager ingredients;

        private JeiRuntime(IngredientManager ingredients) {
            this.ingredients = ingredients;
        }

        @Override
        public IngredientManager getIngredientManager() {
            return ingredients;
        }
    }

    public static final class IngredientManager implements IIngredientManager {
        private final Map<IIngredientType<?>, List<Object>> shown = new HashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public <V> Collection<V> getAllIngredients(IIngredientType<V> type) {
            return List.copyOf((List<V>) shown.getOrDefault(type, List.of()));
        }

        @Override
        public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
            List<Object> list = shown.computeIfAbsent(type, key -> new ArrayList<>());
            for (V ingredient : ingredients) {
                if (list.stream().noneMatch(present -> same(present, ingredient))) list.add(ingredient);
            }
        }

        @Override
        public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
            List<Object> list = shown.get(type);
            if (list != null) list.removeIf(present -> ingredients.stream().anyMatch(ingredient -> same(present, ingredient)));
        }

        private static boolean same(Object first, Object second) {
            if (first instanceof ItemStack a && second instanceof ItemStack b) return ItemStack.m_150942_(a, b);
            return first.equals(second);
        }
    }
}
