package com.rallato.projectpro.model;

import java.io.Serializable;

/**
 * A member that experience mode can sign in as.
 */
public class MemberExp implements Serializable {
	public String code;
	public String pass;
	public String icon;
	public String name;
	public String departName;
	public String roleType;
	public boolean checked;
}
