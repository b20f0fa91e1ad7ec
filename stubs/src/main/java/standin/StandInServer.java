// Stand-in for a Minecraft server (stubs/, named in the README): it loads plugins and reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Started in a folder, it enables each jar of ./plugins, then reads console lines until "stop" or
 * the end of input. The plugins keep their files under ./plugins.
 */
public class StandInServer extends Server {
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public StandInServer() {
		Bukkit.setServer(this);
		world("world");
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		if (jars != null) {
			// Plugins are enabled in file-name order, and plugin.yml's depend and softdepend are
			// not read, unlike Bukkit, which orders loading by those dependencies.
			Arrays.sort(jars);
			for (File jar : jars) {
				server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
			}
		}
		server.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	/** Enables the plugin whose plugin.yml and classes the loader holds. */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws IOException, ReflectiveOperationException {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		Map<String, PluginCommand> declared = new HashMap<>();
		Map<String, Map<String, Object>> listed = (Map<String, Map<String, Object>>) description.get("commands");
		if (listed != null) {
			// Only each command's usage key is read, so aliases, description and permission in
			// plugin.yml are ignored here, unlike Bukkit, which registers them all.
			listed.forEach((command, keys) -> declared.put(command,
					new PluginCommand(command, keys == null ? null : (String) keys.get("usage"))));
		}
		JavaPlugin plugin = Class.forName((String) description.get("main"), true, loader)
				.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(name, declared);
		// Only onEnable is called, right after each plugin is built, with no onLoad pass over all
		// plugins first as Bukkit does.
		plugin.onEnable();
		commands.putAll(declared);
		plugins.add(plugin);
		System.out.println("Enabled " + name);
	}

	/** Reads console lines until "stop" or the end of input, then disables the plugins. */
	public void run(BufferedReader console) throws IOException {
		for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
			if (line.isBlank()) {
				continue;
			}
			try {
				if (!handle(line.trim().split("\\s+"))) {
					System.out.println("? " + line);
				}
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				System.out.println("? " + line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		plugins.forEach(JavaPlugin::onDisable);
	}

	/** Carries out one console line; false when it names no such player, command or block. */
	private boolean handle(String[] words) {
		switch (words[0]) {
		case "join":
			addPlayer(new Player(this, words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)), world("world")));
			return true;
		case "tp":
			Player traveller = getPlayer(words[1]);
			if (traveller != null) {
				traveller.teleport(world(words[2]), number(words[3]), number(words[4]), number(words[5]),
						number(words[6]), number(words[7]), number(words[8]));
			}
			return traveller != null;
		case "set":
			block(world(words[1]), words, 2).setType(Material.valueOf(words[5]));
			return true;
		case "explode":
			explode(world(words[1]), block(world(words[1]), words, 2), number(words[5]));
			return true;
		case "hopper":
			Block hopper = block(world(words[1]), words, 2);
			Block chest = hopper.getLocation().add(0, 1, 0).getBlock();
			if (hopper.getType() != Material.HOPPER || chest.getType() != Material.CHEST) {
				return false;
			}
			report(new InventoryMoveItemEvent(new Inventory(InventoryType.CHEST, chest.getLocation()),
					new Inventory(InventoryType.HOPPER, hopper.getLocation())));
			return true;
		default:
			Player player = getPlayer(words[0]);
			return player != null && act(player, words);
		}
	}

	/** A player's command, place, break or click. */
	private boolean act(Player player, String[] words) {
		if (words[1].startsWith("/")) {
			PluginCommand command = commands.get(words[1].substring(1).toLowerCase());
			if (command != null) {
				command.execute(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			}
			return command != null;
		}
		switch (words[1]) {
		case "place":
			Block placed = block(player.getWorld(), words, 2);
			Material before = placed.getType();
			placed.setType(Material.valueOf(words[5]));
			if (report(new BlockPlaceEvent(placed, player))) {
				placed.setType(before);
			}
			return true;
		case "break":
			Block broken = block(player.getWorld(), words, 2);
			if (!report(new BlockBreakEvent(broken, player))) {
				broken.setType(Material.AIR);
			}
			return true;
		case "click":
			Action action = Action.valueOf(words[2].toUpperCase() + "_CLICK_BLOCK");
			report(new PlayerInteractEvent(player, action, block(player.getWorld(), words, 3)));
			return true;
		default:
			return false;
		}
	}

	/** Every non-AIR block within the radius is listed; those still listed become AIR unless cancelled. */
	private void explode(World world, Block centre, double radius) {
		List<Block> listed = new ArrayList<>();
		for (Block block : world.getBlocks()) {
			double dx = block.getX() - centre.getX();
			double dy = block.getY() - centre.getY();
			double dz = block.getZ() - centre.getZ();
			if (block.getType() != Material.AIR && dx * dx + dy * dy + dz * dz <= radius * radius) {
				listed.add(block);
			}
		}
		EntityExplodeEvent event = new EntityExplodeEvent(new ArrayList<>(listed));
		getPluginManager().callEvent(event);
		List<Block> destroyed = event.isCancelled() ? List.of() : event.blockList();
		destroyed.forEach(block -> block.setType(Material.AIR));
		System.out.println("destroyed " + destroyed.size() + " of " + listed.size());
	}

	/** Fires the event, prints "allowed" or "cancelled", and tells whether it was cancelled. */
	private boolean report(Event event) {
		getPluginManager().callEvent(event);
		System.out.println(event.isCancelled() ? "cancelled" : "allowed");
		return event.isCancelled();
	}

	private World world(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	private static Block block(World world, String[] words, int first) {
		return world.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
	}

	private static double number(String word) {
		return Double.parseDouble(word);
	}
}
