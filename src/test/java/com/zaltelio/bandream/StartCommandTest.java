/*
 * Starts the server's main class in a new JVM twice on the same temporary folder, feeding commands
 * through standard input. This shows that a ban made in the first run is saved to bans.json and
 * listed by the second. Each run must exit with status 0, and its standard output is returned for
 * the chat assertions.
 */
package com.zaltelio.bandream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The README's start command, run twice on one game folder. */
class StartCommandTest {
    @TempDir
    Path gameDir;

    private String start(String input) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
        // Copies any -javaagent options of this JVM, so the child runs with the same agents.
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(arg -> arg.startsWith("-javaagent:")).forEach(command::add);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", gameDir.toString()));
        // Standard error is discarded, so only standard output needs to be read.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin ends the input. readAllBytes then blocks until the child closes its
        // standard output, and a nonzero exit fails with that output as the message.
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    @Test
    void rulesSurviveARestart() throws Exception {
        String first = start("bbban\nbbban ban effect minecraft:speed\n");
        assertTrue(first.contains("[chat] ==== Ban Dream /bbban ===="), first);
        assertTrue(first.contains("[chat] 已封禁: minecraft:speed | 范围=全局"), first);
        // Path.resolve also accepts the / inside the rest of the string on Windows.
        assertTrue(Files.readString(gameDir.resolve("config" + File.separator + "bandream/bans.json")).contains("minecraft:speed"));
        String second = start("bbban list effect\n");
        assertTrue(second.contains("[chat] minecraft:speed | 范围=全局"), second);
    }
}
