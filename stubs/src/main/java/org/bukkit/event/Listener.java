// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.event;

/** A class whose @EventHandler methods get events. */
public interface Listener {
}
