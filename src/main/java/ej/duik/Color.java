package ej.duik;

/**
 * An ARGB color given as a display attribute.
 */
public class Color {

   /**
    * Kept as given; the alpha byte is neither checked nor forced.
    */
   private final int color;

   public Color(int argb){
      this.color=argb;
   }

   public int getColor(){
      return color;
   }
}
