// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.event.inventory;

/** The kinds of inventory the stand-in has. */
public enum InventoryType {
	CHEST, HOPPER
}
