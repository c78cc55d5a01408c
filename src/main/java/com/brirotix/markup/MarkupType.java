/*
 * Names the markup kinds and the delete and select tool modes. Ordinals follow the order of
 * declaration, with MARKUP_NONE at 0.
 */
package com.brirotix.markup;

 public enum MarkupType {
	MARKUP_NONE,
	MARKUP_LINE,
	MARKUP_POLYLINE,	
	MARKUP_POLYGON,
	MARKUP_SKETCH,
	MARKUP_CLOUD,
	MARKUP_BOX,
	MARKUP_CIRCLE,
	MARKUP_ELLIPSE,
	MARKUP_TEXT,
	MARKUP_DELETE,
	MARKUP_SELECT,	
	MARKUP_LENGTH,
	MARKUP_AREA,
	MARKUP_ANGLE
}
