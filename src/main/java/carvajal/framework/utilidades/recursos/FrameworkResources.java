package carvajal.framework.utilidades.recursos;

import java.util.ResourceBundle;

/**
 * Framework de recursos.
 */
public final class FrameworkResources {

   /** Instanciar la clase */
   private static FrameworkResources instance;
   /**
    * Framework de recursos que contiene los valores constantes del framework.
    */
   private static ResourceBundle recursoConfiguracion;
   /**
    * Framework de recursos que contiene los textos de los mensajes del
    * framework.
    */
   private static ResourceBundle recursoMensajes;

   /**
    * Constructor de la clase, carga los recursos de configuracion y mensajes.
    */
   private FrameworkResources() {
      // A missing bundle throws MissingResourceException here, on the first getInstance() call,
      // not when a key is read.
      recursoConfiguracion =
            ResourceBundle
                  .getBundle("carvajal.framework.utilidades.propiedades.configuracion");
      recursoMensajes =
            ResourceBundle
                  .getBundle("carvajal.framework.utilidades.propiedades.mensajes");
   }

   /**
    * Metodo para retornar la instancia de la calse
    * 
    * @return Instancia de la clase
    */
   public static synchronized FrameworkResources getInstance() {
      // Lazy initialization, synchronized so that concurrent first calls build the bundles once and
      // every caller sees them loaded.
      if (instance == null) {
         instance = new FrameworkResources();
      }
      return instance;
   }

   /**
    * Metodo a partir de la llave, retorna el valor del framework configuracion.
    * 
    * @param key
    *           Llave a buscar.
    * @return Valor asociado a la llave.
    */
   public String getRecursoConfiguracionKey(String key) {
      // An unknown key throws MissingResourceException; the value is never null.
      return recursoConfiguracion.getString(key);
   }

   /**
    * Metodo a partir de la llave, retorna el valor del framework mensaje.
    * 
    * @param key
    *           Llave a buscar.
    * @return Valor asociado a la llave.
    */
   public String getRecursoMensajesKey(String key) {
      return recursoMensajes.getString(key);
   }
}
