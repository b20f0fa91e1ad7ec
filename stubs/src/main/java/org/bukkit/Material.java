// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit;

/** The block types that the plugin and the stand-in console use. */
public enum Material {
	AIR, STONE, CHEST, HOPPER
}
