package com.yxst.epic.yixin.data.dto.model;

import java.io.Serializable;

/**
 * A member of the company: the signed-in user or a contact.
 */
public class Member implements Serializable {
	public String Uid;
	public String UserName;
	public String NickName;
	public String Avatar;
}
