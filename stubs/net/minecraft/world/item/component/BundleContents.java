// Stand-in for the game's BundleContents: a bundle's slots, never changed in place.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStackTemplate;

public class BundleContents {
	private final List<ItemStackTemplate> items;

	public BundleContents(List<ItemStackTemplate> items) {
		this.items = List.copyOf(items);
	}

	public List<ItemStackTemplate> items() {
		return items;
	}

	public int size() {
		return items.size();
	}
}
