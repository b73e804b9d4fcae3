/*
 * Maintenance item with name, brand and price as text; selected is the only settable field and
 * marks whether the user has picked the item.
 */
package com.bravanor.homeplus.sq.car.model;

/**
 * 保养项目. selected is kept on the client.
 */
public class Maintain {

	private String itemName;
	private String itemBrand;
	private String itemPrice;
	private boolean selected;

	public String getItemName() {
		return itemName;
	}

	public String getItemBrand() {
		return itemBrand;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
