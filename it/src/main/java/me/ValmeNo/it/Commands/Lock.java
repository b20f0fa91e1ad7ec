/*
 * Handles the lock command by recording the chest a player is looking at, within five blocks, in
 * Chests.yml. Each record is keyed by world name and block coordinates and holds the owner's name,
 * the coordinates, the world and a friends list. The YAML file is loaded from disk on every call,
 * changed in memory and written back, so each call starts from whatever is on disk. The checks run
 * in a fixed order: sender is a player, permission, existing entry, block type, then blocked
 * world. After the target chest is saved, at most one adjacent chest is recorded under the same
 * owner.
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

public class Lock implements CommandExecutor {
	/**
	 * Used only to read message texts and the BlockedWorlds list from the main config; each
	 * message has every & replaced by the section sign so colour codes show.
	 */
	private Main plugin;
	public Lock(Main plugin) {
		this.plugin = plugin;
	}


	/**
	 * Returns true once the command is handled, including silent refusals, so Bukkit prints no
	 * usage text in those cases; only the BlockedWorld and NotChest refusals fall through to
	 * false.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		 // Null for console or command-block senders; it is only dereferenced after the instanceof
		 // check inside the lock branch.
		 Player player = sender instanceof Player ? (Player) sender : null;
		 // The path is relative to the server's working directory, and a missing file loads as an
		 // empty configuration, so the first save writes a new file.
		 File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
			FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);


		// Compares the alias the sender typed, so any other label skips all checks and reaches the
		// final return false.
		if(label.equalsIgnoreCase("lock")) {
			// Non-player senders get no message and no entry.
			if(!(sender instanceof Player)) return true;
			if(!player.hasPermission("ValmeNo.Lock")) {
				player.sendMessage(plugin.getConfig().getString("NoPermissions").replace("&", "\u00a7"));
				return true;
			}


				// The key is world name, X, Y and Z joined by dashes, recomputed on each use from
				// the same target ray. For example, world "world" and block 10, 64, -5 give
				// "Chests.world-10-64--5", with a double dash for the negative Z. This check runs
				// before the block type check, so any block that already has an entry is refused,
				// whatever its type.
				if (fileConfig.contains("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ())) {
					player.sendMessage(plugin.getConfig().getString("AlreadyProtect").replace("&", "\u00a7"));
					return true;
				}


				// getTargetBlock with a null set counts only air as see-through and stops at five
				// blocks, so looking at nothing within range yields an air block and the NotChest
				// reply.
				if(player.getTargetBlock(null, 5).getType() == Material.CHEST) {

					// Matches the player's current world name exactly against the config list; a
					// listed world writes nothing.
					if(!plugin.getConfig().getStringList("BlockedWorlds").contains(player.getWorld().getName())) {

						// The four horizontal neighbours are read before anything is written;
						// blocks above and below are never checked.
						Material BPos1 = player.getTargetBlock(null, 5).getLocation().add(-1,0,0).getBlock().getType();
						Material BPos2 = player.getTargetBlock(null, 5).getLocation().add(1,0,0).getBlock().getType();
						Material BPos3 = player.getTargetBlock(null, 5).getLocation().add(0,0,-1).getBlock().getType();
						Material BPos4 = player.getTargetBlock(null, 5).getLocation().add(0,0,1).getBlock().getType();

						// The earlier contains check guarantees this path is new, so no existing
						// data is overwritten here.
						fileConfig.createSection("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ());

						// The owner is stored by player name, so the entry follows the name string
						// rather than the account.
						fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Owner", player.getName());
						fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".BlockX", player.getTargetBlock(null, 5).getX());
						fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".BlockY", player.getTargetBlock(null, 5).getY());
						fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".BlockZ", player.getTargetBlock(null, 5).getZ());
						fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".World", player.getEyeLocation().getBlock().getWorld().getName());

						// A fresh section has no Friends key, so this reads an empty list and
						// writes it back, leaving an explicit empty Friends list in the entry.
						List<String> friends = fileConfig.getStringList("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends");

						fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends", friends);
						// On IOException the stack trace is printed and the success message is
						// still sent, yet the in-memory change is lost when fileConfig goes out of
						// scope.
						try {
							fileConfig.save(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
						player.sendMessage(plugin.getConfig().getString("ChestLocked").replace("&", "\u00a7"));


						// Only the first neighbour that is a chest with no entry yet is recorded,
						// in the order -X, +X, -Z, +Z, and each branch returns right away. If
						// chests sit on more than one side, only one partner is locked. An entry
						// that a neighbour has already, whoever owns it, is left as it is.
						if (BPos1 == Material.CHEST && !fileConfig.contains("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() - 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ())) {
							// Records the -X neighbour; with the target at X 10 the key becomes
							// "world-9-64--5" and BlockX is 9, while Y, Z and World match the
							// target.
							fileConfig.createSection("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() - 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ());

							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() - 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Owner", player.getName());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() - 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".BlockX", player.getTargetBlock(null, 5).getX() - 1);
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() - 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".BlockY", player.getTargetBlock(null, 5).getY());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() - 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".BlockZ", player.getTargetBlock(null, 5).getZ());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() - 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".World", player.getEyeLocation().getBlock().getWorld().getName());

							// This reads and rewrites the target's Friends path, not the
							// neighbour's, so the neighbour entry gets no Friends key and the
							// target's list is stored unchanged.
							List<String> friends1 = fileConfig.getStringList("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends");

							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends", friends1);
							try {
								// The save writes the whole configuration, which includes the
								// target entry saved a moment earlier along with the new
								// neighbour.
								fileConfig.save(file);
							} catch (IOException e) {
								e.printStackTrace();
							}


							// Returning here skips the +X, -Z and +Z checks below.
							return true;
						}
						// Same steps for the +X neighbour; target X 10 gives key "world-11-64--5"
						// and BlockX 11.
						if (BPos2 == Material.CHEST && !fileConfig.contains("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() + 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ())) {
							fileConfig.createSection("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() + 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ());

							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() + 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Owner", player.getName());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() + 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".BlockX", player.getTargetBlock(null, 5).getX() + 1);
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() + 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".BlockY", player.getTargetBlock(null, 5).getY());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() + 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".BlockZ", player.getTargetBlock(null, 5).getZ());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX() + 1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".World", player.getEyeLocation().getBlock().getWorld().getName());

							List<String> friends1 = fileConfig.getStringList("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends");

							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends", friends1);
							try {
								fileConfig.save(file);
							} catch (IOException e) {
								e.printStackTrace();
							}

							return true;
						}
						// Same steps for the -Z neighbour; target Z -5 gives key "world-10-64--6"
						// and BlockZ -6.
						if (BPos3 == Material.CHEST && !fileConfig.contains("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() - 1))) {
							fileConfig.createSection("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() - 1));

							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() - 1) + ".Owner", player.getName());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() - 1) + ".BlockX", player.getTargetBlock(null, 5).getX());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() - 1) + ".BlockY", player.getTargetBlock(null, 5).getY());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() - 1) + ".BlockZ", player.getTargetBlock(null, 5).getZ() - 1);
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() - 1) + ".World", player.getEyeLocation().getBlock().getWorld().getName());

							List<String> friends1 = fileConfig.getStringList("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends");

							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends", friends1);
							try {
								fileConfig.save(file);
							} catch (IOException e) {
								e.printStackTrace();
							}

							return true;
						}
						// Same steps for the +Z neighbour, checked last; target Z -5 gives key
						// "world-10-64--4" and BlockZ -4.
						if (BPos4 == Material.CHEST && !fileConfig.contains("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() + 1))) {
							fileConfig.createSection("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() + 1));

							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() + 1) + ".Owner", player.getName());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() + 1) + ".BlockX", player.getTargetBlock(null, 5).getX());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() + 1) + ".BlockY", player.getTargetBlock(null, 5).getY());
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() + 1) + ".BlockZ", player.getTargetBlock(null, 5).getZ() + 1);
							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ() + 1) + ".World", player.getEyeLocation().getBlock().getWorld().getName());
							List<String> friends1 = fileConfig.getStringList("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends");

							fileConfig.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends", friends1);
							try {
								fileConfig.save(file);
							} catch (IOException e) {
								e.printStackTrace();
							}

							return true;
						}
						// A single chest, or one whose neighbours have entries already, is locked too.
						return true;
					}else {
						// No entry is written for a blocked world, and the player gets this
						// message plus the usage text from the false return.
						player.sendMessage(plugin.getConfig().getString("BlockedWorld").replace("&", "\u00a7"));
					}
				}else {
					// Reached for every block type other than Material.CHEST, including air when
					// nothing is within five blocks.
					player.sendMessage(plugin.getConfig().getString("NotChest").replace("&", "\u00a7"));
				}
		}
		// Reached after the BlockedWorld and NotChest refusals; the command usage from plugin.yml
		// is then shown.
		return false;
	}
}
