package com.brirotix.simonview;

import android.view.View;

class EntryClickListener implements View.OnClickListener {
		final MarkupClickListener owner;
		EntryClickListener(MarkupClickListener owner) {
			this.owner = owner;
		}
		
		@Override
		public void onClick(View view) {
			// Selects by the markup id and the entry's id.
			owner.viewer.openColorPicker(owner.markup.getId(), owner.entry.id);
		}
	}
