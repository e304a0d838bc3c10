// Stand-in for the game's ItemStackTemplate: an unchanging item and count.
package net.minecraft.world.item;

public record ItemStackTemplate(String item, int count) {
	public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
		return new ItemStackTemplate(stack.item, stack.count);
	}

	public ItemStack create() {
		return new ItemStack(item, count);
	}

	@Override
	public String toString() {
		return item + ":" + count;
	}
}
