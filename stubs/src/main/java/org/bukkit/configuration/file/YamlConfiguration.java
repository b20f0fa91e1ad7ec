// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A FileConfiguration read and written as YAML by SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

	/** The file's values; a missing or unreadable file loads empty. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		// Malformed YAML throws here; Bukkit logs it and returns an empty configuration.
		Object loaded = new Yaml().load(reader);
		if (loaded instanceof Map) {
			config.root = (Map<String, Object>) loaded;
		}
		return config;
	}

	@Override
	protected void write(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, out);
		}
	}
}
