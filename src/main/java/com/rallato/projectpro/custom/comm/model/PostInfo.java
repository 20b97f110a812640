package com.rallato.projectpro.custom.comm.model;

import java.io.Serializable;

/**
 * What the find-password steps send: the address, its type ("mobile" or "email"), the code and
 * the uuid the server gave with it.
 */
public class PostInfo implements Serializable {
	public String emailOrMobile;
	public String codeType;
	public String code;
	public String uuid;
}
