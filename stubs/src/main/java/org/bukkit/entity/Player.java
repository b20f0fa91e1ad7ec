// Stand-in for the Bukkit API (stubs/, named in the README): not the real library.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

/** A player on the stand-in server; what it is told is printed as "[name] message". */
public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final Set<String> permissions;
	private World world;
	private double[] eye;
	private double[] direction;

	public Player(Server server, String name, Set<String> permissions, World world) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
		teleport(world, 0.5, 1.62, 0.5, 0, 0, 1);
	}

	/** Puts the eye at x, y, z of the world, looking along dx, dy, dz. */
	public void teleport(World world, double x, double y, double z, double dx, double dy, double dz) {
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		this.world = world;
		this.eye = new double[] {x, y, z};
		this.direction = new double[] {dx / length, dy / length, dz / length};
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	@Override
	public Server getServer() {
		return server;
	}

	public boolean hasPermission(String permission) {
		// Only the names given at join count; Bukkit also grants ops and permission defaults.
		return permissions.contains(permission);
	}

	public Location getEyeLocation() {
		return new Location(world, eye[0], eye[1], eye[2]);
	}

	public World getWorld() {
		return world;
	}

	/**
	 * The first block that is not AIR along the view within maxDistance blocks, else the block at
	 * maxDistance. Only AIR is see-through: the plugin passes null for transparent.
	 */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		Block block = null;
		for (int step = 0; step <= maxDistance * 100; step++) {
			double t = step / 100.0;
			block = getEyeLocation().add(direction[0] * t, direction[1] * t, direction[2] * t).getBlock();
			if (block.getType() != Material.AIR) {
				return block;
			}
		}
		return block;
	}
}
