/*
 * Tests GestionArchivos on files inside a JUnit temporary directory. The tests cover recursive
 * directory deletion, copying an array of files to a URI destination that exists or must be
 * created, the URI forms accepted, and deletion of a set of files. The archivo helper writes a
 * file with the given content and returns it.
 */
package carvajal.framework.utilidades.archivos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import carvajal.framework.utilidades.excepcion.FrameworkException;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GestionArchivosTest {

   @TempDir
   Path tmp;

   private final GestionArchivos gestion = new GestionArchivos();

   @Test
   void borraUnArbolDeDirectorios() throws Exception {
      Path raiz = Files.createDirectories(tmp.resolve("raiz/sub/hoja"));
      Files.writeString(raiz.resolve("a.txt"), "a");
      Files.writeString(tmp.resolve("raiz/b.txt"), "b");

      // The tree holds a file two levels down and another at the root, so the whole tree must be
      // emptied before the top folder can go.
      assertTrue(gestion.borrarDirectorio(tmp.resolve("raiz").toFile()));
      assertFalse(Files.exists(tmp.resolve("raiz")));
   }

   @Test
   void copiaEnDestinoExistenteYEnUnoNuevo() throws Exception {
      File[] archivos = { archivo("uno.txt", "1"), archivo("dos.bin", "2") };
      Path existente = Files.createDirectory(tmp.resolve("existente"));
      Path nuevo = tmp.resolve("nuevo/profundo");

      // The URI is built from a plain path string with no scheme. False is enough here because the
      // destination already exists.
      assertTrue(gestion.copiarArchivos(archivos, new URI(existente.toString()), false));
      // True must create both missing levels, nuevo and profundo.
      assertTrue(gestion.copiarArchivos(archivos, new URI(nuevo.toString()), true));

      for (Path destino : new Path[] { existente, nuevo }) {
         assertArrayEquals("1".getBytes(), Files.readAllBytes(destino.resolve("uno.txt")));
         assertArrayEquals("2".getBytes(), Files.readAllBytes(destino.resolve("dos.bin")));
      }
   }

   @Test
   void destinoInexistenteSinRecursivoFalla() throws Exception {
      File[] archivos = { archivo("uno.txt", "1") };
      URI destino = new URI(tmp.resolve("falta").toString());

      // Without the recursive flag a missing destination must fail, and no directory may be left
      // behind.
      assertThrows(FrameworkException.class, () -> gestion.copiarArchivos(archivos, destino, false));
      assertFalse(Files.exists(tmp.resolve("falta")));
   }

   @Test
   void copiaAUnaUriDeArchivo() throws Exception {
      File[] archivos = { archivo("uno.txt", "1") };
      Path destino = tmp.resolve("con espacio/nuevo");

      // toUri gives a file: URI in which the space is encoded, so the copy must decode it to
      // create the "con espacio" folder. copiarArchivo afterwards writes into the folder this call
      // created.
      assertTrue(gestion.copiarArchivos(archivos, destino.toUri(), true));
      assertTrue(gestion.copiarArchivo(archivo("dos.txt", "2"), destino.toUri()));

      assertArrayEquals("1".getBytes(), Files.readAllBytes(destino.resolve("uno.txt")));
      assertArrayEquals("2".getBytes(), Files.readAllBytes(destino.resolve("dos.txt")));
   }

   @Test
   void eliminaUnConjuntoDeArchivos() throws Exception {
      // The third file never existed; deleting the set still returns true.
      File[] archivos = { archivo("uno.txt", "1"), archivo("dos.txt", "2"), tmp.resolve("nunca.txt").toFile() };

      assertTrue(gestion.eliminarArchivos(archivos));
      assertFalse(archivos[0].exists());
      assertFalse(archivos[1].exists());
   }

   private File archivo(String nombre, String contenido) throws Exception {
      return Files.writeString(tmp.resolve(nombre), contenido).toFile();
   }
}
