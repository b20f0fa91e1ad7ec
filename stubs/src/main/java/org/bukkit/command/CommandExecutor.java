// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.command;

/** Runs a command; false makes the sender get the command's usage. */
public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
