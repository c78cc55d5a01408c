package com.brirotix.simonview.viewer;

import com.brirotix.markup.Shape;

import java.util.List;

/**
 *
 * Base class for action of a selection group
 */
abstract class SelectionAction extends UndoableAction
{   
   SelectionAction(SimonView view)
   {
      super(view);
   }
   
   /**
    * Subclasses save each shape's state here; hasItems reports whether anything was added.
    */
   abstract void addItems(List<Shape> groups);
   abstract boolean hasItems();
}
