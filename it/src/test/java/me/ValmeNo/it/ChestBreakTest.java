/*
 * Integration tests that drive the chest-lock plugin through scripted console lines, then check
 * the printed replies and the Chests.yml left behind. Each run first empties the plugins folder,
 * so the file holds only that run's chests, keyed as world-x-y-z. Every event line ends in
 * "allowed" or "cancelled", printed after any message the plugin sends, and that is how a refusal
 * shows. The last test turns the three guards off with a config text instead of the defaults.
 */
package me.ValmeNo.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.Test;

class ChestBreakTest {

	@Test
	void breakIsRefusedToOthersAndRemovesTheOwnersEntry() throws Exception {
		// Bob's break gets the refusal message and is cancelled; only alice's break as owner goes
		// through.
		String out = Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				alice /lock
				bob break 0 64 2
				alice break 0 64 2
				""");

		assertEquals("""
				[alice] §aChest locked.
				[bob] §cThis chest is not yours.
				cancelled
				allowed
				""", out);
		// The owner's allowed break deletes the whole entry, not only some of its fields.
		assertFalse(Console.chests().contains("Chests.world-0-64-2"));
	}

	@Test
	void openIsAllowedToTheOwnerAndFriendsOnly() throws Exception {
		String out = Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				alice /lock
				alice /chestaddfriend bob
				alice click right 0 64 2
				bob click right 0 64 2
				carol click right 0 64 2
				carol click left 0 64 2
				""");

		// Cutting at the first "allowed" drops the lock and add-friend replies. Only right clicks
		// are guarded: carol's right click is refused and cancelled, her left click passes.
		assertEquals("""
				allowed
				allowed
				[carol] §cThis chest is not yours.
				cancelled
				allowed
				""", out.substring(out.indexOf("allowed")));
	}

	@Test
	void placeLocksAChestAndCopiesTheFriendsOfTheChestBesideIt() throws Exception {
		// Alice first looks at 1 64 2 to lock it with bob as friend, then turns back to 0 64 2,
		// which lies beside it on X.
		String out = Console.run(null, Console.PLAYERS + """
				set world 1 64 2 CHEST
				tp alice world 1.5 64.5 0.5 0 0 1
				alice /lock
				alice /chestaddfriend bob
				tp alice world 0.5 64.5 0.5 0 0 1
				alice place 0 64 2 CHEST
				bob place 0 64 5 STONE
				bob place 2 64 2 CHEST
				set world 5 64 2 STONE
				tp alice world 5.5 64.5 0.5 0 0 1
				alice place 9 64 9 CHEST
				""");

		assertEquals("""
				[alice] §aChest locked.
				[alice] §abob can now open this chest.
				[alice] §aChest locked.
				allowed
				allowed
				[bob] §cThis chest is not yours.
				cancelled
				[alice] §aChest locked.
				allowed
				""", out);
		// Placing 0 64 2 next to alice's 1 64 2 locked it for her and copied bob from the
		// neighbour's Friends list.
		assertEquals("alice", Console.chests().getString("Chests.world-0-64-2.Owner"));
		assertEquals(List.of("bob"), Console.chests().getStringList("Chests.world-0-64-2.Friends"));
		// A stone gets no entry, bob's chest placed beside alice's is refused and leaves none, and
		// while alice looks at the stone at 5 64 2 it is the chest she places at 9 64 9 that is
		// recorded.
		assertFalse(Console.chests().contains("Chests.world-0-64-5"));
		assertFalse(Console.chests().contains("Chests.world-2-64-2"));
		assertFalse(Console.chests().contains("Chests.world-5-64-2"));
		assertTrue(Console.chests().contains("Chests.world-9-64-9.Friends"));
	}

	@Test
	void placeCancelledByAnotherPluginIsNotLocked() throws Exception {
		// Region is registered before the plugin and cancels the placement; only "cancelled" is
		// printed, with no lock message and no entry.
		String out = Console.run(null, Console.PLAYERS + "alice place 0 64 2 CHEST\n", new Region());

		assertEquals("cancelled\n", out);
		assertFalse(Console.chests().contains("Chests.world-0-64-2"));
	}

	/** Another plugin's listener that refuses every placement, as a protected region does. */
	public static class Region implements Listener {
		@EventHandler
		public void refuse(BlockPlaceEvent e) {
			e.setCancelled(true);
		}
	}

	@Test
	void explosionSparesLockedChests() throws Exception {
		// Radius 4 around the locked chest also reaches the stone 2 blocks away and the unlocked
		// chest 3 blocks away.
		String out = Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				alice /lock
				set world 0 64 4 STONE
				set world 3 64 2 CHEST
				explode world 0 64 2 4
				alice /unlock
				""");

		// The later /unlock succeeds, so the block the explosion kept is the locked chest.
		assertEquals("[alice] §aChest locked.\ndestroyed 2 of 3\n[alice] §aChest unlocked.\n", out);
	}

	@Test
	void hopperUnderALockedChestIsStopped() throws Exception {
		// Only the hopper under the locked chest is cancelled; the one under the unlocked chest at
		// 5 64 2 passes.
		String out = Console.run(null, Console.PLAYERS + """
				set world 0 64 2 CHEST
				alice /lock
				set world 0 63 2 HOPPER
				set world 5 64 2 CHEST
				set world 5 63 2 HOPPER
				hopper world 0 63 2
				hopper world 5 63 2
				""");

		assertEquals("[alice] §aChest locked.\ncancelled\nallowed\n", out);
	}

	@Test
	void switchesOffLeaveChestsUnguarded() throws Exception {
		// With the three switches false, the placed chest gets no lock message, /lock still works,
		// and the locked chest's hopper and explosion both go through.
		String out = Console.run("BlockOnPlace: false\nBlockExplosions: false\nBlockHoppers: false\n", Console.PLAYERS + """
				alice place 0 64 2 CHEST
				alice /lock
				set world 0 63 2 HOPPER
				hopper world 0 63 2
				explode world 0 64 2 1
				""");

		assertEquals("allowed\n[alice] §aChest locked.\nallowed\ndestroyed 2 of 2\n", out);
	}
}
