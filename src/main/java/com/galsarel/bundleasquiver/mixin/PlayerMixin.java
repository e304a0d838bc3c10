/*
 * Widens Player.getProjectile's ammo check so that a carried bundle holding a supported projectile
 * counts as ammo. When vanilla's predicate rejects a stack, the hook looks inside that stack's
 * bundle contents. It records the matching slot index on the contents object, where
 * ProjectileWeaponItemMixin's useAmmo hooks read it back.
 */
package com.galsarel.bundleasquiver.mixin;

import com.galsarel.bundleasquiver.ProjectileIndexHolder;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Player.class)
public class PlayerMixin {
	@ModifyExpressionValue(
			method = "getProjectile",
			at = @At(
					value = "INVOKE",
					target = "Ljava/util/function/Predicate;test(Ljava/lang/Object;)Z"
			)
	)
	boolean bundleAsQuiver$getProjectileType(boolean original, @Local(name="supportedProjectiles") Predicate<ItemStack> supportedProjectiles, @Local(name="itemStack") ItemStack itemStack) {
		if (original) return true;
		var contents = itemStack.get(DataComponents.BUNDLE_CONTENTS);
		if (contents == null) return false;
		// Scans in stored order, so the first supported item wins; for contents [stick, arrow,
		// arrow] it records index 1 and returns true.
		for (int i = 0; i < contents.size(); i++) {
			// Builds a real ItemStack from the stored template because the predicate tests
			// ItemStacks.
			var stack = contents.items().get(i).create();
			if (supportedProjectiles.test(stack)) {
				((ProjectileIndexHolder)contents).bundleAsQuiver$push(i);
				return true;
			}
		}
		return false;
	}
}
