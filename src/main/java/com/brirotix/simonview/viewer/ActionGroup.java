/*
 * Records shapes removed from a markup layer as one undoable step. Each shape is logged as an
 * ItemAction just before it leaves the layer, so its current index is captured. The shapes come
 * either from the layer's selection or from a rectangle; undo puts every shape back and redo
 * removes them again.
 */
package com.brirotix.simonview.viewer;

import com.brirotix.extlib.ExtRect;
import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.Shape;

import java.util.ArrayList;
import java.util.List;

class ActionGroup extends UndoableAction
{
   /**
    * Newest removal first, because each removal is inserted at the front.
    */
   final List<ItemAction> actions;
   
   ActionGroup(SimonView view)
   {
      super(view);
      actions = new ArrayList<ItemAction>();
   }
   
   @Override
   public void undo()
   {
      for(ItemAction action : actions)
      {
         action.restore();
      }
   }
          
   public void removeItems(MarkupFile targetLayer)
   {
      List<Shape> selected = new ArrayList<Shape>();
      targetLayer.collectSelected(selected, false);
      if(selected.size() > 0)
      {
         for(Shape entity : selected)
         {            
            // Front insertion makes undo reinsert newest-first; e.g. removing shapes at 2 then 5
            // logs 2 and 4 (the second after the first shift), and reinserting at 4 then 2
            // rebuilds the old order.
            actions.add(0, new ItemAction(this, targetLayer, entity));  
            targetLayer.removeEntity(entity);           
         }                                
      }           
   }
   
   public void removeItemsInRect(MarkupFile targetLayer, ExtRect bounds)
   {
      List<Shape> items = targetLayer.entitiesIn(bounds);
      if(items.size() > 0)
      {
         for(Shape entity : items)
         {
            actions.add(0, new ItemAction(this, targetLayer, entity));  
            targetLayer.removeEntity(entity);
         }
      }
   }   
   
   @Override
   public void redo()
   {
      for(ItemAction action : actions)
      {
         action.remove();
      }      
   }
   
   /**
    * Lets a caller skip pushing an empty group when nothing was removed.
    */
   public boolean hasActions()
   {
      return !actions.isEmpty();
   }
}
