/*
 * Checks the JSONUtil round trip. A list holding a quoted string becomes a compact JSON array with
 * escaped quotes and parses back to an equal list, an equal array, or a plain string. Malformed
 * input, or input of the wrong shape, must raise FrameworkException.
 */
package carvajal.framework.utilidades.json;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import carvajal.framework.utilidades.excepcion.FrameworkException;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class JSONUtilTest {

   @Test
   void convierteListasVectoresYCadenas() throws Exception {
      List<String> lista = Arrays.asList("a", "b \"c\"");
      String json = JSONUtil.crearJSON(lista);

      assertEquals("[\"a\",\"b \\\"c\\\"\"]", json);
      assertEquals(lista, JSONUtil.interpretarJSONAList(json));
      assertArrayEquals(lista.toArray(), JSONUtil.interpretarJSONAVector(json));
      assertEquals("abc", JSONUtil.interpretarJSONAString("\"abc\""));
   }

   @Test
   void entradaMalFormadaDaFrameworkException() {
      // In order: an unclosed array, an object where an array is expected, and an array where a
      // string is expected.
      assertThrows(FrameworkException.class, () -> JSONUtil.interpretarJSONAList("[\"a\""));
      assertThrows(FrameworkException.class, () -> JSONUtil.interpretarJSONAVector("{\"a\":1}"));
      assertThrows(FrameworkException.class, () -> JSONUtil.interpretarJSONAString("[1,2]"));
   }
}
