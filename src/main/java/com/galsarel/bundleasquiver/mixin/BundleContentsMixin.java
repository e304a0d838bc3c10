/*
 * Gives each BundleContents its own per-thread slot index. Push overwrites any earlier value
 * instead of stacking it. Peek reads the value, and pop reads it and then clears it. Both return
 * -1 when nothing is set.
 */
package com.galsarel.bundleasquiver.mixin;

import com.galsarel.bundleasquiver.ProjectileIndexHolder;

import net.minecraft.world.item.component.BundleContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(BundleContents.class)
public class BundleContentsMixin implements ProjectileIndexHolder {
	@Unique
	ThreadLocal<Integer> bundleAsQuiver$projectileIndex = new ThreadLocal<>();

	@Override
	public void bundleAsQuiver$push(int i) {
		bundleAsQuiver$projectileIndex.set(i);
	}

	@Override
	public int bundleAsQuiver$peek() {
		var index = bundleAsQuiver$projectileIndex.get();
		if (index == null) return -1;
		return index;
	}

	@Override
	public int bundleAsQuiver$pop() {
		var index = bundleAsQuiver$projectileIndex.get();
		if (index == null) return -1;
		// Clearing the value stops a later peek on this contents from reusing an index that is
		// already spent.
		bundleAsQuiver$projectileIndex.remove();
		return index;
	}
}
