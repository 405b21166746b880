package carvajal.framework.utilidades.excepcion;

/**
 * Excepcion generica del framework; envuelve las fallas de cada utilidad.
 */
public class FrameworkException extends Exception {

   /**
    * Exception is Serializable; changing this value breaks reading instances serialized before the
    * change.
    */
   private static final long serialVersionUID = 1L;

   /**
    * @param mensaje
    *           Mensaje de la excepcion.
    */
   public FrameworkException(String mensaje) {
      super(mensaje);
   }

   /**
    * @param mensaje
    *           Mensaje de la excepcion.
    * @param causa
    *           Excepcion original.
    */
   public FrameworkException(String mensaje, Throwable causa) {
      super(mensaje, causa);
   }

   /**
    * @param causa
    *           Excepcion original.
    */
   public FrameworkException(Throwable causa) {
      // The message becomes the cause's toString(), as with Throwable(Throwable).
      super(causa);
   }
}
