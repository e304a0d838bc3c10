// Stand-in for the game's ItemStack: an item's name, a count and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemStack {
	public static final ItemStack EMPTY = new ItemStack("air", 0);
	public final String item;
	int count;
	private final Map<Class<?>, Object> components = new HashMap<>();

	public ItemStack(String item, int count) {
		this.item = item;
		this.count = count;
	}

	public <T> T get(Class<T> type) {
		return type.cast(components.get(type));
	}

	public <T> void set(Class<T> type, T value) {
		components.put(type, value);
	}

	public boolean isEmpty() {
		return count <= 0;
	}

	public ItemStack split(int amount) {
		int taken = Math.min(amount, count);
		count -= taken;
		// The new stack gets no components, unlike the game's split.
		return new ItemStack(item, taken);
	}

	@Override
	public String toString() {
		return item + ":" + count;
	}
}
