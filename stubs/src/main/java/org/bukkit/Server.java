// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/** The players online and the plugin manager; standin.StandInServer runs it. */
public class Server {
	private final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();

	/**
	 * Exact names only; Bukkit also matches prefixes.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase(Locale.ROOT));
	}

	public void addPlayer(Player player) {
		players.put(player.getName().toLowerCase(Locale.ROOT), player);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
