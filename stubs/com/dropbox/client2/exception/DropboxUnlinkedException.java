package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox SDK's exception for an unlinked session.
 */
public class DropboxUnlinkedException extends DropboxException {
	public DropboxUnlinkedException(String message) {
		super(message);
	}
}
