// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/** An item about to move from one inventory to another, as a hopper pulls it. */
public class InventoryMoveItemEvent extends Event {
	private final Inventory source;
	private final Inventory destination;

	public InventoryMoveItemEvent(Inventory source, Inventory destination) {
		this.source = source;
		this.destination = destination;
	}

	public Inventory getSource() {
		return source;
	}

	public Inventory getDestination() {
		return destination;
	}
}
