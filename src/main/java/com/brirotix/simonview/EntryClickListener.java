package com.brirotix.simonview;

import android.view.View;

class EntryClickListener implements View.OnClickListener {
		final MarkupClickListener owner;
		EntryClickListener(MarkupClickListener owner) {
			this.owner = owner;
		}
		
		@Override
		public void onClick(View view) {
			// Selects by the layer id and the entry's style.
			owner.viewer.openColorPicker(owner.layer.getId(), owner.entry.style);
		}
	}
