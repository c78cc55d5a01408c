/*
 * Base of undo entries, each tied to the view it changes.
 */
package com.brirotix.simonview.viewer;

abstract class UndoableAction
{
   final SimonView view;
   
   UndoableAction(SimonView view)
   {
      this.view = view;
   }
   
   abstract void undo();
   abstract void redo();
}
