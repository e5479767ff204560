package ej.duik;

/**
 * Thrown when an attribute of a widget is given a value it cannot take.
 */
public class IllegalAttributeValueException extends RuntimeException {

   /**
    * Unchecked, so setters throw it without declaring it.
    */
   public IllegalAttributeValueException(String message){
      super(message);
   }
}
