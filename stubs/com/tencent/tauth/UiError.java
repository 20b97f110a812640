// Stand-in for the Tencent QQ open SDK (not served here): an error of a QQ call.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
