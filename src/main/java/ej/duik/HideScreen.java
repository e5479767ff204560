/*
 * Holds one offscreen of its own size, filled with the display's initial color; disposing the
 * screen disposes that offscreen too.
 */
package ej.duik;

/**
 * A screen never shown, holding one offscreen.
 */
public class HideScreen extends Screen {

   final Offscreen offscreen;

   HideScreen(Display display,int width,int height){
      setWidth(width);
      setHeight(height);
      offscreen=new Offscreen(display,width,height);
      offscreen.device=this;
   }

   @Override
   public void dispose(){
      super.dispose();
      offscreen.dispose();
   }
}
