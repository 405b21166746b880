/*
 * Tests GestionZip round trips in a JUnit temporary directory. Directories and file lists are
 * compressed and then unpacked by path string or by URI, and the restored bytes are compared.
 * Archives with subfolder entries or with entries that climb out of the destination, a missing
 * archive, and a missing output folder without creation are also checked.
 */
package carvajal.framework.utilidades.archivos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import carvajal.framework.utilidades.excepcion.FrameworkException;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GestionZipTest {

   @TempDir
   Path tmp;

   private final GestionZip gestion = new GestionZip();

   /** Contenido mayor que el bufer configurado, con bytes de todo el rango. */
   private final byte[] datos = new byte[5000];
   {
      // The cast wraps: i = 255 gives -1 and i = 256 gives 0, so all 256 byte values appear,
      // repeated over the 5000 bytes.
      for (int i = 0; i < datos.length; i++) {
         datos[i] = (byte) i;
      }
   }

   @Test
   void comprimeUnDirectorioYLoDescomprime() throws Exception {
      Path origen = Files.createDirectory(tmp.resolve("origen"));
      Files.write(origen.resolve("datos.bin"), datos);
      Files.writeString(origen.resolve("nota.txt"), "nota");
      // An empty subfolder is included in the source; only the two files are checked after
      // extraction.
      Files.createDirectory(origen.resolve("subcarpeta"));

      // True lets the missing zip output folder be created.
      gestion.comprimirDirectorio(origen.toString(), tmp.resolve("zip").toString(), "paquete", true);
      File zip = tmp.resolve("zip/paquete.zip").toFile();
      assertTrue(gestion.descomprimirArchivo(zip, tmp.resolve("salida").toString(), true));

      assertArrayEquals(datos, Files.readAllBytes(tmp.resolve("salida/datos.bin")));
      assertArrayEquals("nota".getBytes(), Files.readAllBytes(tmp.resolve("salida/nota.txt")));
   }

   @Test
   void comprimeUnaListaYLaDescomprimePorUri() throws Exception {
      File uno = Files.write(tmp.resolve("uno.bin"), datos).toFile();
      File dos = Files.writeString(tmp.resolve("dos.txt"), "dos").toFile();

      // The name has surrounding spaces, yet the archive is then read as lista.zip, so the name
      // must be trimmed. False works because tmp already exists.
      gestion.comprimirArchivos(Arrays.asList(uno, dos), tmp.toString(), " lista ", false);
      Path salida = Files.createDirectory(tmp.resolve("salida"));
      // The URI here has no scheme; the salida folder is created beforehand because false does not
      // create it.
      gestion.descomprimirArchivo(tmp.resolve("lista.zip").toFile(), new URI(salida.toString()), false);

      assertArrayEquals(datos, Files.readAllBytes(salida.resolve("uno.bin")));
      assertArrayEquals("dos".getBytes(), Files.readAllBytes(salida.resolve("dos.txt")));
   }

   @Test
   void descomprimeEnSubcarpetasYEnUnaUriDeArchivo() throws Exception {
      File zip = tmp.resolve("sub.zip").toFile();
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
         // An entry under carpeta/ with no separate directory entry, so extraction must create the
         // parent folder itself.
         out.putNextEntry(new ZipEntry("carpeta/dentro.txt"));
         out.write("dentro".getBytes());
      }
      Path salida = tmp.resolve("salida");

      assertTrue(gestion.descomprimirArchivo(zip, salida.toUri(), true));
      assertArrayEquals("dentro".getBytes(), Files.readAllBytes(salida.resolve("carpeta/dentro.txt")));
   }

   @Test
   void rechazaEntradasQueSalenDelDestino() throws Exception {
      File zip = tmp.resolve("malo.zip").toFile();
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
         // The ../ entry would land in tmp, outside the destination. The test expects
         // FrameworkException and no fuera.txt written.
         out.putNextEntry(new ZipEntry("../fuera.txt"));
         out.write("fuera".getBytes());
      }

      assertThrows(FrameworkException.class,
            () -> gestion.descomprimirArchivo(zip, tmp.resolve("destino").toString(), true));
      assertFalse(Files.exists(tmp.resolve("fuera.txt")));
   }

   @Test
   void archivoInexistenteODestinoFaltanteFallan() {
      File falta = tmp.resolve("falta.zip").toFile();
      assertThrows(FrameworkException.class, () -> gestion.descomprimirArchivo(falta, tmp.toString(), true));
      assertThrows(FrameworkException.class,
            () -> gestion.comprimirDirectorio(tmp.toString(), tmp.resolve("no/existe").toString(), "x", false));
   }
}
