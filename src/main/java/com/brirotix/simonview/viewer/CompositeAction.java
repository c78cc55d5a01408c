/*
 * Captures the before and after state of groups of shapes as one undo entry, with one
 * EntityBufferWriter per markup layer. The constructors pick the shapes: the active or the
 * selected ones from the active markup and each listed markup, or one given shape. After the
 * shapes are edited, apply makes every writer rebuild its updated state; undo then writes back the
 * initial state and redo the updated one.
 */
package com.brirotix.simonview.viewer;

import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Handles a composite action
 **/
public class CompositeAction extends UndoableAction
{
   final List<EntityBufferWriter> actions;
      
   /**
    * Visits the active markup first, then each entry of view.markups; a layer yielding no shapes
    * gets no writer.
    */
   CompositeAction(SimonView view)
   {
      super(view);
      actions = new ArrayList<EntityBufferWriter>();
      addLayerItems(view.activeMarkup);
      for(MarkupFile markup : view.markups)
      {
         addLayerItems(markup);
      }
   }     
   
   /**
    * Wraps the single shape in a one-element list so it takes the same per-layer writer path.
    */
   CompositeAction(SimonView view, MarkupFile targetLayer, Shape item)
   {
      super(view);
      actions = new ArrayList<EntityBufferWriter>();
      List<Shape> items = new ArrayList<Shape>();
      items.add(item);
      actions.add(new EntityBufferWriter(this, targetLayer, items));
   }
   
   CompositeAction(SimonView view, boolean selectionOnly)
   {
      super(view);
      actions = new ArrayList<EntityBufferWriter>();
      addLayerItemsSelected(view.activeMarkup, selectionOnly);
      for(MarkupFile markup : view.markups)
      {
         addLayerItemsSelected(markup, selectionOnly);
      }            
   }
   
   @Override
   void undo()
   {
      for(EntityBufferWriter writer : actions)
      {
         writer.writeInitial();
      }
   }
   
   void addLayerItems(MarkupFile targetLayer)
   {
      List<Shape> items = new ArrayList<Shape>();    
      targetLayer.collectActive(items, true);            
      if(items.size() > 0)
      {
         actions.add(new EntityBufferWriter(this, targetLayer, items));
      }            
   }
   
   void addLayerItemsSelected(MarkupFile targetLayer, boolean selectedOnly)
   {
      List<Shape> items =  new ArrayList<Shape>();
      targetLayer.collectSelected(items, selectedOnly);
      if(items.size() > 0)
      {
         actions.add(new EntityBufferWriter(this, targetLayer, items));
      }      
   }
   
   @Override
   void redo()
   {
      for(EntityBufferWriter writer : actions)
      {
         writer.writeUpdated();
      }
   }
   
   //applies the pending changes of all writers
   void apply()
   {
      for(EntityBufferWriter writer : actions)
      {
         writer.rebuildUpdated();
      }
   }
}
