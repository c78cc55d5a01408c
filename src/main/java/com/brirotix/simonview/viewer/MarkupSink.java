package com.brirotix.simonview.viewer;

import com.brirotix.markup.ShapeSink;

/**
 * Bridges markup renderer and SimonView
 *
 */
class MarkupSink implements ShapeSink
{
   final SimonView view;
   /**
    * Color applied to every shape added afterwards; stays 0 until setColor is called.
    */
   int color;
   
   MarkupSink(SimonView view)
   {
      this.view = view;
      color = 0;
   }
   
   @Override
   public void setStrokeWidth(float width) { }

   @Override
   public void setColor(int value)
   {
      color = value;
   }   
   
   /**
    * Each add method forwards its values unchanged with the current color and returns the native
    * call's result.
    */
   @Override
   public boolean addRect(float x, float y, float w, float h) 
   {       
      return SimonViewJni.addMarkupCircle(x, y, w, h, color);      
   }

   @Override
   public boolean addCurve(float a, float b, float c, float d, float e, float f)  
   {      
      return SimonViewJni.addMarkupLine(a, b, c, d, e, f, color);    
   }

   @Override
   public boolean addEllipse(float x, float y, float w, float h, float sa, float ea, float a)  
   {
      return SimonViewJni.addMarkupEllipse(x, y, w, h, sa, ea, a, color);   
   }
   
   @Override
   public boolean addText(String text, float x, float y, float w, float h)  
   {
      return SimonViewJni.addMarkupText(text, x, y, w, h, color);      
   }
   
   /**
    * The point array and the close and fill flags are passed as given.
    */
   @Override
   public boolean addPath(float[] pf, boolean close, boolean fill)
   {
      return SimonViewJni.addMarkupPolyline(pf, color, close, fill);          
   }   
}
