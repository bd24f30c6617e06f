/*
 * Checked exception for HTTP failures that can carry a status code next to the usual message and
 * cause.
 */
package com.calnonia.core.http;

public class HTTPException extends Exception {
	private static final long serialVersionUID = 0L;
	/**
	 * Stays -1 unless setStatusCode or a constructor taking a status code supplies one, so -1
	 * means no code is known.
	 */
	private int statusCode;

	public HTTPException(String string) {
		super(string);
		this.statusCode = -1;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public HTTPException(Exception e) {
		super(e);
		this.statusCode = -1;
	}

	public HTTPException(String string, int statusCode) {
		super(string);
		this.statusCode = statusCode;
	}

	public HTTPException(String string, Exception e) {
		super(string, e);
		this.statusCode = -1;
	}

	public HTTPException(String string, Exception e, int statusCode) {
		super(string, e);
		this.statusCode = statusCode;
	}

	public HTTPException() {
		this.statusCode = -1;
	}

	public HTTPException(String string, Throwable tr) {
		super(string, tr);
		this.statusCode = -1;
	}

	public HTTPException(Throwable tr) {
		super(tr);
		this.statusCode = -1;
	}

	/**
	 * Builds an exception with no message or cause, only the code.
	 */
	public HTTPException(int statusCode) {
		this.statusCode = statusCode;
	}
}
