package carvajal.framework.utilidades.util;

import java.util.StringTokenizer;

/**
 * Clase encargada de generar las utilidades de los String.
 */
public final class StringUtil {

   /**
    * Constructor vacio.
    */
   private StringUtil() {
      super();
   }

   /**
    * Metodo para depurar los espacios que queden con el formato: un espacio
    * como separador, al inicio y final sin espacios.
    *
    * @param cadena
    *           : Cadena a ser depurada.
    * @return Cadena depurada.
    */
   public static String quitarEspacios(String cadena) {
      // Tokens split on space, tab, newline, carriage return and form feed; "  a \t b  " becomes
      // "a b". Null input throws NullPointerException.
      String cadenaEditada = "";
      StringTokenizer tokens = new StringTokenizer(cadena);
      while (tokens.hasMoreTokens()) {
         cadenaEditada += " " + tokens.nextToken();
      }
      return cadenaEditada.trim();
   }

   /**
    * Metodo para depurar los espacios que queden dentro de una cadena sin
    * espacios.
    *
    * @param cadena
    *           : Cadena a ser depurada.
    * @return Cadena depurada.
    */
   public static String quitarTodosLosEspacios(String cadena) {
      // "a b\tc" becomes "abc"; the trim has no effect because tokens never carry whitespace.
      String cadenaEditada = "";
      StringTokenizer tokens = new StringTokenizer(cadena);
      while (tokens.hasMoreTokens()) {
         cadenaEditada += tokens.nextToken();
      }
      return cadenaEditada.trim();
   }

}
