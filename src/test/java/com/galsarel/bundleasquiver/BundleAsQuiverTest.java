/*
 * Shoots the stubbed bow for a player holding an arrow-filled bundle and checks that one arrow
 * comes out of the bundle's first arrow slot wherever the bundle is kept, and that an emptied slot
 * disappears while the bundle stays. StartMod ties ModLoader.start to the JUnit launcher session,
 * ahead of game class loading.
 */
package com.galsarel.bundleasquiver;

import static loader.ModLoader.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import loader.ModLoader;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

class BundleAsQuiverTest {
	// Starts the mod before any game class loads.
	public static class StartMod implements LauncherSessionListener {
		@Override
		public void launcherSessionOpened(LauncherSession session) {
			try {
				ModLoader.start();
			} catch (Exception e) {
				// The listener method declares no checked exceptions, so a failed start is
				// rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}
	}

	@ParameterizedTest
	@ValueSource(strings = {"inventory", "offhand", "mainhand"})
	void bundleFeedsTheBow(String place) {
		var bundle = bundle("stick:3", "arrow:2");
		// Two arrows less the one shot leaves arrow:1, and the returned stack is the single arrow
		// taken.
		assertEquals("arrow:1", BOW.releaseUsing(player(place, bundle)).toString());
		assertEquals("[stick:3, arrow:1]", slots(bundle));
	}

	@Test
	void lastArrowOfASlotRemovesTheSlotButNotTheBundle() {
		var bundle = bundle("arrow:1", "stick:3", "arrow:2");
		var player = player("inventory", bundle);
		BOW.releaseUsing(player);
		assertEquals("[stick:3, arrow:2]", slots(bundle));
		// Using up the arrow:1 slot leaves the bundle as the sole inventory entry.
		assertEquals(List.of(bundle), player.inventory);
	}

	// A plain arrow stack is drawn; bundles with no arrow are passed over.
	@Test
	void plainArrowsWinAndBundlesWithoutArrowsAreSkipped() {
		var sticks = bundle("stick:3");
		var empty = bundle();
		var arrows = bundle("arrow:2");
		var player = player("inventory", sticks);
		player.inventory.addAll(List.of(empty, new ItemStack("arrow", 1), arrows));
		assertEquals("arrow:1", BOW.releaseUsing(player).toString());
		assertEquals("[stick:3][][arrow:2]", slots(sticks) + slots(empty) + slots(arrows));
		assertEquals(List.of(sticks, empty, arrows), player.inventory);
	}

	@Test
	void popClearsTheIndexThatPushStored() {
		var holder = (ProjectileIndexHolder) new BundleContents(List.of());
		holder.bundleAsQuiver$push(1);
		assertEquals(1, holder.bundleAsQuiver$peek());
		assertEquals(1, holder.bundleAsQuiver$pop());
		// With nothing stored, pop and peek both give -1.
		assertEquals(-1, holder.bundleAsQuiver$pop());
		assertEquals(-1, holder.bundleAsQuiver$peek());
	}
}
