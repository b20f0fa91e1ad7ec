/*
 * Checks what enabling the plugin leaves behind: all four commands answer, the config.yml on disk
 * holds every top-level key of the bundled one, and Chests.yml holds a Chests section.
 */
package me.ValmeNo.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

class MainTest {

	@Test
	void enableWritesTheConfigAndChestsAndRegistersTheCommands() throws Exception {
		// Carol has no permissions; even the friend commands without a name get the permission
		// reply, so that check comes first.
		String out = Console.run(null, """
				join carol
				carol /lock
				carol /unlock
				carol /chestaddfriend
				carol /chestremovefriend
				""");

		assertEquals("[carol] §cYou do not have permission to do that.\n".repeat(4), out);
		Map<String, Object> defaults = new Yaml().load(new InputStreamReader(
				Main.class.getClassLoader().getResourceAsStream("config.yml"), StandardCharsets.UTF_8));
		FileConfiguration written = YamlConfiguration.loadConfiguration(new File("plugins/ValmeNo/config.yml"));
		// Only top-level keys are compared, not nested values.
		defaults.keySet().forEach(key -> assertTrue(written.contains(key), key));
		// The section exists although no chest was locked.
		assertTrue(Console.chests().contains("Chests"));
	}
}
