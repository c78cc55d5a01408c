/*
 * Forwards markup drawing calls to the native renderer through SimonViewJni, tagging each shape
 * with the color set last. Set the color before adding shapes. Stroke width is dropped, and each
 * add method returns the native call's result.
 */
package com.brirotix.simonview.viewer;

import com.brirotix.markup.ShapeSink;

/**
 * Bridges markup renderer and SimonView
 *
 */
class MarkupSink implements ShapeSink
{
   final SimonView view;
   int color;
   
   MarkupSink(SimonView view)
   {
      this.view = view;
      // Until setColor is called, shapes are sent with color 0.
      color = 0;
   }
   
   @Override
   public void setStrokeWidth(float width) { }

   @Override
   public void setColor(int value)
   {
      color = value;
   }   
   
   @Override
   public boolean addCircle(float x, float y, float z, float radius) 
   {       
      return SimonViewJni.addMarkupCircle(x, y, z, radius, color);      
   }

   @Override
   public boolean addLine(float sx, float sy, float sz, float ex, float ey, float ez)  
   {      
      return SimonViewJni.addMarkupLine(sx, sy, sz, ex, ey, ez, color);    
   }

   @Override
   public boolean addEllipse(float x, float y, float z, float ax, float ay, float az, float ratio)  
   {
      return SimonViewJni.addMarkupEllipse(x, y, z, ax, ay, az, ratio, color);   
   }
   
   @Override
   public boolean addText(String text, float x, float y, float z, float height)  
   {
      return SimonViewJni.addMarkupText(text, x, y, z, height, color);      
   }
   
   /**
    * The point array and the closed and fill flags are passed as given.
    */
   @Override
   public boolean addPath(float[] points, boolean closed, boolean fill)
   {
      return SimonViewJni.addMarkupPolyline(points, color, closed, fill);          
   }   
}
