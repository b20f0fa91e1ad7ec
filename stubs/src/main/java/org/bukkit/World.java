// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;

/** A named world whose blocks are AIR until they are set. */
public class World {
	private final String name;
	private final Map<String, Block> blocks = new LinkedHashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
	}

	/** Every block that has been looked at or set, AIR ones included. */
	public Collection<Block> getBlocks() {
		return blocks.values();
	}
}
