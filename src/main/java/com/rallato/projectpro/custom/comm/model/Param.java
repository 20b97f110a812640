package com.rallato.projectpro.custom.comm.model;

import java.io.Serializable;

/**
 * A name and value pair, such as a cookie handed to an H5 page.
 */
public class Param implements Serializable {
	public String name;
	public String value;

	public Param(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
