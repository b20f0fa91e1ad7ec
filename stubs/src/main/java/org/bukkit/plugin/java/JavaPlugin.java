// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A plugin's main class. Its data folder is plugins/<name>; its config is config.yml there, with
 * the plugin's own config.yml as defaults.
 */
public abstract class JavaPlugin implements Plugin {
	private File dataFolder;
	private Map<String, PluginCommand> commands;
	private FileConfiguration config;

	/** Called by the server before onEnable, with the name and commands of plugin.yml. */
	public final void init(String name, Map<String, PluginCommand> commands) {
		this.dataFolder = new File("plugins", name);
		this.commands = commands;
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
			InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
			if (defaults != null) {
				config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
			}
		}
		return config;
	}

	/** Writes the config to plugins/<name>/config.yml; a failure is printed. */
	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public PluginCommand getCommand(String name) {
		// Matches the exact name, where Bukkit lowercases it first.
		return commands.get(name);
	}
}
