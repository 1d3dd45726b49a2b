/*
 * Turns network-access failures into one checked exception. The static factories build the message
 * from an HTTP status code or from the cause's own message, and keep the cause when there is one.
 */
package com.smart.app;

/**
 * 网络访问异常：HTTP状态码错误、HTTP协议错误、网络错误
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private AppException(String message, Exception cause) {
		super(message, cause);
	}

	/** 服务器返回非200状态码 */
	public static AppException http(int code) {
		// No cause is attached here. For example, http(404) carries the message "HTTP 404" and a
		// null cause.
		return new AppException("HTTP " + code, null);
	}

	/** HTTP协议错误 */
	public static AppException http(Exception e) {
		return new AppException("HTTP error: " + e.getMessage(), e);
	}

	/** 网络连接错误 */
	public static AppException network(Exception e) {
		return new AppException("Network error: " + e.getMessage(), e);
	}
}
