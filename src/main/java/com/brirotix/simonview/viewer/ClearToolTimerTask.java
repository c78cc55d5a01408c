/*
 * Timer task that, each time it fires, posts the view's clearToolRunnable so the tool is cleared
 * on the view's thread.
 */
package com.brirotix.simonview.viewer;

import java.util.TimerTask;

class ClearToolTimerTask extends TimerTask
{
   final SimonView view;
   
   ClearToolTimerTask(SimonView surface) 
   {
      super();
      view = surface;          
   }
   
   /**
    * Called on the Timer thread; hands the update work to the view's thread.
    */
   @Override
   public void run() 
   {
      view.post(view.clearToolRunnable);
   }
}
