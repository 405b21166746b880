/*
 * Checks that StringUtil and FacesUtils agree on the same input: quitarEspacios trims and
 * collapses each run of spaces, tabs or newlines into one space, and quitarTodosLosEspacios
 * removes them all.
 */
package carvajal.framework.utilidades.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import carvajal.framework.utilidades.web.FacesUtils;

import org.junit.jupiter.api.Test;

class StringUtilTest {

   @Test
   void ordenaYQuitaEspacios() {
      String texto = "  hola \t  mundo\n feliz  ";

      assertEquals("hola mundo feliz", StringUtil.quitarEspacios(texto));
      assertEquals("holamundofeliz", StringUtil.quitarTodosLosEspacios(texto));
      assertEquals("hola mundo feliz", FacesUtils.quitarEspacios(texto));
      assertEquals("holamundofeliz", FacesUtils.quitarTodosLosEspacios(texto));
   }
}
