/*
 * Undoable fill colour change on a set of shapes. addItems snapshots each shape's current fill
 * colour, redo applies the new colour to all of them, and undo copies each snapshot back.
 */
package com.brirotix.simonview.viewer;

import com.brirotix.markup.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Fill color change undo/redo handler; undo restores the previous fill color
 */
class FillColorAction extends SelectionAction
{
   final ArrayList<FillColorEntry> items;
   /**
    * The colour value redo applies to every recorded shape.
    */
   int fillColor;
      
   /**
    * Changes nothing itself; redo applies the fill color and undo restores saved fill colors.
    */
   FillColorAction(SimonView view, int color) 
   {
      super(view);
      items = new ArrayList<FillColorEntry>(); //previously selected parts
      fillColor = color;
   }        
   
   @Override
   void undo()
   {
      // Undo restores only the fill color saved in each entry.
      for(FillColorEntry metadata : items)  
      {             
         // copyFrom writes into the shape's existing colour object rather than replacing it.
         metadata.item.fillColor.copyFrom(metadata.state);  //restore previous fill color for all selected parts
      }
   }
   
   /**
    * Call before applying the fill color so each entry records the fill color prior to the change.
    */
   @Override
   void addItems(List<Shape> groups)
   {
      for(Shape shape : groups)
      {
         items.add(new FillColorEntry(this, shape));  //store group parts
      }      
   }
   
   @Override
   void redo()
   {
      for(FillColorEntry metadata : items)
      {
         // Redo can run again after undo, since it applies the stored colour value and not a saved
         // state.
         metadata.item.saveFillColor(fillColor, null); //apply fill color for all selected parts
      }      
   }   
   
   /**
    * False when no shapes were added, in which case the action would change nothing.
    */
   @Override
   boolean hasItems()
   {
      return !items.isEmpty();
   }
}
