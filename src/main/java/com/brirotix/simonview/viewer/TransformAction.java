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
   Point3D fromColor;
   Point3D toColor;   
      
   public TransformAction(SimonView view, Point3D preColor)
   {
      super(view);
      // Items are fetched once here; undo and redo move only these shapes.
      items = view.getSelectedEntities(true); //parts that belong to the transformed group
      fromColor = preColor;     //state before transformation
   }    

   @Override
   void undo()
   {
      // Until setToColor has been called, undo and redo do nothing.
      if(fromColor == null || toColor == null)
      {
         return;
      }
      
      for(Shape entity : items)
      {
         // Undo and redo apply the opposite offsets between the same two points.
         entity.moveTo(toColor.vectorTo(fromColor));  //restore state before transformation
      }      
   }
   
   void setToColor(Point3D postColor)
   {
      toColor = postColor; //state after transformation completed
   }

   @Override
   void redo()
   {
      if(fromColor == null || toColor == null)
      {
         return;
      }
      
      for(Shape entity : items)
      {
         entity.moveTo(fromColor.vectorTo(toColor));  //restore transformed state
      }           
   }   
}
