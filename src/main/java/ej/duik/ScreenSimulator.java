package ej.duik;

import java.util.Arrays;

/**
 * The displays of the simulated device.
 */
class ScreenSimulator {

   static Display[] displays=new Display[8];
   /**
    * The index of the last display, -1 for none
    */
   static int lastIndex=-1;

   static void add(Display display){
      // Doubles the array when full: 8 slots, then 16 for the ninth display.
      if(++lastIndex==displays.length)
         displays=Arrays.copyOf(displays,lastIndex<<1);
      displays[lastIndex]=display;
   }
}
