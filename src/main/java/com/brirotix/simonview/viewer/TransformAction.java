package com.brirotix.simonview.viewer;

import com.brirotix.extlib.Point3D;
import com.brirotix.markup.Shape;

import java.util.List;

/**
 * Transformation undo/redo handler
 *
 */
class TransformAction extends UndoableAction
{
   final List<Shape> items;
   Point3D fromPosition;
   Point3D toPosition;   
      
   public TransformAction(SimonView view, Point3D startPosition)
   {
      super(view);
      // Items are fetched once here; undo and redo move only these shapes.
      items = view.getActiveEntities(true); //parts that belong to the transformed group
      fromPosition = startPosition;     //state before transformation
   }    

   @Override
   void undo()
   {
      // Until setToPosition has been called, undo and redo do nothing.
      if(fromPosition == null || toPosition == null)
      {
         return;
      }
      
      for(Shape entity : items)
      {
         // Undo and redo apply the opposite offsets between the same two points.
         entity.moveTo(toPosition.vectorTo(fromPosition));  //restore state before transformation
      }      
   }
   
   void setToPosition(Point3D endPosition)
   {
      toPosition = endPosition; //state after transformation completed
   }

   @Override
   void redo()
   {
      if(fromPosition == null || toPosition == null)
      {
         return;
      }
      
      for(Shape entity : items)
      {
         entity.moveTo(fromPosition.vectorTo(toPosition));  //restore transformed state
      }           
   }   
}
