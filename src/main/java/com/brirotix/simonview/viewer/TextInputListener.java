/*
 * Handles the confirm button of a text dialog by copying the typed text into the text shape. While
 * a tool is active the shape is added to the view. Otherwise the edit is finished: the layer is
 * flagged, the given composite action is committed as an undo entry, and a redraw is requested.
 */
package com.brirotix.simonview.viewer;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.TextShape;

/**
 *
 * Text input event handler
 */
class TextInputListener implements DialogInterface.OnClickListener
{
   final SimonView view; 
   private final TextShape target; 
   private final EditText inputField;
   private final MarkupFile layer;
   private final CompositeAction action;
   
   TextInputListener(SimonView view, TextShape target, EditText inputField, final MarkupFile layerToModify, final CompositeAction modification)
   {
      this.view = view;
      this.target = target;
      this.inputField = inputField;
      layer = layerToModify;
      action = modification;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int id) 
   {
      target.setText(inputField.getText().toString());
       
      // While a tool is still active the shape is added; no layer flag, undo entry or render
      // request follows.
      if(view.isToolActive())
      {
         view.addEntity(target);
      }
      else
      {
         // Layer and action may each be null; that step is then skipped.
         if(layer != null)
         {
            layer.modified = true;
         }
         
         if(action != null)
         {
            // apply runs before pushUndo so the stored entry already holds the updated state that
            // redo writes.
            action.apply();
            view.pushUndo(action);
         }         
         
         view.requestRender();
      }
      
   }
}
