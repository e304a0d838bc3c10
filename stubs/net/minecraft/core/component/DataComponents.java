// Stand-in for the game's DataComponents.
package net.minecraft.core.component;

import net.minecraft.world.item.component.BundleContents;

public class DataComponents {
	/**
	 * Keyed by class here, not by the game's component type.
	 */
	public static final Class<BundleContents> BUNDLE_CONTENTS = BundleContents.class;
}
