package me.ValmeNo.it;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;

import standin.StandInServer;

/**
 * Starts the stand-in server in a fresh folder, with the plugin loaded from the test classpath as
 * the server loads a jar, feeds it console lines and gives back what it printed after enabling.
 * Listeners of other plugins, if any, are registered before it.
 */
final class Console {
	/** Three players who look along +Z from 0 64 0, so at a chest set at 0 64 2. */
	static final String PLAYERS = """
			join alice ValmeNo.Lock ValmeNo.UnLock
			join bob ValmeNo.Lock ValmeNo.UnLock
			join carol
			tp alice world 0.5 64.5 0.5 0 0 1
			tp bob world 0.5 64.5 0.5 0 0 1
			tp carol world 0.5 64.5 0.5 0 0 1
			""";

	private Console() {
	}

	/**
	 * Each run starts from an empty plugins folder, so files left by an earlier test never leak
	 * in.
	 */
	static String run(String config, String lines, Listener... others) throws Exception {
		File plugins = new File("plugins");
		if (plugins.exists()) {
			try (Stream<Path> files = Files.walk(plugins.toPath())) {
				// Reverse order visits children before their folder, so each folder is empty when
				// deleted.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		// Without a config the plugin writes its defaults; a given one must exist before load.
		if (config != null) {
			new File(plugins, "ValmeNo").mkdirs();
			Files.writeString(new File(plugins, "ValmeNo/config.yml").toPath(), config);
		}
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Everything the server prints goes to stdout, and the finally restores it even when a run
		// throws.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			StandInServer server = new StandInServer();
			// Registered before load, so these listeners come ahead of the plugin's.
			for (Listener other : others) {
				server.getPluginManager().registerEvents(other, null);
			}
			server.load(Console.class.getClassLoader());
			server.run(new BufferedReader(new StringReader(lines)));
		} finally {
			System.setOut(console);
		}
		String out = printed.toString(StandardCharsets.UTF_8);
		// Anything printed before enabling fails here, and the enable line is cut off.
		assertTrue(out.startsWith("Enabled ValmeNo\n"), out);
		return out.substring("Enabled ValmeNo\n".length());
	}

	static FileConfiguration chests() {
		// Read fresh each call; a missing file gives an empty configuration.
		return YamlConfiguration.loadConfiguration(new File("plugins/ValmeNo/Chests.yml"));
	}
}
