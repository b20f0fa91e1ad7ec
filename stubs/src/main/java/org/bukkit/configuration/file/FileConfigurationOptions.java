// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.configuration.file;

/** How a FileConfiguration is saved. */
public class FileConfigurationOptions {
	private boolean copyDefaults;

	public boolean copyDefaults() {
		return copyDefaults;
	}

	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	/** Kept for the plugin's call; the stand-in writes no header comments. */
	public FileConfigurationOptions copyHeader(boolean value) {
		return this;
	}
}
