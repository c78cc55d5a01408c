package com.brirotix.simonview.viewer;

import com.brirotix.markup.PaletteColor;
import com.brirotix.markup.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Group line color change undo/redo handler
 */
class GroupStyleAction extends SelectionAction
{
   final ArrayList<ItemEntry> items;
   PaletteColor target;

   /**
    * Changes no colors itself; redo applies target and undo restores the colors captured by
    * addItems.
    */
   GroupStyleAction(SimonView view, PaletteColor recolor) 
   {
      super(view);
      items = new ArrayList<ItemEntry>(); //previously selected parts
      target = recolor;  //new line color        
   }        
   
   @Override
   void undo()
   {
      for(ItemEntry metadata : items)  
      {             
         metadata.item.lineColor.copyFrom(metadata.state); //restore previous line color for all selected parts
      }
   }
   
   /**
    * Call before recoloring: each entry saves the line color at that moment.
    */
   @Override
   void addItems(List<Shape> groups)
   {
      for(Shape shape : groups)
      {
         items.add(new ItemEntry(this, shape)); //store group parts
      }      
   }
   
   @Override
   void redo()
   {
      for(ItemEntry metadata : items)
      {
         metadata.item.lineColor.copyFrom(target); //apply new line color for all selected parts
      }      
   }    
   
   @Override
   boolean hasItems()
   {
      return !items.isEmpty();
   }
}
