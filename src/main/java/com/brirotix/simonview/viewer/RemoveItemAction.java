/*
 * Keeps one shape and its index in a layer so the shape can be taken out and put back. Undo
 * removes it and notifies listeners only if it was present; redo reinserts it at the recorded
 * index.
 */
package com.brirotix.simonview.viewer;

import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.Shape;

/**
 *
 * Single item undo/redo handler: undo removes the item, redo puts it back at its former index
 */
class RemoveItemAction extends UndoableAction
{
   MarkupFile layer;
   Shape item;
   int index;
   
   public RemoveItemAction(SimonView view, MarkupFile targetLayer, Shape entity)
   {
      super(view);
      layer = targetLayer;
      item = entity;
      // Recorded once; redo needs it to be a valid position in the list at that time.
      index = layer.getEntities().indexOf(item);
   }   
   
   @Override
   public void undo()
   {
      if(layer.getEntities().remove(item))
      {
         view.onMarkupActivated(layer);
         if(view.eventsHandler != null)
         {
            view.eventsHandler.onEntityRemoved(item);
         }
      }      
   }
   
   @Override
   public void redo()
   {
      layer.getEntities().add(index, item);  
      if(view.eventsHandler != null)
      {
         view.eventsHandler.onEntityAdded(item, layer);
      }      
   }
}
