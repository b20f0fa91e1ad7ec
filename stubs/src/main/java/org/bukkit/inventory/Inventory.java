// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.inventory;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;

/** The inventory of a container block. */
public class Inventory {
	private final InventoryType type;
	private final Location location;

	public Inventory(InventoryType type, Location location) {
		this.type = type;
		this.location = location;
	}

	public InventoryType getType() {
		return type;
	}

	public Location getLocation() {
		return location;
	}
}
