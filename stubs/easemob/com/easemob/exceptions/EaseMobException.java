/*
 * Stand-in for the Easemob IM SDK, which cannot be had here: only the members this app calls.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
