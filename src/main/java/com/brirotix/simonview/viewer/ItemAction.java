package com.brirotix.simonview.viewer;

import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.Shape;

/**
 *
 * Handles undo/redo of a single item removal
 **/
class ItemAction
{
   final ActionGroup group;
   MarkupFile layer;
   Shape item;
   int index;
   
   public ItemAction(ActionGroup aGroup, MarkupFile layer, Shape entity)
   {
      group = aGroup;
      this.layer = layer;
      item = entity;
      // Index is taken while the item is still in the layer; restore reinserts there, so restores
      // must run in reverse removal order.
      index = this.layer.getEntities().indexOf(item);      
   }   
   
   public void restore()
   {
      layer.getEntities().add(index, item);
      if(group.view.eventsHandler != null)
      {
         group.view.eventsHandler.onEntityAdded(item, layer);
      }
   }
   
   public void remove()
   {
      // Removes by item; the removed shape is then passed to onEntityRemoved.
      layer.getEntities().remove(item);
      if(group.view.eventsHandler != null)
      {
         group.view.eventsHandler.onEntityRemoved(item);
      }
   }
}
