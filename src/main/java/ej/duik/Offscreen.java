package ej.duik;

import ej.duik.platform.Image;
import ej.duik.platform.MutableImage;
import ej.duik.platform.Platform;

/**
 * An image of a display that can be drawn in.
 */
public class Offscreen {

   Image skin;
   int width;
   int height;
   /**
    * The hidden screen holding this offscreen, if any
    */
   HideScreen device;
   /**
    * The write filter (type 0) and the read filter (type 1)
    */
   private final int[] filters=new int[2];

   /**
    * Creates an opaque offscreen filled with the initial color of the display.
    */
   public Offscreen(Display display,int width,int height){
      // Opaque, so any alpha of the initial color is dropped.
      this(Platform.instance.createMutableImage(width,height,display.getInitialColor(),true));
   }

   Offscreen(Image skin){
      this.skin=skin;
      this.width=skin.getWidth();
      this.height=skin.getHeight();
   }

   /**
    * The skin must be a MutableImage, else the cast throws ClassCastException.
    */
   public void drawPixel(int x,int y,int color){
      ((MutableImage)skin).drawPixel(x,y,color);
   }

   public void drawLine(int x1,int y1,int x2,int y2,int color){
      ((MutableImage)skin).drawLine(x1,y1,x2,y2,color);
   }

   public void drawRectangle(int x,int y,int width,int height,int color){
      ((MutableImage)skin).drawRectangle(x,y,width,height,color);
   }

   public void fillRectangle(int x,int y,int width,int height,int color){
      ((MutableImage)skin).fillRectangle(x,y,width,height,color);
   }

   public int readPixel(int x,int y){
      return skin.readPixel(x,y);
   }

   /**
    * Copies raw pixels with no blending; MutableImage.drawImage reads the whole area first, so
    * overlap within one offscreen is kept right.
    */
   public void copyAreaNative(int sourceX,int sourceY,int width,int height,Offscreen dest,int destX,int destY){
      ((MutableImage)dest.skin).drawImage(skin,sourceX,sourceY,width,height,destX,destY);
   }

   public void copyPixelNative(int sourceX,int sourceY,Offscreen dest,int destX,int destY){
      // Goes through dest.drawPixel so that a DisplayOffscreen destination draws on its display.
      dest.drawPixel(destX,destY,readPixel(sourceX,sourceY));
   }

   /**
    * Stretches the source area onto the destination area of this offscreen,
    * each pixel taking the nearest source pixel. The method, the device's
    * choice of algorithm, changes nothing here.
    */
   public void drawRegularRectangularDeformedImageAlgorithm(Offscreen source,int xSrc,int ySrc,int wSrc,int hSrc,int xDest,int yDest,int wDest,int hDest,int method){
      for(int y=-1;++y<hDest;){
         for(int x=-1;++x<wDest;){
            // Samples the centre of each destination pixel and always stays inside the source
            // area: 1x2 stretched to 2x4 gives rows 0-1 from source row 0 ((2*1+1)*2/8 = 0) and
            // rows 2-3 from row 1 (5*2/8 = 1).
            drawPixel(xDest+x,yDest+y,source.readPixel(xSrc+(2*x+1)*wSrc/(2*wDest),ySrc+(2*y+1)*hSrc/(2*hDest)));
         }
      }
   }

   /**
    * Draws this offscreen, from its top-left pixel, with the opacity alpha into
    * the layer over the area from (xOrigin2,yOrigin2) to (x2,y2) inclusive.
    * alphaOrigin and width describe the layer in the device's memory and are
    * not needed here.
    * 
    * @return false, drawing nothing, when alpha is 0, else true
    */
   public boolean drawSkinInTransparence(MutableImage layer,int alpha,int alphaOrigin,int width,int x2,int y2,int xOrigin2,int yOrigin2){
      if(alpha==0)
         return false;

      // The area is inclusive, so (0,0) to (7,5) draws 8x6 pixels.
      layer.drawTransparentImage(skin,alpha,0,0,x2-xOrigin2+1,y2-yOrigin2+1,xOrigin2,yOrigin2);
      return true;
   }

   public void setFilter(int filterType,int filterParam){
      // filterType must be 0 or 1, else ArrayIndexOutOfBoundsException.
      filters[filterType]=filterParam;
   }

   public int getFilter(boolean isForRead){
      return filters[isForRead ? 1 : 0];
   }

   public void dispose(){
      skin.dispose();
   }
}
