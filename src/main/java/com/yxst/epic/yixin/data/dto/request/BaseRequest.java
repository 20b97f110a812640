package com.yxst.epic.yixin.data.dto.request;

import java.io.Serializable;

/**
 * What every request to the app's server carries: the user id and the login token.
 */
public class BaseRequest implements Serializable {
	public String Uid;
	public String Token;
}
