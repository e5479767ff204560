import ej.duik.Display;
import ej.duik.Offscreen;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows a display in a window, as the front panel of a board does, then draws
 * on it as the application of the simulated device does.
 */
public class DisplayExample {

   /**
    * A display of 16 bits a pixel in RGB 565.
    */
   static class Rgb565Display extends Display {

      @Override
      protected void configureDisplayUserExtensions(){
         // No extension
      }

      @Override
      public int getNbBitsPerPixel(){
         return 16;
      }

      @Override
      public boolean isDoubleBuffered(){
         return true;
      }

      @Override
      public int getNumberOfColors(){
         return 1<<16;
      }

      @Override
      public boolean isColor(){
         return true;
      }

      @Override
      public int microUIColorToDisplayColor(int microUIColor){
         // Keeps the top 5, 6 and 5 bits of red, green and blue: 0xff8000 gives 0xf800|0x0400|0 =
         // 0xfc00.
         return (microUIColor>>8&0xf800)|(microUIColor>>5&0x07e0)|(microUIColor>>3&0x001f);
      }

      @Override
      public int displayColorToMicroUIColor(int displayColor){
         int red=displayColor>>11&0x1f;
         int green=displayColor>>5&0x3f;
         int blue=displayColor&0x1f;
         // Copies the high bits into the low ones so full scale maps to 0xff: red 0x1f gives
         // 0xf8|0x07 = 0xff, and 0xffff gives 0xffffff.
         return (red<<3|red>>2)<<16|(green<<2|green>>4)<<8|(blue<<3|blue>>2);
      }

      /**
       * Reads two bytes a pixel, the high byte first.
       */
      @Override
      public void loadImmutableImage(Offscreen offscreen,int width,int height,byte[] image){
         // Reads 2*width*height bytes, so a shorter array throws ArrayIndexOutOfBoundsException.
         for(int i=-1;++i<width*height;){
            int displayColor=(image[2*i]&0xff)<<8|(image[2*i+1]&0xff);
            offscreen.drawPixel(i%width,i/width,displayColorToMicroUIColor(displayColor));
         }
      }

      @Override
      public boolean prepareBlendingOfIndexedColors(AtomicInteger index1,AtomicInteger alpha){
         return false;
      }
   }

   public static void main(String[] args) throws Exception{
      Rgb565Display display=new Rgb565Display();
      display.setRealWidth(160);
      display.setRealHeight(120);
      // The widget is twice the 160x120 pixels, so each pixel shows as 2x2.
      display.setWidth(320);
      display.setHeight(240);
      display.setInitialColorInt(0x203040);
      display.postInitialize();
      display.configureUserExtensions();
      display.startDisplay();

      // Swing components are built on the event dispatch thread, and invokeAndWait keeps the
      // drawing below until the window is up.
      SwingUtilities.invokeAndWait(() -> {
         JFrame frame=new JFrame("Display");
         frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         frame.add(display);
         frame.pack();
         frame.setVisible(true);
      });

      // The application draws on the back buffer
      int screen=display.getOffscreenId();
      // Corners are inclusive: (10,10) to (69,49) fills 60x40 pixels.
      display.fillRectNative(screen,10,10,69,49,0xff8000);
      display.drawRectNative(screen,80,10,149,49,0xffffff);

      // A 4x4 image of four colored squares, two bytes a pixel in RGB 565
      int[] colors={0xf800,0x07e0,0x001f,0xffff};
      byte[] data=new byte[32];
      for(int i=-1;++i<16;){
         // i/8 picks the top or bottom half and (i%4)/2 the left or right half: i=5 gives red,
         // i=10 white.
         int color=colors[(i/8)*2+(i%4)/2];
         // High byte first, as loadImmutableImage reads it.
         data[2*i]=(byte)(color>>8);
         data[2*i+1]=(byte)color;
      }
      int image=display.loadImmutableImage(4,4,data,false);
      display.drawTransparentImage(image,0,0,4,4,screen,20,20,255);
      // Stretches the 4x4 image to 40x40 at (10,60), each pixel becoming 10x10.
      display.drawRegularRectangularDeformedImageAlgorithm(screen,image,0,0,4,4,10,60,40,40,0);
      display.copyAreaNative(screen,10,60,40,40,screen,60,70);
      display.flushScreen(screen,0,display.getRealHeight()-1);
   }
}
