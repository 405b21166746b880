package carvajal.framework.utilidades.json;

import carvajal.framework.utilidades.excepcion.FrameworkException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stateless static helpers over Gson; every parse or serialization failure is rethrown as
 * FrameworkException with the original as cause.
 */
public final class JSONUtil {

   /**
    * Constructor vacio
    */
   private JSONUtil() {
      super();
   }

   /**
    * Metodo para crear un arreglo como una cadena JSON
    * 
    * @param object:
    *           Objecto a convertir a cadena
    * @return Cadena con el JSON
    * @throws FrameworkException
    *            Excepcion generica.
    */
   public static final String crearJSON(List<String> object)
         throws FrameworkException {
      String json = null;
      try {
         // A new Gson per call keeps the method free of shared state; a null list serializes as
         // the text "null", an empty list as "[]".
         Gson gson = new Gson();
         json = gson.toJson(object);
      } catch (Exception e) {
         // If the caught exception has no message, getLocalizedMessage() returns null and this
         // line itself throws NullPointerException instead of FrameworkException.
         throw new FrameworkException(e.getLocalizedMessage().toString(), e);
      }
      return json;
   }

   /**
    * Metodo para interpretar una lista JSON
    * 
    * @param jsonInput
    *           : Cadena JSON a convertir en lista
    * @return Lista con el contenido JSON
    * @throws FrameworkException
    *            Excepcion generica.
    */
   public static final List<String> interpretarJSONAList(String jsonInput)
         throws FrameworkException {
      List<String> object = null;
      try {
         Gson gson = new Gson();
         // The anonymous TypeToken subclass keeps the generic argument String at runtime, which a
         // plain List.class would lose.
         Type collectionType = new TypeToken<List<String>>() {
         }.getType();
         // Null or empty input yields null rather than an empty list; an element that is not a
         // string or a non-array document fails and is rethrown.
         object = gson.fromJson(jsonInput, collectionType);
      } catch (Exception e) {
         throw new FrameworkException(e.getLocalizedMessage().toString(), e);
      }
      return object;
   }

   /**
    * Metodo para interpretar un vector JSON
    * 
    * @param jsonInput
    *           : Cadena JSON a convertir en vector
    * @return Vector con el contenido JSON
    * @throws FrameworkException
    *            Excepcion generica.
    */
   public static final String[] interpretarJSONAVector(String jsonInput)
         throws FrameworkException {
      String[] object = null;
      try {
         Gson gson = new Gson();
         Type collectionType = new TypeToken<String[]>() {
         }.getType();
         // With null or empty input the result is null, not a zero-length array.
         object = gson.fromJson(jsonInput, collectionType);
      } catch (Exception e) {
         throw new FrameworkException(e.getLocalizedMessage().toString(), e);
      }
      return object;
   }

   /**
    * Metodo para interpretar un String JSON
    * 
    * @param jsonInput
    *           : Cadena JSON a convertir en String
    * @return String con el contenido JSON
    * @throws FrameworkException
    *            Excepcion generica.
    */
   public static final String interpretarJSONAString(String jsonInput)
         throws FrameworkException {
      String object = null;
      try {
         Gson gson = new Gson();
         Type collectionType = new TypeToken<String>() {
         }.getType();
         // For input ""abc"" the result is "abc"; null or empty input yields null.
         object = gson.fromJson(jsonInput, collectionType);
      } catch (Exception e) {
         throw new FrameworkException(e.getLocalizedMessage().toString(), e);
      }
      return object;
   }
}
