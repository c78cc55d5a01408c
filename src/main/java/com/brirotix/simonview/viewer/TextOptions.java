package com.brirotix.simonview.viewer;

/**
 *
 * Represents text styling parameters used for annotation
 **/
public class TextOptions
{
   /**
    * Public mutable fields; nothing here checks text for null.
    */
   public String text;
   public boolean bold, italic;
}
