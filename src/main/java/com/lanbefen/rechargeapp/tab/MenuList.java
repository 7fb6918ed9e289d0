package com.lanbefen.rechargeapp.tab;

/**
 * One drawer entry: its title and icon.
 */
public class MenuList {

	String title;
	int icon;

	public MenuList(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
