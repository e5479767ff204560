package ej.duik;

/**
 * Loads the immutable images of the device into offscreens.
 */
class OldImmutableImageSupport {

   /**
    * Opens an offscreen of the given size and loads the image data in it.
    * 
    * @param isReversed
    *           true when the lines of the data are stored bottom up
    * @return the ID of the offscreen
    */
   static int loadImmutableImage(Display display,int width,int height,byte[] data,boolean isReversed){
      if(isReversed){
         // Takes data.length to be height whole lines: 2 bytes over 2 lines gives lines of 1 byte.
         int lineLength=data.length/height;
         byte[] lines=new byte[data.length];
         for(int y=-1;++y<height;){
            // Line y of the copy is line height-1-y of the data, so {0x10,0x20} becomes
            // {0x20,0x10}.
            System.arraycopy(data,(height-1-y)*lineLength,lines,y*lineLength,lineLength);
         }
         // The caller's array is left as is.
         data=lines;
      }
      int id=display.openOffscreen(width,height);
      display.loadImmutableImage(display.getOffscreen(id),width,height,data);
      return id;
   }
}
