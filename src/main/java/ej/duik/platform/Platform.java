package ej.duik.platform;

import ej.duik.HideScreen;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The platform of the simulated device: it makes the images and keeps the
 * hidden screens of the open offscreens.
 */
public class Platform {

   /**
    * One instance shared by all displays.
    */
   public static final Platform instance=new Platform();

   private final List<HideScreen> openOffscreens=new ArrayList<HideScreen>();

   /**
    * Creates an image filled with the given color. An image that is not
    * opaque keeps the alpha of the color.
    */
   public MutableImage createMutableImage(int width,int height,int color,boolean opaque){
      MutableImage image=new MutableImage(width,height,opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
      int[] pixels=new int[width*height];
      Arrays.fill(pixels,color);
      // Written with setRGB rather than a fill, so an ARGB image keeps the color's alpha as is.
      image.setRGB(0,0,width,height,pixels,0,width);
      return image;
   }

   public void openOffscreen(HideScreen screen){
      openOffscreens.add(screen);
   }

   /**
    * Closes the given offscreen, if open, and disposes it.
    */
   public void closeOffscreen(HideScreen screen){
      // remove is false for a screen not open, so closing twice disposes once.
      if(openOffscreens.remove(screen))
         screen.dispose();
   }
}
