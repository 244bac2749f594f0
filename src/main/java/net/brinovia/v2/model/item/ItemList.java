/*
 * Wraps the ordered list of an order's items; add appends to the end and getItem reads by
 * position. Two lists are equal when they hold equal items in the same order.
 */
package net.brinovia.v2.model.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The line items of an order, in order.
 */
public class ItemList {
	private List<Item> items = new ArrayList<>();

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public Item getItem(int index) {
		// An index outside 0 to size-1 throws IndexOutOfBoundsException, as List.get does.
		return items.get(index);
	}

	public void add(Item item) {
		items.add(item);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(items, ((ItemList) obj).items);
	}
}
