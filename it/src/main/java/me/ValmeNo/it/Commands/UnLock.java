/*
 * Handles the unlock command, which deletes the stored protection entry of the chest the player is
 * looking at. It also deletes the entries of chests beside it that the same player owns. It uses
 * the same Chests.yml as the friend-removal command, with keys Chests.<world>-<x>-<y>-<z>, loaded
 * fresh on every call. The checks run in this order: permission, stored entry, block type,
 * ownership. After that, all deletions are made in memory and written with a single save, followed
 * by the ChestUnLocked message.
 */
package me.ValmeNo.it.Commands;

import java.io.File;
import java.io.IOException;

import me.ValmeNo.it.Main;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class UnLock implements CommandExecutor {

	/**
	 * Used only to read message strings from the plugin's configuration.
	 */
	private Main plugin;

	public UnLock(Main plugin) {
		this.plugin = plugin;
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// p is null for the console, but the instanceof check below returns before p is used.
		Player p = sender instanceof Player ? (Player) sender : null;

		File f = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
		FileConfiguration fconfig = YamlConfiguration.loadConfiguration(f);

		if (label.equalsIgnoreCase("unlock")) {
			if (!(sender instanceof Player))
				return true;
			// Unlocking uses its own permission node, ValmeNo.UnLock, separate from the lock
			// permission.
			if (!p.hasPermission("ValmeNo.UnLock")) {
				p.sendMessage(plugin.getConfig().getString("NoPermissions").replace("&", "§")); return true;
			}
			// Here the world name is taken from the target block itself, so the key matches one
			// built from that block's coordinates.
			if (!fconfig.contains("Chests." + p.getTargetBlock(null, 5).getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ())) {
				p.sendMessage(plugin.getConfig().getString("NotLocked").replace("&", "§")); return true;
			}
			if (p.getTargetBlock(null, 5).getType() != Material.CHEST) {
				// Returning false here and for the owner check makes Bukkit also show the
				// command's usage text after the message.
				p.sendMessage(plugin.getConfig().getString("NotChest").replace("&", "§")); return false;
			}
			if (!fconfig.getString("Chests." + p.getTargetBlock(null, 5).getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Owner").equals(p.getName())) {
				p.sendMessage(plugin.getConfig().getString("NotYourChest").replace("&", "§")); return false;
			}
			    // Any chest beside the target along X or Z is taken as the other half of a double
			    // chest. Its entry is removed too when the player owns it, so no half stays locked.
			    Material bpos1 = p.getTargetBlock(null, 5).getLocation().add(-1.0D, 0.0D, 0.0D).getBlock().getType();
				Material bpos2 = p.getTargetBlock(null, 5).getLocation().add(1.0D, 0.0D, 0.0D).getBlock().getType();
				Material bpos3 = p.getTargetBlock(null, 5).getLocation().add(0.0D, 0.0D, -1.0D).getBlock().getType();
				Material bpos4 = p.getTargetBlock(null, 5).getLocation().add(0.0D, 0.0D, 1.0D).getBlock().getType();
				// Setting the neighbour's path to null removes its whole section, Owner and
				// Friends together. For a target at 10, 64, -3, the -X neighbour "world-9-64--3"
				// is removed only if its Owner is this player.
				if (bpos1 == Material.CHEST && p.getName().equals(fconfig.getString("Chests." + p.getTargetBlock(null, 5).getWorld().getName() + "-" + (p.getTargetBlock(null, 5).getX() - 1) + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Owner"))) {
					fconfig.set("Chests." + p.getTargetBlock(null, 5).getWorld().getName() + "-" + (p.getTargetBlock(null, 5).getX() - 1) + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ(), null);
				}
				if (bpos2 == Material.CHEST && p.getName().equals(fconfig.getString("Chests." + p.getTargetBlock(null, 5).getWorld().getName() + "-" + (p.getTargetBlock(null, 5).getX() + 1) + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Owner"))) {
					fconfig.set("Chests." + p.getTargetBlock(null, 5).getWorld().getName() + "-" + (p.getTargetBlock(null, 5).getX() + 1) + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ(), null);				
				}
				if (bpos3 == Material.CHEST && p.getName().equals(fconfig.getString("Chests." + p.getTargetBlock(null, 5).getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + (p.getTargetBlock(null, 5).getZ() - 1) + ".Owner"))) {
					fconfig.set("Chests." + p.getTargetBlock(null, 5).getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + (p.getTargetBlock(null, 5).getZ() - 1), null);
				}
				if (bpos4 == Material.CHEST && p.getName().equals(fconfig.getString("Chests." + p.getTargetBlock(null, 5).getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + (p.getTargetBlock(null, 5).getZ() + 1) + ".Owner"))) {
					fconfig.set("Chests." + p.getTargetBlock(null, 5).getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + (p.getTargetBlock(null, 5).getZ() + 1), null);
				}
			    // The target's own section is removed after the neighbours. The neighbour checks
			    // read only the neighbours' Owner keys, so this order does not change which
			    // entries are removed.
			    fconfig.set("Chests." + p.getTargetBlock(null, 5).getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ(), null);
				// One save writes all removals at once. If it fails, the error is printed to the
				// console and the player still gets ChestUnLocked.
				try {
					fconfig.save(f);
				} catch (IOException e) {
					e.printStackTrace();
				}
				p.sendMessage(plugin.getConfig().getString("ChestUnLocked").replace("&", "§"));
				return true;
		}

		// Reached only when the label is not unlock.
		return false;
	}

}
