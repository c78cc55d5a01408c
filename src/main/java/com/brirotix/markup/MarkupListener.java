/*
 * Callbacks a MarkupFile sends when shapes are added, removed, selected or changed, when it is
 * saved, or when a caption needs editing.
 */
package com.brirotix.markup;

import java.io.File;

public interface MarkupListener {

	void onCaptionEdit(TextShape text, MarkupFile file);

	public void onEntitySelected(Shape e);

	public void onEntityChanged(Shape e, MarkupFile file);

	public void onEntityRemoved(Shape e);

	public void onEntityAdded(MarkupFile file, Shape e);

	public void onSaved(File file);

}
