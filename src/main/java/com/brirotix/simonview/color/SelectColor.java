/*
 * Lets the user pick a color from a grid and returns it to the caller. Tapping a swatch saves its
 * position in this activity's private preferences, puts the resolved color in the result intent
 * and closes the screen. The next launch reads that position back to move the grid to the last
 * pick.
 */
package com.brirotix.simonview.color;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brirotix.ids.DrawableResources;
import com.brirotix.ids.LayoutIds;
import com.brirotix.ids.ViewIds;

public class SelectColor extends AppCompatActivity implements AdapterView.OnItemClickListener {

	@Override
	public boolean onSupportNavigateUp() {
		// Closes without calling setResult, so the caller gets a cancelled result with no color.
		finish();
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		android.support.v7.app.ActionBar bar = getSupportActionBar();
		bar.setIcon(DrawableResources.app_icon);
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		
		setContentView(LayoutIds.select_color);
	    GridView gridview = (GridView) findViewById(ViewIds.colorgridview);
	    gridview.setAdapter(new ColorAdapter(this));
	    gridview.setOnItemClickListener(this);
	    
	    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
	    // A value of -1 means no color has been picked yet, and the grid stays at its start.
	    int selectedIndex = prefs.getInt("SelectedPosition", -1);
	    if (selectedIndex >= 0) {
	    	gridview.setSelection(selectedIndex);
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
	    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt("SelectedPosition", position);
	    editor.commit();
	    
	    Intent result = new Intent();
	    // The id is the color resource id from ColorAdapter.getItemId, so it is resolved here into
	    // a real color value.
	    result.putExtra("com.brirotix.simonview.SelectedColor", getResources().getColor((int) id));
	    setResult(RESULT_OK, result);
	    finish();
	}
}
