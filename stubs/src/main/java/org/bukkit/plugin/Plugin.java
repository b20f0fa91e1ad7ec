// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.plugin;

/** A plugin the server has loaded. */
public interface Plugin {
	void onEnable();

	void onDisable();
}
