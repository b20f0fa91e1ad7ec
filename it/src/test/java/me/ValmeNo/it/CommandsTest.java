/*
 * Integration tests for the four chest commands, checked by the replies and by the Chests.yml
 * entries. Lock writes an entry for the chest the player looks at and for a chest beside it on X
 * or Z; the other commands change those entries, and a chest set beside one only after it was
 * locked gets none. Refusals come in two kinds: those followed by a bare "/lock" or "/unlock"
 * line, where the executor returned false and the usage was printed, and plain red replies. The
 * last test calls an executor directly with a sender that is not a player.
 */
package me.ValmeNo.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.ValmeNo.it.Commands.RemovedFriend;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class CommandsTest {

	@Test
	void lockRecordsTheChestLookedAt() throws Exception {
		String out = Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				alice /lock
				""");

		assertEquals("[alice] §aChest locked.\n", out);
		FileConfiguration chests = Console.chests();
		assertEquals("alice", chests.getString("Chests.world-0-64-2.Owner"));
		// getString turns any stored value into its text, so these hold whether the coordinates
		// were saved as numbers or as text.
		assertEquals(List.of("0", "64", "2", "world"), List.of(chests.getString("Chests.world-0-64-2.BlockX"),
				chests.getString("Chests.world-0-64-2.BlockY"), chests.getString("Chests.world-0-64-2.BlockZ"),
				chests.getString("Chests.world-0-64-2.World")));
		// The Friends key is written at lock time, before any friend is added.
		assertTrue(chests.contains("Chests.world-0-64-2.Friends"));
	}

	@Test
	void lockAlsoRecordsAChestBesideItOnXOrZ() throws Exception {
		// Alice locks 0 64 2 with its X neighbour 1 64 2, and bob locks 5 64 2 with its Z
		// neighbour 5 64 3. Bob then looks along -Z from z 5.5, so his view hits the new chest at
		// 0 64 3 before 0 64 2.
		Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				set world 1 64 2 CHEST
				alice /lock
				set world 5 64 2 CHEST
				set world 5 64 3 CHEST
				tp bob world 5.5 64.5 0.5 0 0 1
				bob /lock
				set world 0 64 3 CHEST
				tp bob world 0.5 64.5 5.5 0 0 -1
				bob /lock
				""");

		FileConfiguration chests = Console.chests();
		assertEquals("alice", chests.getString("Chests.world-0-64-2.Owner"));
		// Bob gets 0 64 3 even though alice's 0 64 2 is beside it, and alice's entry stays hers.
		assertEquals("bob", chests.getString("Chests.world-0-64-3.Owner"));
		assertEquals("alice", chests.getString("Chests.world-1-64-2.Owner"));
		assertEquals("bob", chests.getString("Chests.world-5-64-2.Owner"));
		assertEquals("bob", chests.getString("Chests.world-5-64-3.Owner"));
		// The neighbour's entry holds its own coordinates, not those of the chest looked at.
		assertEquals("3", chests.getString("Chests.world-5-64-3.BlockZ"));
	}

	@Test
	void lockRefusals() throws Exception {
		// The config blocks the world named nether. Carol lacks the permission, alice's first
		// /lock finds only air, and bob targets alice's locked chest.
		String out = Console.run("BlockedWorlds:\n- nether\n", Console.PLAYERS + """
				carol /lock
				alice /lock
				set world 0 64 2 CHEST
				alice /lock
				bob /lock
				tp alice nether 0.5 64.5 0.5 0 0 1
				set nether 0 64 2 CHEST
				alice /lock
				""");

		assertEquals("""
				[carol] §cYou do not have permission to do that.
				[alice] §cThat is not a chest.
				[alice] /lock
				[alice] §aChest locked.
				[bob] §cThis chest is already locked.
				[alice] §cChests cannot be locked in this world.
				[alice] /lock
				""", out);
		// The blocked-world refusal writes nothing even though the block is a chest.
		assertFalse(Console.chests().contains("Chests.nether-0-64-2"));
	}

	@Test
	void unlockRemovesTheChestAndTheChestBesideIt() throws Exception {
		// The first pair lies on Z. The chest at 6 64 2 is set beside alice's 5 64 2 only after
		// she locked it, so it has no entry and bob can lock it himself.
		String out = Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				set world 0 64 3 CHEST
				alice /lock
				alice /unlock
				set world 5 64 2 CHEST
				tp alice world 5.5 64.5 0.5 0 0 1
				alice /lock
				set world 6 64 2 CHEST
				tp bob world 6.5 64.5 0.5 0 0 1
				bob /lock
				bob /unlock
				""");

		assertEquals("""
				[alice] §aChest locked.
				[alice] §aChest unlocked.
				[alice] §aChest locked.
				[bob] §aChest locked.
				[bob] §aChest unlocked.
				""", out);
		assertFalse(Console.chests().contains("Chests.world-0-64-2"));
		assertFalse(Console.chests().contains("Chests.world-0-64-3"));
		assertFalse(Console.chests().contains("Chests.world-6-64-2"));
		// Bob's unlock removes only his own entry and leaves alice's neighbouring chest locked.
		assertEquals("alice", Console.chests().getString("Chests.world-5-64-2.Owner"));
	}

	@Test
	void unlockRefusals() throws Exception {
		// Only bob's refusal and the non-chest refusal print the usage line; the permission and
		// not-locked refusals do not.
		String out = Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				carol /unlock
				alice /unlock
				alice /lock
				bob /unlock
				set world 0 64 2 STONE
				alice /unlock
				""");

		assertEquals("""
				[carol] §cYou do not have permission to do that.
				[alice] §cThis chest is not locked.
				[alice] §aChest locked.
				[bob] §cThis chest is not yours.
				[bob] /unlock
				[alice] §cThat is not a chest.
				[alice] /unlock
				""", out);
		// Turning the block to stone leaves its entry in place, and /unlock is refused on the
		// block type alone.
		assertTrue(Console.chests().contains("Chests.world-0-64-2"));
	}

	@Test
	void addFriendListsTheNameOnTheChestAndTheChestBesideIt() throws Exception {
		String out = Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				set world 1 64 2 CHEST
				alice /lock
				alice /chestaddfriend bob
				set world 5 64 2 CHEST
				tp bob world 5.5 64.5 0.5 0 0 1
				bob /lock
				set world 6 64 2 CHEST
				bob /chestaddfriend carol
				""");

		// Both chests of the X pair get bob. Carol is added to bob's chest after 6 64 2 was set
		// beside it, yet that neighbour gets no entry.
		assertTrue(out.startsWith("[alice] §aChest locked.\n[alice] §abob can now open this chest.\n"), out);
		assertEquals(List.of("bob"), Console.chests().getStringList("Chests.world-0-64-2.Friends"));
		assertEquals(List.of("bob"), Console.chests().getStringList("Chests.world-1-64-2.Friends"));
		assertFalse(Console.chests().contains("Chests.world-6-64-2"));
	}

	@Test
	void addFriendRefusals() throws Exception {
		// The replies show the order of checks: a missing name gives a usage reply, and an offline
		// name is caught before the chest's lock is checked. None of these refusals prints a usage
		// line.
		String out = Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				alice /chestaddfriend
				alice /chestaddfriend dave
				alice /chestaddfriend bob
				alice /lock
				alice /chestaddfriend bob
				alice /chestaddfriend bob
				bob /chestaddfriend carol
				set world 0 64 2 STONE
				alice /chestaddfriend carol
				""");

		assertEquals("""
				[alice] §cUsage: /chestaddfriend <player>
				[alice] §cdave is not online.
				[alice] §cThis chest is not locked.
				[alice] §aChest locked.
				[alice] §abob can now open this chest.
				[alice] §cbob is already a friend of this chest.
				[bob] §cThis chest is not yours.
				[alice] §cThat is not a chest.
				""", out);
		// The repeated add leaves bob listed once.
		assertEquals(List.of("bob"), Console.chests().getStringList("Chests.world-0-64-2.Friends"));
	}

	@Test
	void removeFriendTakesTheNameOffTheChestAndTheChestBesideIt() throws Exception {
		String out = Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				set world 0 64 3 CHEST
				alice /lock
				alice /chestaddfriend bob
				alice /chestremovefriend bob
				set world 5 64 2 CHEST
				tp bob world 5.5 64.5 0.5 0 0 1
				bob /lock
				bob /chestaddfriend carol
				set world 6 64 2 CHEST
				bob /chestremovefriend carol
				""");

		assertTrue(out.contains("[alice] §abob can no longer open this chest.\n"), out);
		assertFalse(Console.chests().contains("Chests.world-6-64-2"));
		// Both chests of the Z pair end with no friends listed.
		assertEquals(List.of(), Console.chests().getStringList("Chests.world-0-64-2.Friends"));
		assertEquals(List.of(), Console.chests().getStringList("Chests.world-0-64-3.Friends"));
	}

	@Test
	void removeFriendRefusals() throws Exception {
		// Bob is refused as not the owner although carol is online; then dave is offline, and
		// carol is online but not listed.
		String out = Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				alice /chestremovefriend
				alice /chestremovefriend bob
				alice /lock
				bob /chestremovefriend carol
				alice /chestremovefriend dave
				alice /chestremovefriend carol
				set world 0 64 2 STONE
				alice /chestremovefriend carol
				""");

		assertEquals("""
				[alice] §cUsage: /chestremovefriend <player>
				[alice] §cThis chest is not locked.
				[alice] §aChest locked.
				[bob] §cThis chest is not yours.
				[alice] §cdave is not online.
				[alice] §ccarol is not a friend of this chest.
				[alice] §cThat is not a chest.
				""", out);
	}

	@Test
	void removeFriendFromTheConsoleIsIgnored() {
		// Its messages are dropped and it has no server.
		CommandSender console = new CommandSender() {
			@Override
			public void sendMessage(String message) {
			}

			@Override
			public Server getServer() {
				return null;
			}
		};

		// The constructor argument and the command are both null, yet the call must return true,
		// so no usage would follow, and finish without an exception.
		assertTrue(new RemovedFriend(null).onCommand(console, null, "chestremovefriend", new String[] {"bob"}));
	}
}
