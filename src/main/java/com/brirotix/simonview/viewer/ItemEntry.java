package com.brirotix.simonview.viewer;

import com.brirotix.markup.PaletteColor;
import com.brirotix.markup.Shape;

/**
 * Saved line color of one shape for GroupStyleAction undo.
 */
class ItemEntry
{
   final GroupStyleAction owner;
   Shape item;
   PaletteColor state; //keep another color object for state
   
   ItemEntry(GroupStyleAction owner, Shape entity)
   {
      this.owner = owner;
      item = entity;
      state = new PaletteColor(entity.lineColor); //store current style
   }
}
