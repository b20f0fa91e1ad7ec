// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.command;

import org.bukkit.Server;

/** Whoever types a command. */
public interface CommandSender {
	void sendMessage(String message);

	Server getServer();
}
