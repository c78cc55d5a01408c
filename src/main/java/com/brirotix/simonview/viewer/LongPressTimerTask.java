/*
 * Timer task that, when its Timer fires it, hands the long press to the view by posting the view's
 * longPressRunnable.
 */
package com.brirotix.simonview.viewer;

import java.util.TimerTask;

/**
 * Timer task that posts the view's long-press runnable (@see java.util.Timer)
 *
 */
class LongPressTimerTask extends TimerTask
{
   final SimonView view;
   
   LongPressTimerTask(SimonView surface) 
   {
      super();
      view = surface;          
   }
 
   /**
    * Runs on the Timer thread, so it only posts and never touches view state itself.
    */
   @Override
   public void run() 
   {
      view.post(view.longPressRunnable); //execute on the same thread as touch events, no sync required
   }
}
