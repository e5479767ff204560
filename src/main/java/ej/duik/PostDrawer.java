package ej.duik;

import ej.duik.platform.MutableImage;

/**
 * Informed each time the skin of a display changes, in place of its repaint.
 * 
 * @see Display#setPostDrawer(PostDrawer)
 */
public interface PostDrawer {

   /**
    * Receives the skin after its change, so its pixels can be read.
    */
   void displaySkinChanged(MutableImage skin);
}
