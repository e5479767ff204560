/*
 * Base for front-panel widgets: subclasses fill in the size fields and a skin image,
 * postInitialize turns the size into the preferred layout size, and painting stretches the current
 * skin over whatever size layout gives the component. Backlight methods do nothing by default, and
 * dispose releases the skin.
 */
package ej.duik;

import ej.duik.platform.Image;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A widget of the front panel showing its skin, stretched to the widget's size.
 */
public abstract class Screen extends JComponent {

   protected boolean overlay;
   /**
    * The size of the widget
    */
   protected int width;
   protected int height;
   protected Image skin;

   public void setWidth(int width){
      this.width=width;
   }

   public void setHeight(int height){
      this.height=height;
   }

   /**
    * Reads the width and height fields, so setWidth and setHeight must be called first.
    */
   public void postInitialize(){
      setPreferredSize(new Dimension(width,height));
   }

   public void configureUserExtensions(){
      // Empty by default
   }

   public void setSkin(Image skin){
      this.skin=skin;
   }

   public Image getCurrentSkin(){
      return skin;
   }

   public Container getContainer(){
      return getParent();
   }

   public boolean hasBacklight(){
      return false;
   }

   public void setBacklight(int backlight){
      // No backlight by default
   }

   public int getBacklight(){
      return 0;
   }

   public void switchBacklight(boolean on){
      // No backlight by default
   }

   public void dispose(){
      disposeIfNotNull(skin);
   }

   /**
    * Null entries are skipped, so a subclass can pass images it may never have made.
    */
   protected void disposeIfNotNull(Image... images){
      for(Image image : images){
         if(image!=null)
            image.dispose();
      }
   }

   protected void disposeIfNotNull(Offscreen... offscreens){
      for(Offscreen offscreen : offscreens){
         if(offscreen!=null)
            offscreen.dispose();
      }
   }

   @Override
   protected void paintComponent(Graphics g){
      // Stretches by the laid-out size from getWidth and getHeight, not the size fields: an 8x6
      // skin in a 16x12 component draws each skin pixel as a 2x2 block.
      g.drawImage(getCurrentSkin(),0,0,getWidth(),getHeight(),null);
   }
}
