// Stand-in for JEI's IJeiRuntime: JEI's running state handed to plugins.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
