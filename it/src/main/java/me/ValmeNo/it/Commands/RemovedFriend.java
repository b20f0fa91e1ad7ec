/*
 * Handles the chestremovefriend command, which takes one player name off the friend list of the
 * chest the sender is looking at, and off the lists of chests beside it that the sender also owns.
 * Protection data is read from a YAML file that is loaded again on every call and is keyed as
 * Chests.<world>-<x>-<y>-<z>. Each edit is saved back straight away. The checks run in a fixed
 * order: stored entry, block type, owner, target online, then name in list. The first one that
 * fails sends a message from the plugin config and ends the command.
 */
package me.ValmeNo.it.Commands;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.ValmeNo.it.Main;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class RemovedFriend implements CommandExecutor {

	/**
	 * Used only to read message strings from the plugin's configuration, with & turned into the
	 * colour prefix.
	 */
	private Main plugin;

	public RemovedFriend(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Returns true for every handled case, including non-player senders, which are ignored
	 * silently. Returns false when the label does not match or when two or more arguments are
	 * given, which lets Bukkit show the usage text.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player))
			return true;
		Player p = (Player) sender;

		// The path is relative to the server's working directory, and UnLock opens the same file,
		// so both commands see the same entries.
		File f = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
		// A missing file loads as an empty configuration, so every lookup below finds nothing and
		// the player gets ChestNotProtect.
		FileConfiguration fconfig = YamlConfiguration.loadConfiguration(f);

		if (label.equalsIgnoreCase("chestremovefriend")) {
			// With no name given, the player gets either NoPermissions or CommandError, with
			// %command% filled by the usage text.
			if (args.length == 0) {
				if (!(sender instanceof Player))
					return true;
				if (!p.hasPermission("ValmeNo.Lock")) {
					p.sendMessage(plugin.getConfig().getString("NoPermissions").replace("&", "§")); return true;
				}
			        p.sendMessage(plugin.getConfig().getString("CommandError").replace("&", "§").replace("%command%","/chestremovefriend <player>")); return true;
			}
			if (args.length == 1) {
				// The key is built from the first non-air block within five blocks of the player's
				// view. For example, a chest at 10, 64, -3 in world "world" gives
				// "Chests.world-10-64--3"; a negative coordinate gives a double dash.
				if (!fconfig.contains("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ())) {
					p.sendMessage(plugin.getConfig().getString("ChestNotProtect").replace("&", "§").replace("%player%", args[0])); return true;
				}
				// This runs after the stored-entry check, so a stored spot that no longer holds a
				// chest reports NotChest.
				if (p.getTargetBlock(null, 5).getType() != Material.CHEST) {
					p.sendMessage(plugin.getConfig().getString("NotChest").replace("&", "§")); return true;
				}
				// The entry is known to exist here, and its Owner must equal the player's name
				// exactly, case included.
				if (!fconfig.getString("Chests." + p.getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Owner").equals(p.getName())) {
					p.sendMessage(plugin.getConfig().getString("NotYourChest").replace("&", "§").replace("%player%", args[0])); return true;
				}
				// The name to remove must belong to a player who is online at the moment.
				if (sender.getServer().getPlayer(args[0]) == null) {
						p.sendMessage(plugin.getConfig().getString("PlayerNotOnline").replace("&", "§").replace("%player%", args[0])); return true;
				}
				    // The contains check is case-sensitive, so the name must match the stored
				    // spelling exactly.
				    if (!fconfig.getStringList("Chests." + p.getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Friends").contains(args[0])) {
						p.sendMessage(plugin.getConfig().getString("NotInList").replace("&", "§").replace("%player%", args[0])); return true;
				    }
					p.sendMessage(plugin.getConfig().getString("RemovedFriend").replace("&", "§").replace("%player%", args[0]));
					
					// List.remove(Object) drops only the first match. For example, [Anna, Ben,
					// Anna] minus Anna becomes [Ben, Anna], and that list is written back under
					// the same key.
					List<String> list = fconfig.getStringList("Chests." + p.getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Friends");
					list.remove(args[0]);
					fconfig.set("Chests." + p.getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Friends", list);
					// A failed save is only printed to the console; the player has already been
					// told the friend was removed.
					try {
						fconfig.save(f);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// A double chest is two chest blocks side by side along X or Z. The four
					// horizontal neighbours are checked so that each half that the player owns
					// gets the same removal.
					Material bpos1 = p.getTargetBlock(null, 5).getLocation().add(-1.0D, 0.0D, 0.0D).getBlock().getType();
					Material bpos2 = p.getTargetBlock(null, 5).getLocation().add(1.0D, 0.0D, 0.0D).getBlock().getType();
					Material bpos3 = p.getTargetBlock(null, 5).getLocation().add(0.0D, 0.0D, -1.0D).getBlock().getType();
					Material bpos4 = p.getTargetBlock(null, 5).getLocation().add(0.0D, 0.0D, 1.0D).getBlock().getType();
					// Each neighbour key shifts X or Z by one. For the chest at 10, 64, -3, the -X
					// neighbour is "world-9-64--3". If that spot has no entry, getString gives
					// null, equals is false, and the neighbour is skipped.
					if (bpos1 == Material.CHEST && p.getName().equals(fconfig.getString("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + (p.getTargetBlock(null, 5).getX() - 1) + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Owner"))) {
						List<String> list1 = fconfig.getStringList("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + (p.getTargetBlock(null, 5).getX() - 1) + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Friends");
						// If the neighbour's list lacks the name, it is left unchanged but still
						// written back and saved.
						list1.remove(args[0]);
						fconfig.set("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + (p.getTargetBlock(null, 5).getX() - 1) + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Friends", list1);
						try {
							// Each neighbour edit saves the whole file again, so one command can
							// write it up to five times.
							fconfig.save(f);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (bpos2 == Material.CHEST && p.getName().equals(fconfig.getString("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + (p.getTargetBlock(null, 5).getX() + 1) + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Owner"))) {
						List<String> list1 = fconfig.getStringList("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + (p.getTargetBlock(null, 5).getX() + 1) + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Friends");
						list1.remove(args[0]);
						fconfig.set("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + (p.getTargetBlock(null, 5).getX() + 1) + "-" + p.getTargetBlock(null, 5).getY() + "-" + p.getTargetBlock(null, 5).getZ() + ".Friends", list1);
						try {
							fconfig.save(f);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (bpos3 == Material.CHEST && p.getName().equals(fconfig.getString("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + (p.getTargetBlock(null, 5).getZ() - 1) + ".Owner"))) {
						List<String> list1 = fconfig.getStringList("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + (p.getTargetBlock(null, 5).getZ() - 1) + ".Friends");
						list1.remove(args[0]);
						fconfig.set("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + (p.getTargetBlock(null, 5).getZ() - 1) + ".Friends", list1);
						try {
							fconfig.save(f);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (bpos4 == Material.CHEST && p.getName().equals(fconfig.getString("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + (p.getTargetBlock(null, 5).getZ() + 1) + ".Owner"))) {
						List<String> list1 = fconfig.getStringList("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + (p.getTargetBlock(null, 5).getZ() + 1) + ".Friends");
						list1.remove(args[0]);
						fconfig.set("Chests." + p.getEyeLocation().getBlock().getWorld().getName() + "-" + p.getTargetBlock(null, 5).getX() + "-" + p.getTargetBlock(null, 5).getY() + "-" + (p.getTargetBlock(null, 5).getZ() + 1) + ".Friends", list1);
						try {
							fconfig.save(f);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Returned only after the target and any matching neighbours have been
					// handled.
					return true;
			}
		}

		return false;
	}

}
