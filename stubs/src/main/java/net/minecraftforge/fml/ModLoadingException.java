// Stand-in for FML's ModLoadingException: a mod failed while being loaded; names the mod and the cause.
package net.minecraftforge.fml;

public class ModLoadingException extends RuntimeException {
    public ModLoadingException(String modId, String phase, Throwable cause) {
        super("Mod " + modId + " failed during " + phase + ": " + describe(cause), cause);
    }

    private static String describe(Throwable cause) {
        StringBuilder text = new StringBuilder(cause.toString());
        for (Throwable next = cause.getCause(); next != null && next != next.getCause(); next = next.getCause()) {
            text.append("; caused by ").append(next);
        }
        return text.toString();
    }
}
