/*
 * Undo record pairing a shape with a copy of the fill colour it had when the entry was built.
 */
package com.brirotix.simonview.viewer;

import com.brirotix.markup.PaletteColor;
import com.brirotix.markup.Shape;

class FillColorEntry
{
   final FillColorAction owner;
   Shape item;
   PaletteColor state;
   
   FillColorEntry(FillColorAction owner, Shape entity)
   {
      this.owner = owner;
      item = entity;
      // Fill color is saved here, so create entries before the fill color change.
      state = new PaletteColor(entity.fillColor);
   }
}
