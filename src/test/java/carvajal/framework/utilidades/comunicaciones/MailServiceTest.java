package carvajal.framework.utilidades.comunicaciones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import carvajal.framework.utilidades.excepcion.FrameworkException;
import carvajal.framework.utilidades.recursos.FrameworkResources;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Envio de correo contra un servidor SMTP real (GreenMail) en loopback.
 */
class MailServiceTest {

   private static final List<String> PARA = List.of("uno@ejemplo.com", "dos@ejemplo.com");
   private static final List<String> COPIA = List.of("copia@ejemplo.com");
   private static final List<String> OCULTA = List.of("oculta@ejemplo.com");

   @TempDir
   Path tmp;

   private GreenMail greenMail;
   private String puerto;

   @BeforeEach
   void iniciarServidor() {
      // Port 0 with dynamicPort makes the server pick a free port, which is read back and passed
      // to MailService as a string.
      greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
      greenMail.start();
      puerto = String.valueOf(greenMail.getSmtp().getPort());
   }

   @AfterEach
   void detenerServidor() {
      greenMail.stop();
   }

   @Test
   void enviaTextoConAdjuntosATodosLosDestinatarios() throws Exception {
      File[] archivos = { archivo("informe.txt", "informe"), archivo("datos.csv", "a;b") };

      // Null authentication flag, user and password send without logging in.
      new MailService("127.0.0.1", null, null, null, puerto)
            .enviarCorreo("Asunto", "remitente@ejemplo.com", PARA, COPIA, OCULTA, "Cuerpo del correo", archivos);

      MimeMessage[] recibidos = greenMail.getReceivedMessages();
      // GreenMail keeps one copy per recipient: two TO, one CC and one BCC give four, and the
      // lookup below confirms each address, including the blind copy.
      assertEquals(4, recibidos.length);
      for (String direccion : List.of("uno@ejemplo.com", "dos@ejemplo.com", "copia@ejemplo.com", "oculta@ejemplo.com")) {
         assertNotNull(greenMail.getManagers().getUserManager().getUserByEmail(direccion), direccion);
      }
      MimeMessage mensaje = recibidos[0];
      assertEquals("Asunto", mensaje.getSubject());
      assertEquals(2, mensaje.getRecipients(Message.RecipientType.TO).length);
      assertEquals("copia@ejemplo.com", mensaje.getRecipients(Message.RecipientType.CC)[0].toString());

      MimeMultipart partes = (MimeMultipart) mensaje.getContent();
      // The first body part is the text body. Later parts with a file name are the attachments,
      // expected in the order of the array.
      assertEquals("Cuerpo del correo", partes.getBodyPart(0).getContent());
      List<String> adjuntos = new ArrayList<>();
      for (int i = 1; i < partes.getCount(); i++) {
         BodyPart parte = partes.getBodyPart(i);
         if (parte.getFileName() != null) {
            adjuntos.add(parte.getFileName() + "=" + GreenMailUtil.getBody(parte));
         }
      }
      assertEquals(List.of("informe.txt=informe", "datos.csv=a;b"), adjuntos);
   }

   @Test
   void cuerpoHtmlLlegaComoHtml() throws Exception {
      // Null CC, BCC and attachments are accepted.
      new MailService("127.0.0.1", null, null, null, puerto).enviarCorreo("Html", "remitente@ejemplo.com", PARA,
            null, null, "<html><b>hola</b></html>", null);

      MimeMultipart partes = (MimeMultipart) greenMail.getReceivedMessages()[0].getContent();
      // A body written as HTML must be sent with the text/html type rather than as plain text.
      assertTrue(partes.getBodyPart(0).isMimeType("text/html"));
   }

   @Test
   void autenticaConLasCredenciales() throws Exception {
      // Registers the login usuario/clave that the server will demand.
      greenMail.setUser("remitente@ejemplo.com", "usuario", "clave");

      // "true" turns authentication on. The wrong password must fail, so the two received messages
      // come only from the successful send to the two TO addresses.
      assertThrows(FrameworkException.class, () -> new MailService("127.0.0.1", "true", "usuario", "mala", puerto)
            .enviarCorreo("Asunto", "remitente@ejemplo.com", PARA, null, null, "texto", null));
      new MailService("127.0.0.1", "true", "usuario", "clave", puerto)
            .enviarCorreo("Asunto", "remitente@ejemplo.com", PARA, null, null, "texto", null);

      assertEquals(2, greenMail.getReceivedMessages().length);
   }

   @Test
   void adjuntosInvalidosNoSeEnvian() throws Exception {
      // The limits are read from the same configuration MailService uses, so the test follows any
      // change to them: one file more than the maximum.
      int maximo = Integer.parseInt(configuracion("comunicaciones.cantidadarchivos"));
      File[] demasiados = new File[maximo + 1];
      for (int i = 0; i < demasiados.length; i++) {
         demasiados[i] = archivo("a" + i + ".txt", "a");
      }
      // The first entry of the comma-separated list of forbidden extensions becomes the file's
      // suffix.
      String extension = configuracion("comunicaciones.extensionesinvalidas").split(",")[0];
      File grande = tmp.resolve("grande.txt").toFile();
      try (RandomAccessFile archivo = new RandomAccessFile(grande, "rw")) {
         // setLength makes the file one byte over the size limit without writing its contents.
         archivo.setLength(Long.parseLong(configuracion("comunicaciones.tamanoarchivo")) + 1);
      }

      assertRechazo("excepcion.comunicaciones.cantidadarchivos", demasiados);
      assertRechazo("excepcion.comunicaciones.extension", new File[] { archivo("programa" + extension, "x") });
      assertRechazo("excepcion.comunicaciones.tamanoarchivos", new File[] { grande });
      // Zero messages shows every check runs before anything is sent.
      assertEquals(0, greenMail.getReceivedMessages().length);
   }

   @Test
   void direccionMalFormadaFalla() {
      assertThrows(FrameworkException.class, () -> new MailService("127.0.0.1", null, null, null, puerto)
            .enviarCorreo("Asunto", "remitente@ejemplo.com", List.of("no es@@correo"), null, null, "texto", null));
      assertEquals(0, greenMail.getReceivedMessages().length);
   }

   private void assertRechazo(String llave, File[] archivos) {
      FrameworkException e = assertThrows(FrameworkException.class, () -> new MailService("127.0.0.1", null, null,
            null, puerto).enviarCorreo("Asunto", "remitente@ejemplo.com", PARA, null, null, "texto", archivos));
      // The message must equal the resource text for the key exactly.
      assertEquals(FrameworkResources.getInstance().getRecursoMensajesKey(llave), e.getMessage());
   }

   private String configuracion(String llave) {
      return FrameworkResources.getInstance().getRecursoConfiguracionKey(llave);
   }

   private File archivo(String nombre, String contenido) throws Exception {
      return Files.writeString(tmp.resolve(nombre), contenido).toFile();
   }
}
