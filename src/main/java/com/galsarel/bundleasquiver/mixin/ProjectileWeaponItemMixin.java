/*
 * Lets a bundle act as a quiver for ProjectileWeaponItem. Two getHeldProjectile hooks accept a
 * bundle in the off hand or main hand when one of its items passes the weapon's predicate, and
 * push that slot index onto the bundle's contents. In useAmmo, the head hook peeks the index,
 * swaps the projectile argument for a fresh stack of that slot's item, and shares the bundle
 * through the "bundle" slot. The split wrapper then pops the index, splits the fresh stack and
 * writes rebuilt contents back onto the bundle. The isEmpty hook stops vanilla's empty-stack
 * handling from acting on that path. The push must happen on the same thread and the same contents
 * object that useAmmo later sees, or peek returns -1 and vanilla behaviour runs.
 */
package com.galsarel.bundleasquiver.mixin;

import com.galsarel.bundleasquiver.ProjectileIndexHolder;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalRef;

import java.util.ArrayList;
import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.component.BundleContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ProjectileWeaponItem.class)
public abstract class ProjectileWeaponItemMixin {
	@ModifyExpressionValue(
			method = "getHeldProjectile",
			at = @At(
					value = "INVOKE",
					target = "Ljava/util/function/Predicate;test(Ljava/lang/Object;)Z",
					ordinal = 0
			)
	)
	private static boolean bundleAsQuiver$getHeldProjectileOffHand(boolean original, @Local(argsOnly = true, name="entity") LivingEntity entity, @Local(argsOnly = true, name = "valid") Predicate<ItemStack> valid) {
		// A true result means vanilla already accepted the stack, so the bundle is not searched
		// and no index is pushed.
		if (original) return true;
		// The first test call is paired with the off hand here; the ordinal 1 hook below does the
		// same for the main hand.
		var contents = entity.getItemInHand(InteractionHand.OFF_HAND).get(DataComponents.BUNDLE_CONTENTS);
		if (contents == null) return false;
		for (int i = 0; i < contents.size(); i++) {
			var stack = contents.items().get(i).create();
			if (valid.test(stack)) {
				((ProjectileIndexHolder)contents).bundleAsQuiver$push(i);
				return true;
			}
		}
		return false;
	}

	@ModifyExpressionValue(
			method = "getHeldProjectile",
			at = @At(
					value = "INVOKE",
					target = "Ljava/util/function/Predicate;test(Ljava/lang/Object;)Z",
					ordinal = 1
			)
	)
	private static boolean bundleAsQuiver$getHeldProjectileMainHand(boolean original, @Local(argsOnly = true, name="entity") LivingEntity entity, @Local(argsOnly = true, name = "valid") Predicate<ItemStack> valid) {
		if (original) return true;
		var contents = entity.getItemInHand(InteractionHand.MAIN_HAND).get(DataComponents.BUNDLE_CONTENTS);
		if (contents == null) return false;
		for (int i = 0; i < contents.size(); i++) {
			var stack = contents.items().get(i).create();
			if (valid.test(stack)) {
				((ProjectileIndexHolder)contents).bundleAsQuiver$push(i);
				return true;
			}
		}
		return false;
	}

	@ModifyVariable(method = "useAmmo", at = @At("HEAD"), argsOnly = true, name = "projectile")
	private static ItemStack bundleAsQuiver$changeProjectileAndStoreBundle(ItemStack projectile, @Share("bundle")LocalRef<ItemStack> bundleRef) {
		var contents = projectile.get(DataComponents.BUNDLE_CONTENTS);
		if (contents == null) return projectile;

		// Uses peek, not pop, so the index is still stored when the split wrapper reads it later
		// in the same call.
		var index = ((ProjectileIndexHolder)contents).bundleAsQuiver$peek();
		// -1 means no getHeldProjectile or getProjectile hook chose a slot, so the bundle itself
		// is left as the projectile.
		if (index == -1) return projectile;

		bundleRef.set(projectile);

		// Returns a fresh stack, so splitting it does not change the bundle; the change is written
		// back in the split wrapper.
		return contents.items().get(index).create();
	}

	@WrapOperation(method = "useAmmo", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;split(I)Lnet/minecraft/world/item/ItemStack;"))
	private static ItemStack bundleAsQuiver$modifySplit(ItemStack instance, int amount, Operation<ItemStack> original, @Share("bundle") LocalRef<ItemStack> bundleRef) {
		var bundle = bundleRef.get();
		// With no shared bundle, the head hook made no swap, and vanilla's split runs unchanged.
		if (bundle == null) return original.call(instance, amount);

		var contents = bundle.get(DataComponents.BUNDLE_CONTENTS);
		assert contents != null;

		// Pop clears the stored index so the next shot must choose a slot again.
		var index = ((ProjectileIndexHolder)contents).bundleAsQuiver$pop();
		assert index != -1;

		var stacks = new ArrayList<>(contents.items());

		var result = instance.split(amount);

		// For example, a slot of 3 arrows split by 1 leaves 2, so that slot is replaced. A slot of
		// 1 arrow becomes empty and is removed, which shifts later slots down by one.
		if (instance.isEmpty()) {
			stacks.remove(index);
		} else {
			stacks.set(index, ItemStackTemplate.fromNonEmptyStack(instance));
		}

		// Setting a new component is what actually spends the ammo. The new contents object
		// carries no stored index.
		bundle.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(stacks));

		assert result != null;

		return result;
	}

	@ModifyExpressionValue(method = "useAmmo", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;isEmpty()Z"))
	private static boolean bundleAsQuiver$cancelRemoval(boolean original, @Share("bundle") LocalRef<ItemStack> bundleRef) {
		// Once a bundle was recorded, every isEmpty check in useAmmo reads false, so the bundle
		// path never takes the empty branch.
		if (bundleRef.get() != null) return false;

		return original;
	}
}
