package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox SDK's exception for a cancelled transfer.
 */
public class DropboxPartialFileException extends DropboxException {
	public DropboxPartialFileException(String message) {
		super(message);
	}
}
