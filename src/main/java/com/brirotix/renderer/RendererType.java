/*
 * ImageRenderer answers Renderer_Image from getRendererType.
 */
package com.brirotix.renderer;

/**
 * The kind of renderer behind the view, chosen from the file extension.
 */
public enum RendererType {
  Renderer_None,
  Renderer_DWG,
  Renderer_Image
}
