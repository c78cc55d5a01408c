/*
 * Copies the edited name and description from a properties dialog into the markup entry when the
 * button is pressed. Only a change in either text marks the markup file modified, redraws the view
 * and refreshes the markup list. Unchanged text leaves all three untouched.
 */
package com.brirotix.simonview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.Shape;

class PropertiesSaveListener implements DialogInterface.OnClickListener {
		final SimonViewer viewer;
		private final EditText nameText;
		private final Shape entry;
		private final EditText descriptionText;
		private final MarkupFile markup;
		PropertiesSaveListener(SimonViewer viewer, EditText nameText, Shape entry, EditText descriptionText, MarkupFile markup) {
			
			this.viewer = viewer;
			
			this.nameText = nameText;
			this.entry = entry;
			this.descriptionText = descriptionText;
			this.markup = markup;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// If title or description changed, save them
			boolean modifyEntry = false;
			String textVal = nameText.getText().toString();
			
			if(!textVal.equals(entry.title)) {
				entry.title = textVal;
				modifyEntry = true;
			}
			
			textVal = descriptionText.getText().toString();
			
			if(!textVal.equals(entry.note)) {
				entry.note = textVal;
				modifyEntry = true;
			}
			
			if(modifyEntry) {
				// Tag the file as modified
				if(markup != null) markup.modified = true;
	
				// Reload the view
				viewer.simonView.requestRender();
				
				// Update the list
				if(viewer.markupAdapter != null) viewer.markupAdapter.notifyDataSetChanged();
			}
		}
	}
