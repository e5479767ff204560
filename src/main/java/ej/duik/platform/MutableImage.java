package ej.duik.platform;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * An image that can be drawn in. The drawings take their color as opaque.
 */
public class MutableImage extends Image {

   public MutableImage(int width,int height,int imageType){
      super(width,height,imageType);
   }

   public void drawPixel(int x,int y,int color){
      fillRectangle(x,y,1,1,color);
   }

   public void drawLine(int x1,int y1,int x2,int y2,int color){
      // Alpha is forced to 0xff so the line covers what is under it.
      Graphics2D g=graphics(color|0xff000000);
      g.drawLine(x1,y1,x2,y2);
      g.dispose();
   }

   /**
    * Draws the outline of a rectangle covering width+1 by height+1 pixels.
    */
   public void drawRectangle(int x,int y,int width,int height,int color){
      Graphics2D g=graphics(color|0xff000000);
      g.drawRect(x,y,width,height);
      g.dispose();
   }

   public void fillRectangle(int x,int y,int width,int height,int color){
      fillTransparentRectangle(x,y,width,height,color|0xff000000);
   }

   /**
    * Blends the given ARGB color over the rectangle.
    */
   public void fillTransparentRectangle(int x,int y,int width,int height,int argbColor){
      Graphics2D g=graphics(argbColor);
      g.fillRect(x,y,width,height);
      g.dispose();
   }

   /**
    * Copies the pixels of the source area as they are, even when the source is
    * this image and both areas overlap.
    */
   public void drawImage(Image source,int xSrc,int ySrc,int width,int height,int xDest,int yDest){
      // Reading the whole area before writing is what keeps overlapping copies right.
      int[] pixels=source.getRGB(xSrc,ySrc,width,height,null,0,width);
      setRGB(xDest,yDest,width,height,pixels,0,width);
   }

   /**
    * Draws the source area over this image with the source's own alpha times
    * alpha/255; 255 and above are opaque.
    */
   public void drawTransparentImage(Image source,int alpha,int xSrc,int ySrc,int width,int height,int xDest,int yDest){
      Graphics2D g=createGraphics();
      // AlphaComposite refuses alpha outside 0 to 1, so values above 255 are clamped and negative
      // alpha throws.
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,Math.min(alpha,255)/255f));
      // Source and destination areas have the same size, so nothing is scaled.
      g.drawImage(source,xDest,yDest,xDest+width,yDest+height,xSrc,ySrc,xSrc+width,ySrc+height,null);
      g.dispose();
   }

   /**
    * Returns a new copy of this image with an opacity of (255-level)/255.
    */
   public MutableImage getTransparentImage(short level){
      // ARGB, so the new alpha is kept.
      MutableImage image=new MutableImage(getWidth(),getHeight(),TYPE_INT_ARGB);
      Graphics2D g=image.createGraphics();
      // SRC writes the pixels with the added alpha instead of blending them; a level above 255
      // gives a negative alpha and throws.
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC,(255-level)/255f));
      g.drawImage(this,0,0,null);
      g.dispose();
      return image;
   }

   /**
    * Each call gets a fresh Graphics2D that the caller disposes, so no color or composite carries
    * over.
    */
   private Graphics2D graphics(int argbColor){
      Graphics2D g=createGraphics();
      g.setColor(new Color(argbColor,true));
      return g;
   }
}
