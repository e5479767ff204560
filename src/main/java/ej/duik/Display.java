package ej.duik;

import ej.duik.platform.Image;
import ej.duik.platform.MutableImage;
import ej.duik.platform.Platform;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Display extends Screen {
	
   protected int initialColor;
   
   /**
    * The corresponding back buffer (it is a screen containing an offscreen)
    */
   protected Offscreen backBuffer;
   /**
    * Image used in mode layer, for the offscreen we are in charge of the
    * transparence
    * 
    * @see #setLayer(int offscreenID, int alpha, int alphaOrigin, int width,
    *      int x2, int y2, int xOrigin1, int yOrigin1, int xOrigin2, int yOrigin2)
    */
   private MutableImage layerImage;
   private PostDrawer postDrawer;
   private Image mask;
   private int realWidth;
   private int realHeight;
   protected MutableImage resultImage;
   protected int backBufferId;
   protected Offscreen[] associatedOffscreens;
   protected int backlight;
   /**
    * If there is a residual buffer
    */
   private boolean residualEnabled;

   protected byte residualFactor;

   private ResidualDisplayThread residualThread;

   protected MutableImage wantedImage;
   private short transparencyLevel;
   
   public Display(){
      overlay = true;
      // Initial table of 100 offscreen IDs; addAssociatedOffscreen grows it when full.
      associatedOffscreens = new Offscreen[100];
      // Registers the display so closeAll can reach it.
      ScreenSimulator.add(this);
   }

   @Override
   public void postInitialize(){
      super.postInitialize();
      
      // A real size of 0 means none was set, so the display size is used.
      if(realWidth==0)
         realWidth=width;

      if(realHeight==0)
         realHeight=height;
   }
   
   @Override
   public final void configureUserExtensions(){
      super.configureUserExtensions();
      
      // The finally block builds the skin, images and back buffer even when the user extensions
      // throw, so the display stays drawable; the exception still propagates.
      try{
         configureDisplayUserExtensions();
      }finally{
         // Converted first so every image below starts with a color the display can show.
         initialColor = toOffscreenColor(initialColor);
         setSkin(Platform.instance.createMutableImage(
               realWidth,
               realHeight,
               initialColor,
               true));
               
         resultImage = Platform.instance.createMutableImage(
                  realWidth,
                  realHeight,
                     initialColor,
                     true);

         if(isDoubleBuffered())
            backBufferId=openOffscreen(realWidth,realHeight);
         else{
            DisplayOffscreen trueBuffer=new DisplayOffscreen(this);
            backBufferId=addAssociatedOffscreen(trueBuffer);
         }
         // Must follow the ID assignment: both branches store the buffer in the table, and the
         // field is read back from it.
         backBuffer = associatedOffscreens[backBufferId];
         
         if(residualEnabled){
            wantedImage = Platform.instance.createMutableImage(
                  realWidth,
                  realHeight,
                     initialColor,
                     true);
            residualThread=new ResidualDisplayThread(this);
         }
   
         // Last, since setBacklight repaints and needs the skin in place.
         setBacklight(100);
      }
   }
   
   protected abstract void configureDisplayUserExtensions();

   public void setInitialColorInt(int initialColor){
      this.initialColor = initialColor;
   }
   public void setInitialColor(Color color){
      this.initialColor = color.getColor();
   }
   public int getInitialColor(){
      return initialColor;
   }
   
   public void setRealWidth(int width){
      realWidth=width;
   }
   
   public void setRealHeight(int height){
      realHeight=height;
   }

   public void setResidualFactor(byte residualFactor){
      // Zero leaves residual mode as it is. A positive value turns it on, and a byte caps it at
      // 127. Call this before configureUserExtensions, which creates the residual thread.
      if(residualFactor==0){
         return;
      }else if(residualFactor<0){
         throw new IllegalAttributeValueException("The residual factor of a display must be positive");
      }
      
      this.residualFactor=residualFactor;
      this.residualEnabled=true;
   }

   public void setTransparencyLevel(short transparencyLevel){
      // Zero means opaque: getCurrentSkin and repaintArea skip transparency.
      if(transparencyLevel<0 || transparencyLevel>255){
         throw new IllegalAttributeValueException("The transparency level of a display must be between 0x0 and 0xff");
      }
      this.transparencyLevel=transparencyLevel;
   }
   
   public void setMask(Image mask){
      this.mask=mask;
   }
   
   public int getRealWidth(){
      return realWidth;
   }
   
   public int getRealHeight(){
      return realHeight;
   }

   public abstract int getNbBitsPerPixel();

   public abstract boolean isDoubleBuffered();

   public abstract int getNumberOfColors();

   /**
    * Returns true if the Display is colored, else returns false.
    */
   public abstract boolean isColor();

   /**
    * Converts a micro UI color into a display color (without filtering).
    */
   public abstract int microUIColorToDisplayColor(int microUIColor);
   
   /**
    * Converts a display color into a micro UI color.
    */
   public abstract int displayColorToMicroUIColor(int displayColor);

   /**
    * Converts a definition offscreen color into a microUI color.
    */
   public int toOffscreenColor(int definitionColor){
      return argbColorToARGBColorTruncated(definitionColor);
   }

   /**
    * Converts an offscreen color into a microUI color.
    */
   public int fromOffscreenColor(int offscreenColor){
      return offscreenColor;
   }

   public Offscreen createOffscreen(int width,int height){
      return new Offscreen(this,width,height);
   }
   
   /**
    * Double-buffered drawing stays in the back buffer until flush is called. Otherwise it goes
    * straight to the visible target and the whole display is flushed after each call.
    */
   public void drawPixel(int x,int y,int color){
      if(isDoubleBuffered())
         backBuffer.drawPixel(x,y,color);
      else{
         ((residualEnabled) ? wantedImage : (MutableImage)skin).drawPixel(x,y,color);
         flush();
      }
   }
   public void drawLine(int x1,int y1,int x2,int y2,int color){
      if(isDoubleBuffered())
         backBuffer.drawLine(x1,y1,x2,y2,color);
      else{
         ((residualEnabled) ? wantedImage : (MutableImage)skin).drawLine(x1,y1,x2,y2,color);
         flush();
      }
   }
   public void drawRectangle(int x,int y,int width,int height,int color){
      if(isDoubleBuffered())
         backBuffer.drawRectangle(x,y,width,height,color);
      else{
         ((residualEnabled) ? wantedImage : (MutableImage)skin).drawRectangle(x,y,width,height,color);
         flush();
      }
   }
   public void fillRectangle(int x,int y,int width,int height,int color){
      if(isDoubleBuffered())
         backBuffer.fillRectangle(x,y,width,height,color);
      else{
         ((residualEnabled) ? wantedImage : (MutableImage)skin).fillRectangle(x,y,width,height,color);
         flush();
      }
   }

   public void flush(){
      flush(0,0,getRealWidth(),getRealHeight());
   }

   /**
    * Flush the rectangle area of the screen.
    * 
    * @param x
    *           x origin of flush area
    * @param y
    *           y origin of flush area
    * @param width
    *           width of flush area
    * @param height
    *           height of flush area
    */
   public void flush(int x,int y,int width,int height){
      if(!residualEnabled){
         // Only a double-buffered display copies the area from its back buffer; otherwise drawing
         // already went onto the skin or wanted image.
         if(isDoubleBuffered())
            ((MutableImage)skin).drawImage(backBuffer.skin,x,y,width,height,x,y);

         if(postDrawer==null)
            repaintArea();
         else{
            postDrawer.displaySkinChanged((MutableImage)skin);
         }
      }else {
         // In residual mode flush never draws onto the skin; it updates the wanted image and wakes
         // the residual thread. notify needs the thread's monitor, hence the synchronized block.
         if(isDoubleBuffered())
            wantedImage.drawImage(backBuffer.skin,x,y,width,height,x,y);

         synchronized(residualThread){
            residualThread.notify();
         }
      }
   }

	/**
	 * Sets the object informed each time the display skin changes. When set,
	 * it replaces the repaint of the device on flush.
	 * 
	 * @param postDrawer
	 *            the object to inform, or <code>null</code> to repaint
	 */
	public void setPostDrawer(PostDrawer postDrawer){
	   this.postDrawer=postDrawer;
	}
   
   private void repaintArea(){
      // A partly transparent display repaints its area in the container, so what lies behind it is
      // redrawn as well.
      if (transparencyLevel!=0){
         getContainer().repaint(getX(),getY(),getWidth(),getHeight());
      }else{
         this.repaint();
      }
   }

   public int readPixel(int x,int y){
      if (isDoubleBuffered())
         return backBuffer.readPixel(x,y);
      // In residual mode this reads the wanted image, not the residual image being shown.
      return (residualEnabled ? wantedImage : skin).readPixel(x,y);
   }

   /**
    * Closes the display and releases all its resources.
    * 
    * @see Screen#dispose()
    */
   @Override
   public void dispose(){
      super.dispose();
      // Stops the residual thread and closes the linked offscreens before their images are
      // disposed.
      stopDisplay();
      
      // Dispose offscreens
      disposeIfNotNull(backBuffer);

      disposeIfNotNull(resultImage,wantedImage);

      disposeIfNotNull(associatedOffscreens);
   }

   @Override
   public boolean hasBacklight(){
      return true;
   }

   /**
    * Sets the back light to the given value. The value is a percentage between
    * 0 and 100 where 0 means no light and 100 full light. Values stay in that
    * range. Fires a repaint.
    */
   @Override
   public void setBacklight(int newBacklight){
      if(!hasBacklight())
         return;
      
      // Clamped to 0..100. It returns early when hasBacklight is false, which subclasses may
      // override.
      if(newBacklight < 0){
         backlight = 0;
      } else if(newBacklight > 100){
         backlight = 100;
      } else {
         backlight = newBacklight;
      }
      repaint();
   }

   @Override
   public int getBacklight(){
      // Reports 0 when the display has no backlight, whatever the field holds.
      if(!hasBacklight())
         return 0;
      
      return backlight;
   }

   @Override
   public void switchBacklight(boolean on){
      setBacklight((on) ? 100 : 0);
   }

   /**
    * resultImage is reused on every call. With no transparency the returned image is that same
    * buffer and the next call redraws it. The order matters: skin, overlay, backlight shading,
    * transparency, then mask.
    */
   @Override
   public synchronized Image getCurrentSkin(){
      MutableImage skin=this.resultImage;
      skin.drawImage(this.skin,0,0,realWidth,realHeight,0,0);
      
      drawOverlay(skin,0,0,realWidth,realHeight);
      drawBacklight(skin, 0,0,realWidth,realHeight);

      if(transparencyLevel!=0){
         skin = skin.getTransparentImage(transparencyLevel);
      }
      
      cropDisplayArea(skin,0,0,realWidth,realHeight);
      
      return skin;
   }

   public void startDisplay(){
      // The residual thread exists only when residual mode was on during configuration.
      if(residualEnabled)
         residualThread.start();
   }

   public void stopDisplay(){
      if(residualEnabled)
         residualThread.stopDisplay();

      closeLinkedOffscreens();
   }

   void drawOverlay(MutableImage image,int x, int y, int width, int height){
      // Empty by default
   }

   void drawBacklight(MutableImage image,int x, int y, int width, int height) {
      if (hasBacklight()) {
         int level = 100 - backlight;
         // Multiplication and division run before the shift. Backlight 40 gives level 60,
         // 255*60/100 = 153, so 0x99000000, a black fill at that alpha. Backlight 100 gives alpha
         // 0 and leaves the image unchanged.
         int alpha = 255 * level / 100 << 24;
         image.fillTransparentRectangle(x, y, width, height, alpha);
      }
   }

   // ---------All the following methods are currently called by the
   // OpenOffscreenCall ---------------

   /**
    * Open a Offscreen having the given size.
    * 
    * @return the ID of the opened Offscreen
    */
   public int openOffscreen(int width, int height){
      // We don't use the method createOffscreen to use the HideScreen for this
      // offscreen
      HideScreen hiddenVirtualDevice = new HideScreen(this,width,height);
      Offscreen off = hiddenVirtualDevice.offscreen;
      Platform.instance.openOffscreen(hiddenVirtualDevice);
      return addAssociatedOffscreen(off);
   }

   /**
    * Closes the given offscreen if it is held by a hidden screen.
    */
   public void closeOffscreen(int offscreenID){
      // Attempts to close a offscreen.
      HideScreen hiddenVirtualDevice = associatedOffscreens[offscreenID].device;
      if (hiddenVirtualDevice != null) {
         Platform.instance.closeOffscreen(hiddenVirtualDevice);
         // Sets the offscreen devices to null.
         associatedOffscreens[offscreenID] = null;
      }
   }
   
   /**
    * Reuses the first null slot so IDs freed by closeOffscreen come back. When all slots are taken
    * the table doubles: with 100 full it grows to 200 and returns 100.
    */
   public int addAssociatedOffscreen(Offscreen off){
      int i;
      Offscreen [] offscreens = associatedOffscreens;
      int length=offscreens.length;
      int firstAvailableId=-1;
      for(i=-1;++i<length;){
         if(offscreens[i]==null){
            firstAvailableId=i;
            break;
         }
      }
      if(firstAvailableId==-1){
         firstAvailableId=length;
         offscreens=new Offscreen[length<<1];
         System.arraycopy(associatedOffscreens, 0, offscreens, 0, length);
         associatedOffscreens=offscreens;
      }
      offscreens[firstAvailableId]=off;
      return firstAvailableId;
   }
   
   public void closeLinkedOffscreens(){
      // Attempts to close all offscreen buffers (if any).
      Offscreen[] allOffscreens = associatedOffscreens;
      if (allOffscreens != null) {
         // Walks from the end and skips empty slots.
         int i = allOffscreens.length;
         while (--i >= 0) {
            if (allOffscreens[i] != null) {
               closeOffscreen(i);
            }
         }
      }
   }

   /**
    * Closes all displays and offscreen buffers (if there are some).
    */
   public void closeAll(){
      // Stops every registered display, not only this one.
      Display[] screensArray = ScreenSimulator.displays;
      int i=ScreenSimulator.lastIndex+1;
      while (--i >= 0) {
         if (screensArray[i] != null) {
            screensArray[i].stopDisplay();
         }
      }
   }
   
   /**
    * Truncates an ARGB color to the nearest color the display can show.
    */
   public int argbColorToARGBColorTruncated(int argbColor){
      return displayColorToMicroUIColor(microUIColorToDisplayColor(argbColor));
   }
   
   public int getOffscreenId(){
      return backBufferId;
   }
   
   /**
    * Turn on or turn off the backlight.
    * 
    * @param isBacklightOn
    *           <code>true</code> turns on the backlight, <code>false</code>
    *           turns it off
    */
   public void backlightOn(boolean isBacklightOn){
      switchBacklight(isBacklightOn);
   }

   public int getDisplayColor(int argbColor){
      return argbColorToARGBColorTruncated(argbColor);
   }
   
   public Offscreen getOffscreen(int offscreenId){
      return associatedOffscreens[offscreenId];
   }
   
   public abstract void loadImmutableImage(Offscreen offscreen, int width, int height, byte[] image);

   /**
    * Loads an immutable image from the given data.
    */
   public int loadImmutableImage(int width,int height,byte[] image,boolean isReversed) {
      return OldImmutableImageSupport.loadImmutableImage(this,width, height, image, isReversed);
   }
   
   public void drawRegularRectangularDeformedImageAlgorithm(int destOff, int sourceOff,int xSrc, int ySrc, int wSrc, int hSrc, int xDest, int yDest, int wDest, int hDest, int method){
      associatedOffscreens[destOff].drawRegularRectangularDeformedImageAlgorithm(associatedOffscreens[sourceOff], xSrc, ySrc, wSrc, hSrc, xDest, yDest, wDest,hDest, method);
   }
   
   public void drawTransparentImage(
      int sourceOffscreenID,
      int xSrc,
      int ySrc,
      int wSrc,
      int hSrc,
      int destOffscreenID,
      int xDest,
      int yDest,
      int alpha) {
      ((MutableImage)associatedOffscreens[destOffscreenID].skin).drawTransparentImage(associatedOffscreens[sourceOffscreenID].skin,alpha,xSrc,ySrc,wSrc,hSrc,xDest,yDest);
   }
   public void copyAreaNative(int sourceOffscreenID,int sourceX,int sourceY,int width,int height,int destOffscreenID,int destX,int destY){
      if(sourceOffscreenID!=backBufferId)
         associatedOffscreens[sourceOffscreenID].copyAreaNative(sourceX,sourceY,width,height,associatedOffscreens[destOffscreenID],destX,destY);
      else if(sourceOffscreenID==destOffscreenID){
         // copy in the direction that does not overwrite pixels not yet read
         boolean doCopyUpward=true;
         boolean doCopyLeftward=true;

         if(sourceX<destX){
            doCopyLeftward=false;
         }

         if(sourceY<destY){
            doCopyUpward=false;
         }

         if(doCopyUpward){
            int h=-1;
            while(++h<height){
               if(doCopyLeftward){
                  int w=-1;
                  while(++w<width){
                     copyPixelNative(sourceOffscreenID, 
                        sourceX+w, sourceY+h, 
                        destOffscreenID, 
                        destX+w, destY+h);
                  }
               }else{
                  int w=width;
                  while(--w>=0){
                     copyPixelNative(sourceOffscreenID, 
                        sourceX+w, sourceY+h, 
                        destOffscreenID, 
                        destX+w, destY+h);
                  }
               }
            }
         }else{
            int h=height;
            while(--h>=0){
               if(doCopyLeftward){
                  int w=-1;
                  while(++w<width){
                     copyPixelNative(sourceOffscreenID, 
                        sourceX+w, sourceY+h, 
                        destOffscreenID, 
                        destX+w, destY+h);
                  }
               }else{
                  int w=width;
                  while(--w>=0){
                     copyPixelNative(sourceOffscreenID, 
                        sourceX+w, sourceY+h, 
                        destOffscreenID, 
                        destX+w, destY+h);
                  }
               }
            }
         }
      }else{
         int h=height;
         while(--h>=0){
            int w=width;
            while(--w>=0){
               copyPixelNative(sourceOffscreenID, 
                  sourceX+w, sourceY+h, 
                  destOffscreenID, 
                  destX+w, destY+h);
            }
         }
      }
   }
   
   public void copyPixelNative(
         int sourceOffscreenID,
         int sourceX,
         int sourceY,
         int destOffscreenID,
         int destX,
         int destY) {
      // The back buffer goes through the display's own readPixel and drawPixel, so the residual
      // image and the flush after each pixel in single-buffered mode still apply.
      if(sourceOffscreenID!=backBufferId)
         associatedOffscreens[sourceOffscreenID].copyPixelNative(sourceX, sourceY,associatedOffscreens[destOffscreenID], destX, destY);
      else if(destOffscreenID==sourceOffscreenID)
         drawPixel(destX, destY, readPixel(sourceX, sourceY));
      else{
         associatedOffscreens[destOffscreenID].drawPixel(destX, destY, readPixel(sourceX, sourceY));
      }
   }
   

   public void drawRectNative(int offscreenID,int leftTopX,int leftTopY,int rightBottomX,int rightBottomY,int color){
      // Attempts to draw offscreen rectangle.
      associatedOffscreens[offscreenID].drawRectangle(leftTopX, leftTopY, rightBottomX-leftTopX, rightBottomY-leftTopY, toOffscreenColor(color));
   }
   
   public void fillRectNative(int offscreenID,int leftTopX,int leftTopY,int rightBottomX,int rightBottomY,int color){
      // Corners are inclusive: (2,3) to (5,7) fills 4 by 5 pixels.
      this.associatedOffscreens[offscreenID].fillRectangle(leftTopX, leftTopY, rightBottomX-leftTopX+1, rightBottomY-leftTopY+1, toOffscreenColor(color));
   }
   
   public int getWidth(int offscreenID){
      // The back buffer reports the real display size, not the size stored in the offscreen.
      if(offscreenID==backBufferId) return realWidth;
      
      return associatedOffscreens[offscreenID].width; 
   }
   
   public int getHeight(int offscreenID){
      if(offscreenID==backBufferId) return realHeight;
      
      return associatedOffscreens[offscreenID].height; 
   }
   
   public void drawPixelNative(
      int offscreenID,
      int x,
      int y,
      int color) {
      drawARGBPixel(offscreenID,x,y,color);
   }

   public void drawARGBPixel(int offscreenID,int x, int y, int color){
      // Draws the pixel.
      this.associatedOffscreens[offscreenID].drawPixel(x, y, toOffscreenColor(color));
   }
   
   public void drawLCDPixel(int offscreenID,int x, int y, int color){
      // Draws the pixel.
      this.associatedOffscreens[offscreenID].drawPixel(x, y, displayColorToMicroUIColor(color));
   }

   /**
    * Checks whether the blending of indexed colors can be optimized and
    * prepares the data needed for it.
    * 
    * @return true if it was possible to optimize the blending process, else false
    */
   public abstract boolean prepareBlendingOfIndexedColors(AtomicInteger index1,AtomicInteger alpha);
   

   public int readPixel(int offscreenID,int x,int y){
      return fromOffscreenColor(this.associatedOffscreens[offscreenID].readPixel(x, y));
   }
   
   public void flushScreen(int fromY,int toY){
      // Skipped while layer mode is active; layersFlush shows the composed image instead. Rows are
      // inclusive: 10 to 19 flushes 10 rows.
      if(layerImage==null)
         flush(0, fromY, realWidth, toY-fromY+1);
   }
   
   public void flushScreen(int offscreenId, int fromY, int toY){
      if (offscreenId == backBufferId){
         // Only the back buffer flushes a band of rows; any other offscreen is flushed whole.
         flush(0,fromY,realWidth,toY-fromY+1);
      } else {
         bufferFlush(offscreenId);
      }
   }
   
   public void close(){
      stopDisplay();
   }
   
   public void setFilter(int offscreenId,int filterType,int filterParam){
      this.associatedOffscreens[offscreenId].setFilter(filterType,filterParam);
   }
   
   public int getFilter(int offscreenId,boolean isForRead){
      return this.associatedOffscreens[offscreenId].getFilter(isForRead);
   }
   
   public void prepareFlushMode(boolean isStarting){
      if(isStarting){
         // layers are composed into an opaque white image
         layerImage = Platform.instance.createMutableImage(realWidth, realHeight, toOffscreenColor(0xffffffff), true);
      }else {
         layerImage=null;
      }
   }
   
   /**
    * Set the background color for offscreens that will be copied in transparency in
    * the layerImage.
    * But here it fills a rectangle with the given color.
    * @param backgroundColor
    *           the color filling the whole layer image
    */
   public void setLayerBackgroundColor(int backgroundColor){
      // Valid only after prepareFlushMode(true); before that layerImage is null.
      layerImage.fillRectangle(0, 0, layerImage.getWidth(), layerImage.getHeight(), toOffscreenColor(backgroundColor));
   }
   
   /** 
    * Draws the given offscreen in transparency into the layer image.
    * 
    * @param offscreenID
    *           the offscreen to draw
    * @param alpha
    * @param alphaOrigin
    * @param width
    * @param x2
    * @param y2
    * @param xOrigin1
    *           not used
    * @param yOrigin1
    *           not used
    * @param xOrigin2
    * @param yOrigin2
    * @return the result of the offscreen drawing
    */
   public boolean setLayer(int offscreenID,int alpha,int alphaOrigin,int width,int x2,int y2,int xOrigin1,int yOrigin1,int xOrigin2,int yOrigin2){
      // xOrigin1 and yOrigin1 are ignored.
      return associatedOffscreens[offscreenID].drawSkinInTransparence(layerImage, alpha,alphaOrigin,width,x2,y2,xOrigin2,yOrigin2);
   }

   /**
    * Flushes the composed layer image to the display and disposes it.
    */
   public synchronized void layersFlush(){
      flushSkin(layerImage);
      // Disposes the layer image but keeps the reference, so prepareFlushMode(true) must run
      // before the next composition.
      layerImage.dispose();
   }

   /**
    * Flushes the content of the given offscreen buffer to the display.
    */
   public synchronized void bufferFlush(int bufferId) {
      flushSkin(associatedOffscreens[bufferId].skin);
   }

   // Temporarily uses the given image as the displayed skin to flush it.
   private synchronized void flushSkin(Image skin){
      Image tmp;
      if(isDoubleBuffered()){
         tmp = backBuffer.skin;
         backBuffer.skin = skin;
      }else {
         tmp = this.skin;
         this.skin = skin;
      }

      flush(0,0,realWidth,realHeight);


      if(isDoubleBuffered())
         backBuffer.skin = tmp;
      else
         this.skin = tmp;
   }
   
   /**
    * Applies the display mask, if any, to the given image.
    * 
    * @param skin
    *           the Image to crop
    * @param x
    *           the x origin of the crop
    * @param y
    *           the y origin of the crop
    * @param width
    *           the width of the crop
    * @param height
    *           the height of the crop
    */
   public void cropDisplayArea(MutableImage skin,int x,int y,int width,int height){
      if(mask!=null){
         // The mask is drawn over the whole captured image at the same position.
         skin.drawTransparentImage(mask,256,x,y,width,height,x,y);
      }
   }
}
