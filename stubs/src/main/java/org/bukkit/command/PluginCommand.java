// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.command;

/** A command from plugin.yml, with its usage and the executor the plugin sets. */
public class PluginCommand extends Command {
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when it returns false the sender gets the usage, if there is one. */
	public void execute(CommandSender sender, String label, String[] args) {
		// An unset executor throws here; Bukkit falls back to the plugin.
		if (!executor.onCommand(sender, this, label, args) && usage != null) {
			sender.sendMessage(usage.replace("<command>", label));
		}
	}
}
