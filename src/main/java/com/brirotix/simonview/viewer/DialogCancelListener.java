/*
 * Leaves the current tool when the dialog button it is attached to is clicked.
 */
package com.brirotix.simonview.viewer;

import android.content.DialogInterface;

/**
 *
 * Exits current tool
 */
class DialogCancelListener implements DialogInterface.OnClickListener
{
   final SimonView view;
      
   DialogCancelListener(SimonView view)
   {
      this.view = view;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) 
   {      
      view.clearTool();
   }  
}
