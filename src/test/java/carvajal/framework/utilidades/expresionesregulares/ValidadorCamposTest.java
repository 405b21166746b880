/*
 * Checks each ExpresionesRegulares pattern through ValidadorCampos.validar with one matching and
 * one non-matching value. Each CSV row names the pattern field, the input and the expected result;
 * for example, 100.5 fails the percentage pattern, and "Año 2024" passes ALFA01 while "hola!" does
 * not.
 */
package carvajal.framework.utilidades.expresionesregulares;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ValidadorCamposTest {

   @ParameterizedTest
   @CsvSource({
         "NUMERICO_NEGATIVOS, -42, true", "NUMERICO_NEGATIVOS, 4-2, false",
         "NUMERICO_POSITIVOS, 42, true", "NUMERICO_POSITIVOS, -42, false",
         "NUMERICO_DECIMAL_POSITIVO, 3.14, true", "NUMERICO_DECIMAL_POSITIVO, -3.14, false",
         "NUMERICO_PORCENTAJE_POSITIVO, 99.5, true", "NUMERICO_PORCENTAJE_POSITIVO, 100.5, false",
         "CORREO, ana.perez@empresa.com.co, true", "CORREO, ana@empresa, false",
         "ALFA01, Año 2024, true", "ALFA01, hola!, false" })
   void validaCadaPatronConfigurado(String patron, String campo, boolean esperado) throws Exception {
      // getField only finds public fields, and get(null) works because the field is static. A
      // misspelled name throws and fails that row.
      String expresion = (String) ExpresionesRegulares.class.getField(patron).get(null);

      assertEquals(esperado, ValidadorCampos.validar(campo, expresion));
   }
}
