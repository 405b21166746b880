/*
 * Runs FacesUtils inside the mock JSF runtime of MyFaces Test, whose AbstractJsfTestCase supplies
 * request, session, application and facesContext. The base class comes from the JUnit 4 package,
 * so the JUnit 5 hooks call setUp and tearDown by hand to build a fresh context for every test.
 * The tests cover bean lookup and reset in request and session scope, request parameters, messages
 * and their severity, navigation by outcome, and bundle text chosen by the view locale.
 */
package carvajal.framework.utilidades.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import carvajal.framework.utilidades.excepcion.FrameworkException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;

import org.apache.myfaces.test.base.junit4.AbstractJsfTestCase;
import org.apache.myfaces.test.mock.MockNavigationHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * FacesUtils dentro de un FacesContext del runtime JSF de pruebas de MyFaces Test.
 */
class FacesUtilsTest extends AbstractJsfTestCase {

   private static final String ETIQUETAS = "carvajal.framework.utilidades.web.etiquetas";

   @BeforeEach
   void iniciarContexto() throws Exception {
      setUp();
   }

   @AfterEach
   void cerrarContexto() throws Exception {
      tearDown();
   }

   @Test
   void obtieneReiniciaYGuardaBeans() {
      Object pedido = new Object();
      request.setAttribute("pedido", pedido);
      // A request attribute is found as a managed bean.
      assertSame(pedido, FacesUtils.getManagedBean("pedido"));

      FacesUtils.resetManagedBean("pedido");
      // After the reset the same lookup returns null.
      assertNull(FacesUtils.getManagedBean("pedido"));

      Object usuario = new Object();
      FacesUtils.setManagedBeanInSession("usuario", usuario);
      assertSame(usuario, session.getAttribute("usuario"));
      // The lookup also finds beans stored in session scope.
      assertSame(usuario, FacesUtils.getManagedBean("usuario"));
   }

   @Test
   void leeParametrosDelRequerimiento() {
      request.addParameter("codigo", "A1");

      assertEquals("A1", FacesUtils.getRequestParameter("codigo"));
      assertNull(FacesUtils.getRequestParameter("falta"));
   }

   @Test
   void encolaMensajesConSuSeveridad() {
      FacesUtils.addInfoMessage("info");
      FacesUtils.addErrorMessage("error");
      FacesUtils.addFatalMessage("fatal");
      FacesUtils.addWarnMessage("aviso");
      FacesUtils.addInfoMessage("form:campo", "info campo");
      FacesUtils.addErrorMessage("form:campo", "error campo");
      FacesUtils.addFatalMessage("form:campo", "fatal campo");
      FacesUtils.addWarnMessage("form:campo", "aviso campo");

      // Severity prints as name plus ordinal, INFO 0, WARN 1, ERROR 2, FATAL 3. A null client id
      // returns only the global messages, so the four component messages appear only under
      // form:campo, in the order they were added.
      assertEquals(List.of("INFO 0:info", "ERROR 2:error", "FATAL 3:fatal", "WARN 1:aviso"), mensajes(null));
      assertEquals(List.of("INFO 0:info campo", "ERROR 2:error campo", "FATAL 3:fatal campo", "WARN 1:aviso campo"),
            mensajes("form:campo"));
   }

   @Test
   void navegaPorResultado() {
      MockNavigationHandler navegacion = new MockNavigationHandler();
      // Maps the outcome exito to /exito.xhtml. The view root changing to that id shows redirigir
      // passes the outcome to the navigation handler.
      navegacion.addDestination("exito", "/exito.xhtml");
      application.setNavigationHandler(navegacion);

      FacesUtils.redirigir("exito");

      assertEquals("/exito.xhtml", facesContext.getViewRoot().getViewId());
   }

   @Test
   void leeTextosEnElIdiomaDeLaVista() throws Exception {
      facesContext.getViewRoot().setLocale(new Locale("es"));
      // The bundle is picked by the view root's locale, so the same key gives Hola in Spanish and
      // Hello in English. A missing key raises FrameworkException.
      assertEquals("Hola", FacesUtils.getMensaje(ETIQUETAS, "saludo"));

      facesContext.getViewRoot().setLocale(Locale.ENGLISH);
      assertEquals("Hello", FacesUtils.getMensaje(ETIQUETAS, "saludo"));
      assertThrows(FrameworkException.class, () -> FacesUtils.getMensaje(ETIQUETAS, "falta"));
   }

   /** Severidad, resumen sin los espacios iniciales y detalle de los mensajes de un componente. */
   private List<String> mensajes(String clientId) {
      // Besides collecting the text, the loop asserts that each message carries the same text as
      // summary and detail.
      List<String> textos = new ArrayList<>();
      for (Iterator<FacesMessage> it = facesContext.getMessages(clientId); it.hasNext();) {
         FacesMessage mensaje = it.next();
         assertEquals(mensaje.getSummary(), mensaje.getDetail());
         textos.add(mensaje.getSeverity() + ":" + mensaje.getSummary().trim());
      }
      return textos;
   }
}
