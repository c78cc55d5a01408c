package com.google.api.services.drive.model;

/**
 * Stand-in for a Drive parent reference (ParentReference).
 */
public class ParentReference {
	public String id;

	public ParentReference setId(String parentId) {
		id = parentId;
		return this;
	}
}
