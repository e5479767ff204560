package ej.duik.platform;

import java.awt.image.BufferedImage;

/**
 * An image of the platform, that a screen can paint.
 */
public class Image extends BufferedImage {

   public Image(int width,int height,int imageType){
      super(width,height,imageType);
   }

   /**
    * Returns the ARGB color of the given pixel.
    */
   public int readPixel(int x,int y){
      // getRGB returns default ARGB, so an opaque image reads with alpha 0xff.
      return getRGB(x,y);
   }

   /**
    * Releases the cached resources of the image. The image stays usable.
    */
   public void dispose(){
      // flush only drops cached copies; the pixels stay.
      flush();
   }
}
