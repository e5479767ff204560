package ej.duik;

import ej.duik.platform.Image;

/**
 * The remanence of a display: its skin reaches the flushed content step by step.
 */
class ResidualDisplayThread extends Thread {

   /**
    * The time between two steps, in milliseconds
    */
   private static final int STEP_PERIOD=40;

   private final Display display;
   private boolean stopped;

   ResidualDisplayThread(Display display){
      this.display=display;
      // Daemon, so the remanence never keeps the JVM running.
      setDaemon(true);
   }

   /**
    * Makes a step, then waits a step period if something changed, else until
    * the display is flushed. The lock is held through the step so that no
    * flush is missed.
    */
   @Override
   public synchronized void run(){
      try{
         while(!stopped){
            // wait(0) has no timeout and waits for a notify; wait also frees the lock for
            // stopDisplay.
            wait(step() ? STEP_PERIOD : 0);
         }
      }catch(InterruptedException e){
         // ends the thread
      }
   }

   synchronized void stopDisplay(){
      stopped=true;
      // Wakes a thread waiting with no timeout, so it sees stopped and ends.
      notify();
   }

   /**
    * Moves each color component of each pixel of the skin towards the wanted
    * image by (wanted-shown)/residualFactor, or to the wanted value where that
    * is 0, and repaints the display if anything changed.
    */
   private boolean step(){
      Image skin=display.skin;
      int width=skin.getWidth();
      int height=skin.getHeight();
      int[] shown=skin.getRGB(0,0,width,height,null,0,width);
      int[] wanted=display.wantedImage.getRGB(0,0,width,height,null,0,width);
      boolean changed=false;
      for(int i=shown.length;--i>=0;){
         if(shown[i]!=wanted[i]){
            int pixel=0;
            // All four bytes move, alpha included.
            for(int shift=0;shift<32;shift+=8){
               int from=shown[i]>>>shift&0xff;
               int to=wanted[i]>>>shift&0xff;
               // Division rounds towards 0 both ways. With factor 2, 0x55 towards 0xff goes 0xaa,
               // 0xd4, 0xe9, ..., 0xfe, then jumps to 0xff once the move is 0.
               int move=(to-from)/display.residualFactor;
               pixel|=(move==0 ? to : from+move)<<shift;
            }
            shown[i]=pixel;
            changed=true;
         }
      }
      if(changed){
         skin.setRGB(0,0,width,height,shown,0,width);
         display.repaint();
      }
      return changed;
   }
}
