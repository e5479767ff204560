/*
 * Serves as the back buffer of a display that is drawn on directly: its five overridden drawing
 * and reading methods forward to the display, while inherited ones, such as copies, use the
 * display's skin itself.
 */
package ej.duik;

/**
 * The back buffer of a display that is not double buffered: the display itself.
 */
class DisplayOffscreen extends Offscreen {

   private final Display display;

   /**
    * The skin must already exist, as the superclass reads its size from it.
    */
   DisplayOffscreen(Display display){
      super(display.skin);
      this.display=display;
   }

   @Override
   public void drawPixel(int x,int y,int color){
      display.drawPixel(x,y,color);
   }

   @Override
   public void drawLine(int x1,int y1,int x2,int y2,int color){
      display.drawLine(x1,y1,x2,y2,color);
   }

   @Override
   public void drawRectangle(int x,int y,int width,int height,int color){
      display.drawRectangle(x,y,width,height,color);
   }

   @Override
   public void fillRectangle(int x,int y,int width,int height,int color){
      display.fillRectangle(x,y,width,height,color);
   }

   @Override
   public int readPixel(int x,int y){
      return display.readPixel(x,y);
   }
}
