package com.brirotix.simonview.viewer;

import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.Shape;

/**
 * Pairs a markup layer with a shape; both fields stay mutable.
 */
class LayerItemPair
{
   MarkupFile layer;
   Shape item;
   
   LayerItemPair(MarkupFile layer, Shape item)
   {
      this.layer = layer;
      this.item = item;
   }    
}
