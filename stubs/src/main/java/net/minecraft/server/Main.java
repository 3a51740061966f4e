// Stand-in for Minecraft's server Main: the start command. Opens a game folder, loads the mods, logs in one
// operator and runs each line of standard input as that player's command, printing what the player is shown.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import standin.Host;

public final class Main {
    private Main() {
    }

    /** Arguments: the game folder (default "run"), then the stand-in mods to load beside the mod: jei, curios. */
    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        Host host = Host.start(gameDir, System.out::println, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        host.login("Operator", 4);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            host.command(line.trim());
            host.tick(20);
        }
        host.stop();
        System.out.println("Saved " + gameDir.toAbsolutePath().normalize() + " and stopped.");
    }
}
