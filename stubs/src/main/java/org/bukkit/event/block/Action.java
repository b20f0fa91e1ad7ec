// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.event.block;

/** Which click a PlayerInteractEvent is. */
public enum Action {
	/**
	 * Bukkit also has air clicks and PHYSICAL.
	 */
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
