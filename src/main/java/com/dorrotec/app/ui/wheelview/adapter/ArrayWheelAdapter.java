package com.dorrotec.app.ui.wheelview.adapter;

import android.content.Context;

/**
 * The simple Array wheel adapter
 *
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	/**
	 * Backing array; it may be null, and it is then treated as an empty wheel.
	 */
	private T[] items;

	/**
	 * Constructor
	 * @param context 
	 *
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Context context,T[] items) {
		super(context);
		this.items = items;
	}

    /**
     * Swaps in a new array and fires the invalidation event so attached wheels rebuild from the
     * new data.
     */
    public void setItems(T[] items) {
        this.items = items;
        notifyDataInvalidatedEvent();
    }
	
	@Override
	public CharSequence getItemText(int index) {
		// Returns null for a null array or an out-of-range index, for example -1 or items.length.
		if (items != null && index >= 0 && index < items.length) {
			T item = items[index];
			// CharSequence items are returned as they are, so styled text keeps its spans.
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

}
