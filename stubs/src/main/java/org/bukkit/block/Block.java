// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** One block of a world; its world keeps one instance a position. */
public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;
	private Material type = Material.AIR;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		// No physics update, unlike Bukkit's setType.
		this.type = type;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}
}
