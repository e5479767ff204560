/*
 * Checks the display through a 12-bit TestDisplay, each test opening a fresh one with the open
 * helper, which sets every attribute before postInitialize, configureUserExtensions and
 * startDisplay in that order. Most tests draw through the display or its native methods, then
 * compare the back buffer or an offscreen, read with readPixel, against the skin the widget shows,
 * read with shown. Offscreens are named by the integer ids the display hands out, and colors are
 * compared as opaque ARGB values after the display's 4-bit rounding.
 */
package ej.duik;

import static org.junit.Assert.*;

import ej.duik.platform.Image;
import ej.duik.platform.MutableImage;
import ej.duik.platform.Platform;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntPredicate;

import org.junit.Test;

public class DisplayTest {

   private static final int INITIAL=0xff113355; // 0x123456 in 4 bits a component
   private static final int RED=0xffff0000;
   private static final int GREEN=0xff00ff00;

   /**
    * A display of 4 bits a color component, 8x6 pixels shown in a 16x12 widget.
    */
   static class TestDisplay extends Display {
      /**
       * Chooses whether the back buffer is a separate hidden offscreen or the display itself, as
       * the set-up test checks.
       */
      final boolean doubleBuffered;

      TestDisplay(boolean doubleBuffered){
         this.doubleBuffered=doubleBuffered;
      }

      protected void configureDisplayUserExtensions(){}
      public int getNbBitsPerPixel(){ return 12; }
      public boolean isDoubleBuffered(){ return doubleBuffered; }
      public int getNumberOfColors(){ return 4096; }
      public boolean isColor(){ return true; }
      /**
       * Keeps the top four bits of each 8-bit component: 0x123456 gives 0x100, 0x30 and 0x5, that
       * is 0x135.
       */
      public int microUIColorToDisplayColor(int c){ return (c>>12&0xf00)|(c>>8&0xf0)|(c>>4&0xf); }
      /**
       * Replicates each nibble into a full byte: 0x135 gives 0x103050, times 0x11 is 0x1133550,
       * shifted right by 4 is 0x113355.
       */
      public int displayColorToMicroUIColor(int c){ return ((c&0xf00)<<12|(c&0xf0)<<8|(c&0xf)<<4)*0x11>>4; }
      public boolean prepareBlendingOfIndexedColors(AtomicInteger index1,AtomicInteger alpha){ return false; }

      /** One byte a pixel: its red component. */
      public void loadImmutableImage(Offscreen offscreen,int width,int height,byte[] image){
         // Row-major order, so with width 1 byte i goes to (0, i); the red value is made opaque by
         // the mutable image.
         for(int i=0;i<width*height;i++)
            offscreen.drawPixel(i%width,i/width,(image[i]&0xff)<<16);
      }
   }

   /**
    * A residual factor of 0 is expected to show flushes at once; the residual test uses 2 for a
    * gradual skin.
    */
   private static TestDisplay open(boolean doubleBuffered,int residualFactor){
      TestDisplay display=new TestDisplay(doubleBuffered);
      display.setWidth(16);
      display.setHeight(12);
      display.setRealWidth(8);
      display.setRealHeight(6);
      display.setInitialColor(new Color(0x123456));
      display.setResidualFactor((byte)residualFactor);
      display.postInitialize();
      display.configureUserExtensions();
      display.startDisplay();
      return display;
   }

   /**
    * Reads what the widget shows, unlike display.readPixel, which reads the back buffer.
    */
   private static int shown(Display display,int x,int y){
      return display.getCurrentSkin().readPixel(x,y);
   }

   /**
    * For both buffer modes, the skin takes the real 8x6 size while the preferred size is the 16x12
    * widget size; the back buffer has a hidden device only when double buffered, and the backlight
    * starts at 100.
    */
   @Test
   public void setUpMakesSkinBackBufferAndBacklight(){
      for(boolean doubleBuffered : new boolean[]{true,false}){
         TestDisplay display=open(doubleBuffered,0);
         Image skin=display.getCurrentSkin();
         assertEquals(8,skin.getWidth());
         assertEquals(6,skin.getHeight());
         assertEquals(INITIAL,skin.readPixel(7,5));
         assertEquals(new Dimension(16,12),display.getPreferredSize());
         Offscreen backBuffer=display.getOffscreen(display.getOffscreenId());
         assertEquals(doubleBuffered,backBuffer.device!=null);
         assertEquals(INITIAL,backBuffer.readPixel(0,0));
         assertEquals(100,display.getBacklight());
      }
   }

   /**
    * Checked on a display never started, so the range checks happen in the setters themselves.
    */
   @Test
   public void attributesOutOfRangeAreRefused(){
      TestDisplay display=new TestDisplay(true);
      try{
         display.setResidualFactor((byte)-1);
         fail();
      }catch(IllegalAttributeValueException e){}
      try{
         display.setTransparencyLevel((short)256);
         fail();
      }catch(IllegalAttributeValueException e){}
   }

   /**
    * Double buffered: drawings reach the back buffer at once but the skin only after flush.
    */
   @Test
   public void drawingShowsAfterFlushOrAtOnceWhenNotDoubleBuffered(){
      TestDisplay display=open(true,0);
      display.fillRectangle(1,1,2,2,RED);
      display.drawLine(0,5,7,5,GREEN);
      assertEquals(RED,display.readPixel(2,2));
      assertEquals(INITIAL,shown(display,2,2));
      display.flush();
      assertEquals(RED,shown(display,2,2));
      assertEquals(GREEN,shown(display,7,5));

      // The component needs a laid-out size, as painting stretches by it; widget pixel (5,5) maps
      // to skin pixel (2,2), inside the red square, and (1,1) to (0,0), still the initial color.
      display.setSize(16,12);
      BufferedImage widget=new BufferedImage(16,12,BufferedImage.TYPE_INT_RGB);
      display.paintComponent(widget.createGraphics());
      assertEquals(RED,widget.getRGB(5,5));
      assertEquals(INITIAL,widget.getRGB(1,1));

      // Single buffered, the back buffer forwards to the display, so drawings show without a
      // flush; the outline from (0,0) with size 2 covers 3x3 pixels, so (2,2) lies on it.
      TestDisplay single=open(false,0);
      single.drawRectangle(0,0,2,2,RED);
      single.drawPixel(1,1,GREEN);
      assertEquals(RED,shown(single,2,2));
      assertEquals(GREEN,single.readPixel(1,1));
      assertEquals(GREEN,shown(single,1,1));
   }

   /**
    * Off gives opaque black; at 50 each component is halved, the blue 0x55 becoming about 42,
    * within 1; levels are clamped to 0 through 100.
    */
   @Test
   public void backlightDimsTheSkinAndStaysInRange(){
      TestDisplay display=open(true,0);
      display.backlightOn(false);
      assertEquals(0xff000000,shown(display,0,0));
      display.switchBacklight(true);
      assertEquals(INITIAL,shown(display,0,0));
      display.setBacklight(50);
      int dimmed=shown(display,0,0);
      assertEquals(0x55/2,dimmed&0xff,1);
      display.setBacklight(150);
      assertEquals(100,display.getBacklight());
      display.setBacklight(-5);
      assertEquals(0,display.getBacklight());
   }

   /**
    * Level 255 is expected to leave the skin fully transparent. The mask is a non-opaque image of
    * color 0 with one opaque green pixel, and only that pixel is expected to cover the skin.
    */
   @Test
   public void transparencyLevelAndMaskApplyToTheSkin(){
      TestDisplay display=open(true,0);
      display.setTransparencyLevel((short)255);
      assertEquals(0,shown(display,1,1)>>>24);
      display.setTransparencyLevel((short)0);
      MutableImage mask=Platform.instance.createMutableImage(8,6,0,false);
      mask.drawPixel(0,0,GREEN);
      display.setMask(mask);
      assertEquals(GREEN,shown(display,0,0));
      assertEquals(INITIAL,shown(display,1,1));
   }

   /**
    * A closed id is expected to be handed out again by the next open.
    */
   @Test
   public void offscreensOpenCloseAndGrowPastAHundred(){
      TestDisplay display=open(true,0);
      int id=display.openOffscreen(5,4);
      assertEquals(5,display.getWidth(id));
      assertEquals(4,display.getHeight(id));
      display.closeOffscreen(id);
      assertNull(display.getOffscreen(id));
      assertEquals(id,display.openOffscreen(3,3));

      // A hundred associated offscreens are expected to take ids up to 101, and
      // closeLinkedOffscreens to close only the opened offscreen, keeping the associated ones.
      int last=0;
      for(int i=0;i<100;i++)
         last=display.addAssociatedOffscreen(display.createOffscreen(1,1));
      assertEquals(101,last);
      assertEquals(1,display.getWidth(last));

      display.closeLinkedOffscreens();
      assertNull(display.getOffscreen(id));
      assertNotNull(display.getOffscreen(last));
   }

   /**
    * Native drawings take MicroUI colors, so 0x123456 reads back rounded to INITIAL, while
    * drawLCDPixel takes a display color: 0xf00 replicates to 0xff0000. The native rectangle calls
    * take two inclusive corners, not a size: filling (0,1) to (1,2) reaches (1,2) but not (2,3),
    * and the outline from (2,2) to (5,5) passes through (5,5) and (2,4) but not the inner (3,3).
    */
   @Test
   public void nativeDrawingsUseTheDisplayColors(){
      TestDisplay display=open(true,0);
      int id=display.openOffscreen(6,6);
      display.drawPixelNative(id,0,0,0x123456);
      assertEquals(INITIAL,display.readPixel(id,0,0));
      display.drawLCDPixel(id,1,0,0xf00);
      assertEquals(RED,display.readPixel(id,1,0));
      assertEquals(0x113355,display.getDisplayColor(0x123456));
      display.fillRectNative(id,0,1,1,2,0x00ff00);
      assertEquals(GREEN,display.readPixel(id,1,2));
      assertNotEquals(GREEN,display.readPixel(id,2,3));
      display.drawRectNative(id,2,2,5,5,0xff0000);
      assertEquals(RED,display.readPixel(id,5,5));
      assertEquals(RED,display.readPixel(id,2,4));
      assertNotEquals(RED,display.readPixel(id,3,3));
   }

   @Test
   public void copiesBetweenAndWithinOffscreens(){
      TestDisplay display=open(true,0);
      int back=display.getOffscreenId();
      int a=display.openOffscreen(4,4);
      int b=display.openOffscreen(4,4);
      display.drawPixelNative(a,0,0,RED);
      display.drawPixelNative(a,1,0,GREEN);
      // Copying (0,0)-(1,0) onto (1,0)-(2,0) of the same offscreen overlaps at (1,0); the expected
      // red then green needs the source read before any pixel is written.
      display.copyAreaNative(a,0,0,2,1,b,1,1);
      assertEquals(RED,display.readPixel(b,1,1));
      assertEquals(GREEN,display.readPixel(b,2,1));
      display.copyAreaNative(a,0,0,2,1,a,1,0);
      assertEquals(RED,display.readPixel(a,1,0));
      assertEquals(GREEN,display.readPixel(a,2,0));
      display.copyPixelNative(a,2,0,b,3,3);
      assertEquals(GREEN,display.readPixel(b,3,3));

      // The back buffer, drawn through the display, also serves as a copy source by its id.
      display.fillRectangle(0,0,1,1,RED);
      display.copyAreaNative(back,0,0,1,1,b,0,3);
      assertEquals(RED,display.readPixel(b,0,3));
   }

   /**
    * Overlapping copies right, down and up-left by one pixel; each copy starts from a fresh
    * pattern so the expected values are those before the copy.
    */
   @Test
   public void overlappingCopyWithinTheBackBufferInBothDirections(){
      TestDisplay display=open(true,0);
      int back=display.getOffscreenId();
      fillPattern(display);
      display.copyAreaNative(back,0,0,2,1,back,1,0);
      assertEquals(pattern(1,0),display.readPixel(2,0));
      fillPattern(display);
      display.copyAreaNative(back,0,0,1,2,back,0,1);
      assertEquals(pattern(0,1),display.readPixel(0,2));
      fillPattern(display);
      display.copyAreaNative(back,1,1,2,2,back,0,0);
      assertEquals(pattern(1,1),display.readPixel(0,0));
      assertEquals(pattern(2,2),display.readPixel(1,1));
   }

   /**
    * Gives nine distinct colors, 1 to 9 in the top four bits of red, which the 4-bit display
    * keeps; for example (2,2) gives 9, that is 0xff900000.
    */
   private static int pattern(int x,int y){
      return 0xff000000|(x+3*y+1)<<20;
   }

   private static void fillPattern(Display display){
      for(int i=0;i<9;i++)
         display.drawPixel(i%3,i/3,pattern(i%3,i/3));
   }

   /**
    * Reversed data has its lines swapped: with height 2 each line is one byte, so the top pixel
    * becomes 0x20. At alpha 255 the 1x2 image is copied opaque into column 3, so (3,1) takes the
    * image's second pixel. Stretching 1x2 onto 2x4 samples source row (2y+1)*2/8: row 1 gives 6/8,
    * that is 0, and row 2 gives 10/8, that is 1.
    */
   @Test
   public void immutableImagesLoadDrawAndStretch(){
      TestDisplay display=open(true,0);
      int image=display.loadImmutableImage(1,2,new byte[]{0x10,0x20},false);
      assertEquals(0xff100000,display.readPixel(image,0,0));
      int reversed=display.loadImmutableImage(1,2,new byte[]{0x10,0x20},true);
      assertEquals(0xff200000,display.readPixel(reversed,0,0));

      int dest=display.openOffscreen(4,4);
      display.drawTransparentImage(image,0,0,1,2,dest,3,0,255);
      assertEquals(0xff200000,display.readPixel(dest,3,1));
      display.drawRegularRectangularDeformedImageAlgorithm(dest,image,0,0,1,2,0,0,2,4,0);
      assertEquals(0xff100000,display.readPixel(dest,1,1));
      assertEquals(0xff200000,display.readPixel(dest,1,2));
   }

   @Test
   public void offscreensAndLayersAreFlushed(){
      TestDisplay display=open(true,0);
      int id=display.openOffscreen(8,6);
      display.fillRectNative(id,0,0,7,5,GREEN);
      display.flushScreen(id,0,5);
      assertEquals(GREEN,shown(display,4,4));

      display.fillRectangle(0,0,8,6,RED);
      display.flushScreen(display.getOffscreenId(),0,2);
      assertEquals(RED,shown(display,4,2));
      assertEquals(GREEN,shown(display,4,3));

      // In layer mode a plain flush is expected to leave the skin as it is. A layer of alpha 0 is
      // refused, while at 255 the test expects only a 2x2 corner of the green offscreen over the
      // blue background. Leaving layer mode, a flush shows the red back buffer again.
      display.prepareFlushMode(true);
      display.setLayerBackgroundColor(0x0000ff);
      display.flushScreen(0,5);
      assertEquals(GREEN,shown(display,4,4));
      assertFalse(display.setLayer(id,0,0,8,1,1,0,0,0,0));
      assertTrue(display.setLayer(id,255,0,8,1,1,0,0,0,0));
      display.layersFlush();
      assertEquals(GREEN,shown(display,1,1));
      assertEquals(0xff0000ff,shown(display,2,2));

      display.prepareFlushMode(false);
      display.flushScreen(0,5);
      assertEquals(RED,shown(display,4,4));
   }

   /**
    * The post drawer is expected to get the skin holding the flushed content.
    */
   @Test
   public void postDrawerReceivesTheSkinOnFlush(){
      TestDisplay display=open(true,0);
      final MutableImage[] received=new MutableImage[1];
      display.setPostDrawer(new PostDrawer(){
         public void displaySkinChanged(MutableImage skin){
            received[0]=skin;
         }
      });
      display.fillRectangle(0,0,1,1,RED);
      display.flush();
      assertEquals(RED,received[0].readPixel(0,0));
   }

   /**
    * With factor 2 each component moves halfway per step, blue for example going 0x55, 0xaa, 0xd4
    * and so on until the move rounds to 0 and it snaps to 0xff, so the first change seen is not
    * yet white.
    */
   @Test
   public void residualSkinReachesTheFlushStepByStep() throws Exception{
      TestDisplay display=open(true,2);
      display.fillRectangle(0,0,8,6,0xffffff);
      display.flush();
      int first=waitForSkin(display,pixel -> pixel!=INITIAL);
      assertNotEquals(0xffffffff,first);
      assertEquals(0xffffffff,waitForSkin(display,pixel -> pixel==0xffffffff));
      // The residual thread is a daemon, so the test polls up to 5 s for it to end after
      // stopDisplay.
      display.stopDisplay();
      long end=System.currentTimeMillis()+5000;
      while(residualThreadsAlive() && System.currentTimeMillis()<end)
         Thread.sleep(10);
      assertFalse(residualThreadsAlive());

      // With factor 0 the flush is expected to reach the skin at once.
      TestDisplay none=open(true,0);
      none.fillRectangle(0,0,1,1,RED);
      none.flush();
      assertEquals(RED,shown(none,0,0));
   }

   /** Waits 5 s at most for pixel (0,0) of the skin to be done, and returns it. */
   private static int waitForSkin(Display display,IntPredicate done) throws InterruptedException{
      long end=System.currentTimeMillis()+5000;
      int pixel;
      // On timeout the last pixel read is returned, so the caller's assertion fails showing it.
      while(!done.test(pixel=display.skin.readPixel(0,0)) && System.currentTimeMillis()<end)
         Thread.sleep(1);
      return pixel;
   }

   /**
    * Scans every live thread of the virtual machine, not only this display's.
    */
   private static boolean residualThreadsAlive(){
      for(Thread thread : Thread.getAllStackTraces().keySet()){
         if(thread instanceof ResidualDisplayThread)
            return true;
      }
      return false;
   }

   /**
    * Each offscreen keeps its own write filter, type 0, and read filter, type 1, and a fresh one
    * reads 0.
    */
   @Test
   public void filtersAreKeptPerOffscreen(){
      TestDisplay display=open(true,0);
      int a=display.openOffscreen(1,1);
      int b=display.openOffscreen(1,1);
      display.setFilter(a,0,5);
      display.setFilter(a,1,7);
      assertEquals(5,display.getFilter(a,false));
      assertEquals(7,display.getFilter(a,true));
      assertEquals(0,display.getFilter(b,true));
   }

   /**
    * Both close and dispose are expected to close the display's offscreens, and closeAll on one
    * display to close those of another display as well.
    */
   @Test
   public void closeDisposeAndCloseAllCloseTheOffscreens(){
      TestDisplay closed=open(true,0);
      int id=closed.openOffscreen(1,1);
      closed.close();
      assertNull(closed.getOffscreen(id));

      TestDisplay disposed=open(true,0);
      id=disposed.openOffscreen(1,1);
      disposed.dispose();
      assertNull(disposed.getOffscreen(id));

      TestDisplay first=open(true,0);
      TestDisplay second=open(false,0);
      int firstId=first.openOffscreen(1,1);
      int secondId=second.openOffscreen(1,1);
      second.closeAll();
      assertNull(first.getOffscreen(firstId));
      assertNull(second.getOffscreen(secondId));
   }
}
