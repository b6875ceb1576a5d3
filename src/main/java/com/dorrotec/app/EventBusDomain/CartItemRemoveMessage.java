package com.dorrotec.app.EventBusDomain;

/**
 * Message carrying the position and goods id of a removed cart item.
 */
public class CartItemRemoveMessage{
	public int position;
	public int goodsId;
}
