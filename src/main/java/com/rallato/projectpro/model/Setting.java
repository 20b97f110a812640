package com.rallato.projectpro.model;

/**
 * One row of a settings list.
 */
public class Setting {
	public int type;
	public String name;
	public String value;
	public int icon;

	public Setting(int type) {
		this.type = type;
	}
}
