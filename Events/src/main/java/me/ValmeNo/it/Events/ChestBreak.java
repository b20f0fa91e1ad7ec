/*
 * Enforces chest locks for a Bukkit server, keeping one record per locked chest in
 * plugins/ValmeNo/Chests.yml under keys of the form Chests.<world>-<x>-<y>-<z>, with Owner,
 * coordinates, World and a Friends list. Placing a chest creates the record and copies friends
 * from neighbouring locked chests. Breaking, interacting, explosions and hopper pulls are then
 * checked against that record. No state is held between events: each handler reloads the YAML file
 * from disk, and any handler that changes it saves it at once. Message texts and the BlockOnPlace,
 * BlockExplosions and BlockHoppers switches come from the plugin's main config.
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

public class ChestBreak implements Listener{
	/**
	 * Used only through getConfig(), for the NotYourChest and ChestLocked messages and the three
	 * Block* switches.
	 */
	private Main plugin;
	
	public ChestBreak(Main plugin) {
		this.plugin=plugin;
	}


	static int taskId = -1;

	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		// The path is relative to the server's working directory. Example key for world "world" at
		// 10, 64, -3: Chests.world-10-64--3, so a negative coordinate yields a double dash.
		File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		final Player player = e.getPlayer();
		final Block block = e.getBlock();

		// Any block at a recorded position is guarded, whatever its type, so the check does not
		// depend on the block still being a chest.
		if (!fileConfig.contains("Chests." + block.getWorld().getName() + "-" + block.getX() + "-" + block.getY() + "-" + block.getZ()))
			return;

			// Ownership is matched by player name, case-sensitively, through String.equals.
			if (fileConfig.getString("Chests." + block.getWorld().getName() + "-" + block.getX() + "-" + block.getY() + "-" + block.getZ() + ".Owner").equals(player.getName())) {
				// Clears any cancellation set by a listener that ran before this one, so the owner
				// can always break their own chest.
				e.setCancelled(false);
				// Setting the section to null removes the whole record, so the position is
				// unlocked. If saving fails, only a stack trace is printed and the record stays on
				// disk.
				fileConfig.set("Chests." + block.getWorld().getName() + "-" + block.getX() + "-" + block.getY() + "-" + block.getZ(), null);
				try {
					fileConfig.save(file);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} else {
				// Turns & colour codes from the config into Minecraft's § formatting codes.
				player.sendMessage(plugin.getConfig().getString("NotYourChest").replace("&", "§"));
				e.setCancelled(true);
			}
	}
		
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		Player player = e.getPlayer();
		// For air clicks there is no clicked block, so the block in the player's line of sight, up
		// to 5 blocks away, is checked instead. Right-clicking air while looking at a locked chest
		// is therefore still caught.
		Block target = e.getClickedBlock() != null ? e.getClickedBlock() : player.getTargetBlock(null,5);
		
		if (!fileConfig.contains("Chests." + target.getWorld().getName() + "-" +  target.getX() + "-" +  target.getY() + "-" +  target.getZ()))
			return;
		
		    // Every action on a locked position is cancelled first. Only the right-click branch
		    // below reopens it, so left clicks stay cancelled even for the owner.
		    e.setCancelled(true);
		    // Access is granted to the owner or to any name in Friends. A missing Friends list
		    // reads as empty, so only the owner passes.
		    if (!fileConfig.getString("Chests." + target.getWorld().getName() + "-" + target.getX() + "-" + target.getY() + "-" + target.getZ() + ".Owner").equals(player.getName())
		            && !fileConfig.getStringList("Chests." + target.getWorld().getName() + "-" + target.getX() + "-" + target.getY() + "-" + target.getZ() + ".Friends").contains(e.getPlayer().getName())) {
			          if (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) {
			        	  player.sendMessage(plugin.getConfig().getString("NotYourChest").replace("&", "§"));
			        	  e.setCancelled(true);
			          }
		    } else {
		            	// Friends and the owner get right-clicks back. Strangers get the message,
		            	// and only on right-clicks, so left clicks fail silently.
		            	if (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR)
		            		e.setCancelled(false);
		    }
	}
	
	@EventHandler
	public void onChestPlace(BlockPlaceEvent e) {
		// Placements already cancelled by another listener are skipped, so they are neither
		// refused with a message nor locked.
		if (!e.isCancelled() && e.getBlock().getType() == Material.CHEST) {
	
			File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
			FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
			// A chest beside a chest that another player locked would join it as a double chest, so it is refused
			for (int[] side : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
				// A null owner means the neighbour has no record. Only the four horizontal
				// neighbours at the same height are checked; the chest's own key is not.
				String owner = fileConfig.getString("Chests." + e.getBlock().getWorld().getName() + "-" + (e.getBlock().getX() + side[0]) + "-" + e.getBlock().getY() + "-" + (e.getBlock().getZ() + side[1]) + ".Owner");
				if (owner != null && !owner.equals(e.getPlayer().getName())) {
					e.getPlayer().sendMessage(plugin.getConfig().getString("NotYourChest").replace("&", "§"));
					e.setCancelled(true);
					return;
				}
			}
			// The neighbour refusal above runs even when BlockOnPlace is false. Only the locking
			// below depends on the switch.
			if (!plugin.getConfig().getBoolean("BlockOnPlace"))
				return;
			// The section is keyed by the player's world but the block's coordinates. BlockX/Y/Z
			// and World repeat what the key already encodes.
			fileConfig.createSection("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ());
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Owner", e.getPlayer().getName());
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".BlockX", e.getBlock().getLocation().getBlockX());
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".BlockY", e.getBlock().getLocation().getBlockY());
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".BlockZ", e.getBlock().getLocation().getBlockZ());
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".World", e.getPlayer().getWorld().getName());
			// The section was just created, so this list is empty. Writing it back makes the
			// Friends key present from the start.
			List<String> list1 = fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends");
			fileConfig.set("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends", list1);
			try {
				fileConfig.save(file);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			// Sent after the save attempt, so it appears even if the save failed.
			e.getPlayer().sendMessage(plugin.getConfig().getString("ChestLocked").replace("&", "§"));
			
			// Copy the friends of an adjacent protected chest (double chest halves)
			if (fileConfig.contains("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX() - 1) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ())) {
			    // The new chest's current list is read, the neighbour's friends are appended in
			    // order, and the result is written back and saved. Neighbours are handled as x-1,
			    // x+1, z-1, z+1, each adding to what earlier ones wrote. Example: neighbours at
			    // x-1 with [A, B] and z+1 with [B] give [A, B, B], since duplicates are kept. The
			    // refusal above means any neighbour whose record has an Owner belongs to the
			    // placer.
			    if (!fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX() - 1) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends").isEmpty()) {
					List<String> list = fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends");
					for (int I = 0; I < fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX() - 1) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends").size(); I++) {
					  list.add(fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX() - 1) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends").get(I));
					}
					fileConfig.set("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends", list);
					try {
						fileConfig.save(file);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			    }
			}
			
			// Same merge for the neighbour at x+1.
			if (fileConfig.contains("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX() + 1) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ())) {
			    if (!fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX() + 1) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends").isEmpty()) {
					List<String> list = fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends");
					for (int I = 0; I < fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX() + 1) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends").size(); I++) {
					  list.add(fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX() + 1) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends").get(I));
					}
					fileConfig.set("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends", list);
					try {
						fileConfig.save(file);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			    }
			}
			
			// Same merge for the neighbour at z-1.
			if (fileConfig.contains("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX()) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  (e.getBlock().getLocation().getBlockZ() - 1))) {
			    if (!fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX()) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  (e.getBlock().getLocation().getBlockZ() - 1) + ".Friends").isEmpty()) {
					List<String> list = fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends");
					for (int I = 0; I < fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX()) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  (e.getBlock().getLocation().getBlockZ() - 1) + ".Friends").size(); I++) {
					  list.add(fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX()) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  (e.getBlock().getLocation().getBlockZ() - 1) + ".Friends").get(I));
					}
					fileConfig.set("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends", list);
					try {
						fileConfig.save(file);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			    }
			}
			
		    // Same merge for the neighbour at z+1.
		    if (fileConfig.contains("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX()) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  (e.getBlock().getLocation().getBlockZ() + 1))) {
			    if (!fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX()) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  (e.getBlock().getLocation().getBlockZ() + 1) + ".Friends").isEmpty()) {
					List<String> list = fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends");
					for (int I = 0; I < fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX()) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  (e.getBlock().getLocation().getBlockZ() + 1) + ".Friends").size(); I++) {
					  list.add(fileConfig.getStringList("Chests." + e.getPlayer().getWorld().getName() + "-" +  (e.getBlock().getLocation().getBlockX()) + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  (e.getBlock().getLocation().getBlockZ() + 1) + ".Friends").get(I));
					}
					fileConfig.set("Chests." + e.getPlayer().getWorld().getName() + "-" +  e.getBlock().getLocation().getBlockX() + "-" +  e.getBlock().getLocation().getBlockY() + "-" +  e.getBlock().getLocation().getBlockZ() + ".Friends", list);
					try {
						fileConfig.save(file);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			    }
			}
		}
	}
	
	@EventHandler
	public void onExplosion(EntityExplodeEvent e) {
		// Loaded once per explosion, not once per block.
		File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
	        // Iterates over a copy, because removing from the live blockList while looping over it
	        // would throw ConcurrentModificationException.
	        for (Block block : new ArrayList<Block>(e.blockList())) {
	                if (block.getType() == Material.CHEST) {
	                        // Only chest blocks with a record are spared, and only while
	                        // BlockExplosions is true. Unrecorded chests and other blocks at
	                        // recorded positions still explode.
	                        if (fileConfig.contains("Chests." + block.getWorld().getName() + "-" +  block.getX() + "-" +  block.getY() + "-" +  block.getZ()) && plugin.getConfig().getBoolean("BlockExplosions")) {
		        		// Removing a block from the event's list leaves that block, with its
		        		// contents, untouched by the explosion.
		        		e.blockList().remove(block);
		        }
	        }
	         }
	}
	
	@EventHandler
	public void hopper(InventoryMoveItemEvent e) {
		// Only moves from a chest inventory into a hopper inventory are examined. Items moving
		// into a chest, or between other types, pass straight through.
		if (!(e.getSource().getType() == InventoryType.CHEST && e.getDestination().getType() == InventoryType.HOPPER))
			return;
		File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		// The protected chest is the block directly above the hopper
		if (fileConfig.contains("Chests." + e.getDestination().getLocation().getWorld().getName() + "-" + e.getDestination().getLocation().getBlockX() + "-" + (e.getDestination().getLocation().getBlockY() + 1) + "-" + e.getDestination().getLocation().getBlockZ()) && plugin.getConfig().getBoolean("BlockHoppers"))
		{
			// Example: a hopper at 5, 63, 5 checks the key world-5-64-5. A chest at any other spot
			// next to the hopper is not matched.
			e.setCancelled(true);
		}
	}
}
