package com.dorrotec.app.EventBusDomain;

import com.dorrotec.app.ui.PlusMinusIcon;

public class PlusMinusIconMessage {
	public PlusMinusIcon icon;
	public int goodsId = 0;
	public boolean flag = false;
	public String message = "";
	
	/**
	 * Sets every field, so the field defaults are always overwritten here.
	 */
	public PlusMinusIconMessage(PlusMinusIcon icon,int goodsId,boolean flag,String message){
		this.icon = icon;
		this.goodsId = goodsId;
		this.flag = flag;
		this.message = message;
	}
}
