package com.cn21.edrive.sdk;

/**
 * Thrown when a cloud call fails: the request could not be made or read, or the reply was not
 * 2xx (the message then carries the status and the reply text).
 */
public class EdriveException extends Exception {

	private static final long serialVersionUID = 1L;

	public EdriveException(String message) {
		super(message);
	}

	public EdriveException(Throwable cause) {
		super(cause);
	}
}
