// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.event;

/** Something that happened on the server; a handler may cancel it. */
public abstract class Event {
	/**
	 * In Bukkit only Cancellable events carry this.
	 */
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
