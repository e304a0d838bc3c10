// Stand-in for the game's Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

public class Player extends LivingEntity {
	public final List<ItemStack> inventory = new ArrayList<>();

	public ItemStack getProjectile(ProjectileWeaponItem weapon) {
		var supportedProjectiles = weapon.supportedProjectiles;
		var held = ProjectileWeaponItem.getHeldProjectile(this, supportedProjectiles);
		if (!held.isEmpty()) return held;
		for (var itemStack : inventory) {
			if (supportedProjectiles.test(itemStack)) return itemStack;
		}
		// No free creative-mode arrow here, unlike the game's Player.
		return ItemStack.EMPTY;
	}
}
