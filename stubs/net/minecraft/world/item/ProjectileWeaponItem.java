// Stand-in for the game's ProjectileWeaponItem: a bow or crossbow.
package net.minecraft.world.item;

import static net.minecraft.world.InteractionHand.*;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ProjectileWeaponItem {
	public final Predicate<ItemStack> supportedProjectiles;

	public ProjectileWeaponItem(Predicate<ItemStack> supportedProjectiles) {
		this.supportedProjectiles = supportedProjectiles;
	}

	public static ItemStack getHeldProjectile(LivingEntity entity, Predicate<ItemStack> valid) {
		if (valid.test(entity.getItemInHand(OFF_HAND))) return entity.getItemInHand(OFF_HAND);
		if (valid.test(entity.getItemInHand(MAIN_HAND))) return entity.getItemInHand(MAIN_HAND);
		return ItemStack.EMPTY;
	}

	public static ItemStack useAmmo(ProjectileWeaponItem weapon, ItemStack projectile, LivingEntity holder) {
		// Always takes one; the game's useAmmo can take none in creative or with Infinity.
		ItemStack shot = projectile.split(1);
		if (projectile.isEmpty() && holder instanceof Player player) player.inventory.remove(projectile);
		return shot;
	}

	public ItemStack releaseUsing(Player player) {
		return useAmmo(this, player.getProjectile(this), player);
	}
}
