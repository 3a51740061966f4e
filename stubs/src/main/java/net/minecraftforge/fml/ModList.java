// Stand-in for FML's ModList: the ids of the loaded mods.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> modIds = new CopyOnWriteArraySet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    /**
     * The id set can be replaced or grown here, whereas FML's list stays fixed after loading.
     */
    void reset(Set<String> hosted) {
        modIds.clear();
        modIds.addAll(hosted);
    }

    boolean add(String modId) {
        return modIds.add(modId);
    }
}
