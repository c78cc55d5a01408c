package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox SDK's server error; error is the HTTP status.
 */
public class DropboxServerException extends DropboxException {
	public final int error;

	public DropboxServerException(int status, String message) {
		super(status + " " + message);
		error = status;
	}
}
