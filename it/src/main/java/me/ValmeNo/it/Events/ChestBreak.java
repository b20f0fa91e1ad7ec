/*
 * Protects chests by keeping a record of each locked chest in plugins/ValmeNo/Chests.yml, keyed by
 * world name and block coordinates, and enforcing it from five event handlers. Placing a chest
 * creates the record when enabled and merges friend lists from locked chests beside it. When the
 * owner breaks the chest the record is deleted. Breaking by anyone else, or right-clicking by
 * anyone who is neither owner nor friend, is cancelled with a message. Explosions and
 * chest-to-hopper moves are stopped for recorded chests when the matching config flags are set.
 * Every handler reloads the file and saves each change at once, so nothing is held in memory
 * between events.
 */
package me.ValmeNo.it.Events;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.ValmeNo.it.Main;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Listener that must be registered with the plugin's event system for any of its handlers to run.
 */
public class ChestBreak implements Listener {
	/**
	 * Used only for getConfig, which supplies the NotYourChest and ChestLocked messages and the
	 * BlockOnPlace, BlockExplosions and BlockHoppers flags.
	 */
	private Main plugin;
	public ChestBreak(Main plugin) {
		this.plugin = plugin;
	}
	/**
	 * Only the recorded owner may break a locked chest; names on the Friends list are not checked
	 * here, so friends are refused too.
	 */
	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		Player player = e.getPlayer();
		Block block = e.getBlock();
		// Keys take the form Chests.<world>-<x>-<y>-<z>; a block at 10, 64, -5 in world "world"
		// gives Chests.world-10-64--5, because the minus sign follows the separator hyphen.
		if (fileConfig.contains("Chests." + block.getWorld().getName() +
				"-" + block.getX() +
				"-" + block.getY() +
				"-" + block.getZ())) {
			if (fileConfig.getString("Chests." + block.getWorld().getName() +
					"-" + block.getX() +
					"-" + block.getY() +
					"-" + block.getZ() + ".Owner").equals(player.getName())) {
				// Clears any cancellation set by a handler that ran earlier, so the owner's break
				// goes through.
				e.setCancelled(false);
				// Setting the section to null deletes the whole entry, including Owner and
				// Friends, so the spot is unprotected from then on.
				fileConfig.set("Chests." + block.getWorld().getName() +
						"-" + block.getX() + 
						"-" + block.getY() +
						"-" + block.getZ(), null);
				try {
					fileConfig.save(file);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} else {
				// Messages use & for colour codes, and replacing it with the section sign turns
				// them into Minecraft formatting.
				player.sendMessage(plugin.getConfig().getString("NotYourChest").replace("&", "§"));
				e.setCancelled(true);
			}
		}
	}
	
	/**
	 * Protects access rather than breaking: right-clicks by anyone who is neither owner nor friend
	 * are cancelled. Left-clicks pass through untouched, because breaking is handled by onBreak.
	 */
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		Player player = e.getPlayer();
		Block block = e.getClickedBlock();
		// There is no clicked block when the player clicks air, and the key below needs the
		// block's coordinates.
		if (block == null) {
			return;
		}
		if (fileConfig.contains("Chests." + block.getWorld().getName() +
				"-" + block.getX() +
				"-" + block.getY() +
				"-" + block.getZ())) {
			// Access is allowed when the player is either the Owner or named in Friends; a player
			// who is neither reaches the refusal branch.
			if (!fileConfig.getString("Chests." + block.getWorld().getName() +
					"-" + block.getX() +
					"-" + block.getY() +
					"-" + block.getZ() + ".Owner").equals(player.getName()) &&
					!fileConfig.getStringList("Chests." + block.getWorld().getName() +
							"-" + block.getX() +
							"-" + block.getY() +
							"-" + block.getZ() + ".Friends").contains(e.getPlayer().getName())) {
					if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
						player.sendMessage(plugin.getConfig().getString("NotYourChest").replace("&", "§"));
						e.setCancelled(true);
				}
					} else {
						// For the owner or a friend, a right-click that an earlier handler
						// cancelled is forced through again.
						if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
							e.setCancelled(false);
					}
			}
		}
	}
	/**
	 * Protection is created only when BlockOnPlace is true, the block placed is a plain CHEST and
	 * the placement was not cancelled.
	 */
	@EventHandler
	public void onChestPlace(BlockPlaceEvent e) {
		// Runs before the file is read, so placements that another handler already cancelled and
		// blocks other than CHEST cost no disk access.
		if (e.isCancelled() || e.getBlock().getType() != Material.CHEST) {
			return;
		}
		File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		// A chest placed beside a chest that another player locked would join it as a double chest
		// and open its contents to the placer, so that placement is refused.
		for (int[] side : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
			// The offsets check the four blocks at the same height that differ by one in x or z. A
			// chest placed at 5, 64, 5 looks up 4-64-5, 6-64-5, 5-64-4 and 5-64-6.
			String owner = fileConfig.getString("Chests." + e.getBlock().getWorld().getName() +
					"-" + (e.getBlock().getX() + side[0]) +
					"-" + e.getBlock().getY() +
					"-" + (e.getBlock().getZ() + side[1]) + ".Owner");
			// A neighbour with no Owner, or one owned by the placer, does not block placement.
			// This check runs even when BlockOnPlace is false.
			if (owner != null && !owner.equals(e.getPlayer().getName())) {
				e.getPlayer().sendMessage(plugin.getConfig().getString("NotYourChest").replace("&", "§"));
				e.setCancelled(true);
				return;
			}
		}
		// Without this flag, placing a chest creates no record, and it stays unprotected.
		if (plugin.getConfig().getBoolean("BlockOnPlace")) {
			// BlockX, BlockY, BlockZ and World repeat the coordinates that the key already holds,
			// as separate fields inside the entry.
			fileConfig.createSection("Chests." + e.getPlayer().getWorld().getName() +
					"-" + e.getBlock().getLocation().getBlockX() +
					"-" + e.getBlock().getLocation().getBlockY() +
					"-" + e.getBlock().getLocation().getBlockZ());
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() +
					"-" + e.getBlock().getLocation().getBlockX() +
					"-" + e.getBlock().getLocation().getBlockY() +
					"-" + e.getBlock().getLocation().getBlockZ() + ".Owner", e.getPlayer().getName());
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() +
					"-" + e.getBlock().getLocation().getBlockX() +
					"-" + e.getBlock().getLocation().getBlockY() +
					"-" + e.getBlock().getLocation().getBlockZ() + ".BlockX", e.getBlock().getLocation().getBlockX());
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() +
					"-" + e.getBlock().getLocation().getBlockX() +
					"-" + e.getBlock().getLocation().getBlockY() +
					"-" + e.getBlock().getLocation().getBlockZ() + ".BlockY", e.getBlock().getLocation().getBlockY());
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() +
					"-" + e.getBlock().getLocation().getBlockX() +
					"-" + e.getBlock().getLocation().getBlockY() +
					"-" + e.getBlock().getLocation().getBlockZ() + ".BlockZ", e.getBlock().getLocation().getBlockZ());
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() +
					"-" + e.getBlock().getLocation().getBlockX() +
					"-" + e.getBlock().getLocation().getBlockY() +
					"-" + e.getBlock().getLocation().getBlockZ() + ".World", e.getPlayer().getWorld().getName());
			// getStringList returns an empty list when the path is missing, so this writes an
			// empty Friends list if none existed.
			List<String> list1 = fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
					"-" + e.getBlock().getLocation().getBlockX() +
					"-" + e.getBlock().getLocation().getBlockY() +
					"-" + e.getBlock().getLocation().getBlockZ() + ".Friends");
			
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() +
					"-" + e.getBlock().getLocation().getBlockX() +
					"-" + e.getBlock().getLocation().getBlockY() +
					"-" + e.getBlock().getLocation().getBlockZ() + ".Friends", list1);
			
			// The new record is written before the neighbour merge, and each merge that changes
			// Friends saves the file again.
			try {
				fileConfig.save(file);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Sent after the save; a failed save only prints a stack trace, so the message appears
			// whether or not the write succeeded.
			e.getPlayer().sendMessage(plugin.getConfig().getString("ChestLocked").replace("&", "§"));
			// Copy the friends of a protected neighbouring chest (double chest) onto the new one
			if (fileConfig.contains("Chests." + e.getPlayer().getWorld().getName() +
					"-" + (e.getBlock().getLocation().getBlockX() - 1) +
					"-" + (e.getBlock().getLocation().getBlockY()) +
					"-" + e.getBlock().getLocation().getBlockZ())) {
				if (!fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
					"-" + (e.getBlock().getLocation().getBlockX() - 1) +
					"-" + (e.getBlock().getLocation().getBlockY()) +
					"-" + e.getBlock().getLocation().getBlockZ() + ".Friends").isEmpty()) {
					// The list starts from the new chest's current Friends, which holds names
					// added by any earlier neighbour in this pass.
					List<String> list = fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
							"-" + e.getBlock().getLocation().getBlockX() +
							"-" + e.getBlock().getLocation().getBlockY() +
							"-" + e.getBlock().getLocation().getBlockZ() + ".Friends");
					// Names are appended without checking for repeats. If the neighbour at x-1
					// lists [A, B] and the one at z+1 lists [B], the new chest ends with [A, B,
					// B].
					for (int I = 0; I < fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
							"-" + (e.getBlock().getLocation().getBlockX() - 1) +
							"-" + (e.getBlock().getLocation().getBlockY()) +
							"-" + e.getBlock().getLocation().getBlockZ() + ".Friends").size(); I++) {
						list.add(fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
								"-" + (e.getBlock().getLocation().getBlockX() - 1) +
								"-" + (e.getBlock().getLocation().getBlockY()) +
								"-" + e.getBlock().getLocation().getBlockZ() + ".Friends").get(I));
					}
					fileConfig.set("Chests." + e.getPlayer().getWorld().getName() +
							"-" + e.getBlock().getLocation().getBlockX() +
							"-" + e.getBlock().getLocation().getBlockY() +
							"-" + e.getBlock().getLocation().getBlockZ() + ".Friends", list);
					try {
						fileConfig.save(file);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			// Same merge as above, reading from the chest at x+1.
			if (fileConfig.contains("Chests." + e.getPlayer().getWorld().getName() +
					"-" + (e.getBlock().getLocation().getBlockX() + 1) +
					"-" + (e.getBlock().getLocation().getBlockY()) +
					"-" + e.getBlock().getLocation().getBlockZ())) {
				if (!fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
					"-" + (e.getBlock().getLocation().getBlockX() + 1) +
					"-" + (e.getBlock().getLocation().getBlockY()) +
					"-" + e.getBlock().getLocation().getBlockZ() + ".Friends").isEmpty()) {
					List<String> list = fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
							"-" + e.getBlock().getLocation().getBlockX() +
							"-" + e.getBlock().getLocation().getBlockY() +
							"-" + e.getBlock().getLocation().getBlockZ() + ".Friends");
					for (int I = 0; I < fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
							"-" + (e.getBlock().getLocation().getBlockX() + 1) +
							"-" + (e.getBlock().getLocation().getBlockY()) +
							"-" + e.getBlock().getLocation().getBlockZ() + ".Friends").size(); I++) {
						list.add(fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
								"-" + (e.getBlock().getLocation().getBlockX() + 1) +
								"-" + (e.getBlock().getLocation().getBlockY()) +
								"-" + e.getBlock().getLocation().getBlockZ() + ".Friends").get(I));
					}
					fileConfig.set("Chests." + e.getPlayer().getWorld().getName() +
							"-" + e.getBlock().getLocation().getBlockX() +
							"-" + e.getBlock().getLocation().getBlockY() +
							"-" + e.getBlock().getLocation().getBlockZ() + ".Friends", list);
					try {
						fileConfig.save(file);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			
			// Same merge, reading from the chest at z-1.
			if (fileConfig.contains("Chests." + e.getPlayer().getWorld().getName() +
					"-" + (e.getBlock().getLocation().getBlockX()) +
					"-" + (e.getBlock().getLocation().getBlockY()) +
					"-" + (e.getBlock().getLocation().getBlockZ() - 1))) {
				if (!fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
					"-" + (e.getBlock().getLocation().getBlockX()) +
					"-" + (e.getBlock().getLocation().getBlockY()) +
					"-" + (e.getBlock().getLocation().getBlockZ() - 1) + ".Friends").isEmpty()) {
					List<String> list = fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
							"-" + e.getBlock().getLocation().getBlockX() +
							"-" + e.getBlock().getLocation().getBlockY() +
							"-" + e.getBlock().getLocation().getBlockZ() + ".Friends");
					for (int I = 0; I < fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
							"-" + (e.getBlock().getLocation().getBlockX()) +
							"-" + (e.getBlock().getLocation().getBlockY()) +
							"-" + (e.getBlock().getLocation().getBlockZ() - 1) + ".Friends").size(); I++) {
						list.add(fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
								"-" + (e.getBlock().getLocation().getBlockX()) +
								"-" + (e.getBlock().getLocation().getBlockY()) +
								"-" + (e.getBlock().getLocation().getBlockZ() - 1) + ".Friends").get(I));
					}
					fileConfig.set("Chests." + e.getPlayer().getWorld().getName() +
							"-" + e.getBlock().getLocation().getBlockX() +
							"-" + e.getBlock().getLocation().getBlockY() +
							"-" + e.getBlock().getLocation().getBlockZ() + ".Friends", list);
					try {
						fileConfig.save(file);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			// Same merge, reading from the chest at z+1; by this point the list may already hold
			// names from up to three other neighbours.
			if (fileConfig.contains("Chests." + e.getPlayer().getWorld().getName() +
					"-" + (e.getBlock().getLocation().getBlockX()) +
					"-" + (e.getBlock().getLocation().getBlockY()) +
					"-" + (e.getBlock().getLocation().getBlockZ() + 1))) {
				if (!fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
					"-" + (e.getBlock().getLocation().getBlockX()) +
					"-" + (e.getBlock().getLocation().getBlockY()) +
					"-" + (e.getBlock().getLocation().getBlockZ() + 1) + ".Friends").isEmpty()) {
					List<String> list = fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
							"-" + e.getBlock().getLocation().getBlockX() +
							"-" + e.getBlock().getLocation().getBlockY() +
							"-" + e.getBlock().getLocation().getBlockZ() + ".Friends");
					for (int I = 0; I < fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
							"-" + (e.getBlock().getLocation().getBlockX()) +
							"-" + (e.getBlock().getLocation().getBlockY()) +
							"-" + (e.getBlock().getLocation().getBlockZ() + 1) + ".Friends").size(); I++) {
						list.add(fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() +
								"-" + (e.getBlock().getLocation().getBlockX()) +
								"-" + (e.getBlock().getLocation().getBlockY()) +
								"-" + (e.getBlock().getLocation().getBlockZ() + 1) + ".Friends").get(I));
					}
					fileConfig.set("Chests." + e.getPlayer().getWorld().getName() +
							"-" + e.getBlock().getLocation().getBlockX() +
							"-" + e.getBlock().getLocation().getBlockY() +
							"-" + e.getBlock().getLocation().getBlockZ() + ".Friends", list);
					try {
						fileConfig.save(file);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Only blocks of type CHEST with a record are spared, and only when BlockExplosions is true;
	 * every other block in the blast is left in the list.
	 */
	@EventHandler
	public void onExplosion(EntityExplodeEvent e) {
		File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		// Looping over a copy lets the code remove from the event's live block list without
		// breaking the iteration.
		for (Block block : new ArrayList<>(e.blockList())) {
		    if (block.getType() == Material.CHEST &&
		    		fileConfig.contains("Chests." + block.getWorld().getName() + 
		    				"-" + block.getX() + 
		    				"-" + block.getY() +
		    				"-" + block.getZ()) &&
		    		plugin.getConfig().getBoolean("BlockExplosions")) {
				// Blocks removed from this list are neither destroyed nor dropped by the
				// explosion.
				e.blockList().remove(block);
		    }
		}
	}

	/**
	 * Only moves from a chest-type inventory into a hopper are examined; other inventory transfers
	 * are never cancelled here.
	 */
	@EventHandler
	public void hopper(InventoryMoveItemEvent e) {
		if (e.getSource().getType() == InventoryType.CHEST &&
				e.getDestination().getType() == InventoryType.HOPPER) {
			File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
			FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
			// The protected chest sits directly above the hopper
			if (fileConfig.contains("Chests." + e.getDestination().getLocation().getWorld().getName() +
					"-" + e.getDestination().getLocation().getBlockX() +
					"-" + (e.
							getDestination().getLocation().getBlockY() + 1) +
					"-" + e.getDestination().getLocation().getBlockZ())) {
				// A recorded chest above the hopper is still drained unless BlockHoppers is true.
				if (plugin.getConfig().getBoolean("BlockHoppers")) {
					e.setCancelled(true);
				}
			}
		}
	}
}
