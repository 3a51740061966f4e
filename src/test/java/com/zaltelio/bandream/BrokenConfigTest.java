/*
 * Writes a truncated bans.json and then starts the host, expecting a ModLoadingException whose
 * message names that path. No @BeforeAll start runs in this class, so the broken file is in place
 * before the first load.
 */
package com.zaltelio.bandream;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.ModLoadingException;

import org.junit.jupiter.api.Test;

class BrokenConfigTest extends HostTest {
    @Test
    void brokenRulesFileFailsSetupNamingIt() throws Exception {
        Path config = gameDir.resolve("config/bandream/bans.json");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "{\"bans\": [");
        ModLoadingException failure = assertThrows(ModLoadingException.class, HostTest::start);
        assertTrue(failure.getMessage().contains("Failed to load Ban Dream rules from " + config), failure.getMessage());
    }
}
