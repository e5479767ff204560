package ej.duik;

import java.util.Arrays;

/**
 * The displays of the simulated device.
 */
class ScreenSimulator {

   static Display[] a=new Display[8];
   /**
    * The index of the last display, -1 for none
    */
   static int b=-1;

   static void add(Display display){
      if(++b==a.length)
         a=Arrays.copyOf(a,b<<1);
      a[b]=display;
   }
}
