package com.brirotix.simonview.viewer;

/**
 *
 * A markup's name, whether it is shown and whether it is the active one
 **/
public class TextOptions
{
   /**
    * Public mutable fields; nothing here checks name for null.
    */
   public String name;
   public boolean visible, active;
}
