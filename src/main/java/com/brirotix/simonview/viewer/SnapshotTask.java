/*
 * Runs a native snapshot at a requested point and lets another thread wait for it with a time
 * limit. run stores the native result in finished, then releases the latch.
 */
package com.brirotix.simonview.viewer;

import com.brirotix.extlib.Point3D;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class SnapshotTask implements Runnable
{
   CountDownLatch latch;
   volatile boolean finished;
   Point3D request;
   final SimonView view;   
   
   SnapshotTask(SimonView host, Point3D point)
   {
      view = host;
      finished = false;
      latch = new CountDownLatch(1); //released once the snapshot has run
      request = new Point3D(point);      
   }

   void awaitSnapshot()
   {
      try
      {
         // On timeout this returns silently, so callers must check finished.
         latch.await(100, TimeUnit.MILLISECONDS);   //wait up to 100 ms for the snapshot
      } 
      catch(InterruptedException e)
      {
         e.printStackTrace();
      }
   }

   @Override
   public void run() 
   {      
      try
      {
         finished = SimonViewJni.snap(request.coords);
      }
      finally
      {
         // In finally so a waiter is released even if snap throws.
         latch.countDown();
      }
   }   
}
