// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.command;

/** A command that a plugin declares. */
public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
