package carvajal.framework.utilidades.web;

import carvajal.framework.utilidades.excepcion.FrameworkException;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;

/**
 * Every method reads FacesContext.getCurrentInstance(), so it only works on a thread serving a JSF
 * request; elsewhere that is null and the call throws NullPointerException.
 */
public final class FacesUtils {

   /**
    * Prepended to every message text, both summary and detail, so rendered messages start indented
    * by these blanks.
    */
   private static final String ESPACIO_BLANCO = "         ";

   /**
    * Constructor vacio.
    */
   private FacesUtils() {
      super();
   }

   /**
    * Metodo para dar el manejo del comportamiento del cliente de los beans.
    *
    * @param beanName:
    *           Nombre del bean.
    * @return Instancia del bean.
    */
   public static Object getManagedBean(String beanName) {
      FacesContext facesContext = FacesContext.getCurrentInstance();
      ELContext elContext = facesContext.getELContext();
      ExpressionFactory expressionFactory = facesContext.getApplication()
            .getExpressionFactory();
      // The name is wrapped as "#{name}", so resolution goes through the EL resolvers and may
      // create the bean in its declared scope when it does not exist yet.
      ValueExpression valueExpression = expressionFactory
            .createValueExpression(elContext, getJsfEl(beanName), Object.class);
      return valueExpression.getValue(elContext);
   }

   /**
    * Metodo para resetear el manejo del comportamiento del cliente de los
    * beans.
    *
    * @param beanName
    *           Nombre del bean.
    */
   public static void resetManagedBean(String beanName) {
      FacesContext facesContext = FacesContext.getCurrentInstance();
      ELContext elContext = facesContext.getELContext();
      ExpressionFactory expressionFactory = facesContext.getApplication()
            .getExpressionFactory();
      ValueExpression valueExpression = expressionFactory
            .createValueExpression(elContext, getJsfEl(beanName), Object.class);
      // Setting the expression to null clears the scoped attribute the name resolves to; the next
      // getManagedBean for this name yields a new instance.
      valueExpression.setValue(elContext, null);
   }

   /**
    * Metod para establecer un bean en la sesion bajo un nombre.
    *
    * @param beanName:
    *           Nombre del bean.
    * @param managedBean:
    *           Instancia del bean.
    */
   public static void setManagedBeanInSession(String beanName,
         Object managedBean) {
      // Writes straight to the session map, so an existing attribute of the same name is replaced
      // without any EL or bean-scope handling.
      FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
            .put(beanName, managedBean);
   }

   /**
    * Obtener parametros enviados desce el requerimiento de JSF
    *
    * @param name:
    *           Nombre del parametro.
    * @return Datos parametros del requerimiento.
    */
   public static String getRequestParameter(String name) {
      // Returns null when the parameter is absent; for a repeated parameter only the first value
      // is returned.
      return FacesContext.getCurrentInstance().getExternalContext()
            .getRequestParameterMap().get(name);
   }

   /**
    * Agregar mensaje a la salida informativa.
    *
    * @param msg:
    *           Contenido del mensaje.
    */
   public static void addInfoMessage(String msg) {
      // A null clientId makes the message global, not tied to any component.
      addInfoMessage(null, msg);
   }

   /**
    * Agregar mensaje a la salida de error.
    *
    * @param msg:
    *           Contenido del mensaje.
    */
   public static void addErrorMessage(String msg) {
      addErrorMessage(null, msg);
   }

   /**
    * Agregar mensaje a la salida fatal.
    *
    * @param msg:
    *           Contenido del mensaje.
    */
   public static void addFatalMessage(String msg) {
      addFatalMessage(null, msg);
   }

   /**
    * Agregar mensaje a la salida de advertencia.
    *
    * @param msg:
    *           Contenido del mensaje.
    */
   public static void addWarnMessage(String msg) {
      addWarnMessage(null, msg);
   }

   /**
    * Contenido del mensaje a enviar en con contenido informacion.
    *
    * @param clientId
    *           , identificador objeto de salida en el client.
    * @param msg,
    *           Contenido del mensaje.
    */
   public static void addInfoMessage(String clientId, String msg) {
      // Concatenation turns a null msg into the text "null" after the blanks.
      msg = ESPACIO_BLANCO + msg;
      FacesContext.getCurrentInstance().addMessage(
            clientId,
            new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg));
   }

   /**
    * Contenido del mensaje a enviar en con contenido de error.
    *
    * @param clientId
    *           , identificador objeto de salida en el client.
    * @param msg,
    *           Contenido del mensaje.
    */
   public static void addErrorMessage(String clientId, String msg) {
      msg = ESPACIO_BLANCO + msg;
      FacesContext.getCurrentInstance().addMessage(
            clientId,
            new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg));
   }

   /**
    * Contenido del mensaje a enviar en con contenido de fatal.
    *
    * @param clientId
    *           , identificador objeto de salida en el client.
    * @param msg,
    *           Contenido del mensaje.
    */
   public static void addFatalMessage(String clientId, String msg) {
      msg = ESPACIO_BLANCO + msg;
      FacesContext.getCurrentInstance().addMessage(
            clientId,
            new FacesMessage(FacesMessage.SEVERITY_FATAL, msg, msg));
   }

   /**
    * Contenido del mensaje a enviar en con contenido de advertencia.
    *
    * @param clientId
    *           , identificador objeto de salida en el client.
    * @param msg,
    *           Contenido del mensaje.
    */
   public static void addWarnMessage(String clientId, String msg) {
      msg = ESPACIO_BLANCO + msg;
      FacesContext.getCurrentInstance().addMessage(
            clientId,
            new FacesMessage(FacesMessage.SEVERITY_WARN, msg, msg));
   }

   /**
    * Construye la expresion EL para el bean.
    *
    * @param value
    *           Identificador del bean.
    * @return Expresion EL con el formato #{value}.
    */
   private static String getJsfEl(String value) {
      // The value is inserted unescaped, so it must be a valid EL identifier or expression;
      // "usuarioBean" gives "#{usuarioBean}".
      return "#{" + value + "}";
   }

   /**
    *
    * @param navigationRule
    *           Regla de navegacion donde va dirigido.
    */
   public static void redirigir(String navigationRule) {
      FacesContext facesContext = FacesContext.getCurrentInstance();
      NavigationHandler navigationHandler = facesContext.getApplication()
            .getNavigationHandler();
      // The null from-action makes the handler match the rule only by outcome, using the current
      // view's navigation cases.
      navigationHandler.handleNavigation(facesContext, null, navigationRule);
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
      // Same behavior as StringUtil.quitarEspacios, so a change to one should be repeated in the
      // other.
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
      // Same behavior as StringUtil.quitarTodosLosEspacios.
      String cadenaEditada = "";
      StringTokenizer tokens = new StringTokenizer(cadena);
      while (tokens.hasMoreTokens()) {
         cadenaEditada += tokens.nextToken();
      }
      return cadenaEditada.trim();
   }

   /**
    * Metodo para obtener los mensajes desde el properties de enlaces.
    *
    * @param etiquetas:
    *           Ruta del properties de etiquetas.
    * @param llave:
    *           Valor de la llave.
    * @return Mensaje parametrizado.
    * @throws FrameworkException
    *            Excepcion.
    */
   public static String getMensaje(String etiquetas, String llave)
         throws FrameworkException {
      try {
         FacesContext context = FacesContext.getCurrentInstance();
         // The bundle follows the current view's locale, so the same key can resolve to different
         // texts per user; this needs a view root already set.
         Locale locale = context.getViewRoot().getLocale();
         // A missing bundle or key both raise MissingResourceException, wrapped here; any other
         // runtime failure propagates unwrapped.
         ResourceBundle resourceBundleEnlaces = ResourceBundle.getBundle(
               etiquetas,
               locale);
         return resourceBundleEnlaces.getString(llave);

      } catch (MissingResourceException e) {
         throw new FrameworkException(e);
      }
   }

}
