/*
 * Tests FtpUtil and FtpClientWrapper against a FakeFtpServer on a free port. Its fake Unix file
 * system has /home with raiz.txt and a datos folder holding two CSV files, and user usuario/clave
 * starts in /home. Before each test getFtpClient opens a logged-in client; after it,
 * closeFtpClient closes the client and the server stops. The tests cover login and rejected
 * parameters, directory listing, byte-exact upload and download, failed downloads and closing.
 */
package carvajal.framework.utilidades.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import carvajal.framework.utilidades.excepcion.FrameworkException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * Pruebas FTP contra un servidor FTP real (FakeFtpServer de MockFtpServer) en loopback.
 */
class FtpUtilTest {

   /** Bytes que el modo ASCII cambiaria. */
   private static final byte[] BINARIO = { 'a', '\r', '\n', 'b', '\n', 0, (byte) 0xFF, '\r' };

   @TempDir
   Path tmp;

   private final FtpUtil ftpUtil = new FtpUtil();
   private FakeFtpServer servidor;
   private FtpClientWrapper cliente;

   @BeforeEach
   void iniciarServidor() throws Exception {
      UnixFakeFileSystem sistema = new UnixFakeFileSystem();
      sistema.add(new DirectoryEntry("/home"));
      sistema.add(new FileEntry("/home/raiz.txt", "raiz"));
      sistema.add(new DirectoryEntry("/home/datos"));
      sistema.add(new FileEntry("/home/datos/uno.csv", "1"));
      sistema.add(new FileEntry("/home/datos/dos.csv", "2"));
      servidor = new FakeFtpServer();
      // Port 0 lets the server choose; the chosen port is read back for the client.
      servidor.setServerControlPort(0);
      servidor.addUserAccount(new UserAccount("usuario", "clave", "/home"));
      servidor.setFileSystem(sistema);
      servidor.start();
      cliente = ftpUtil.getFtpClient("localhost", servidor.getServerControlPort(), "usuario", "clave");
   }

   @AfterEach
   void detenerServidor() throws Exception {
      ftpUtil.closeFtpClient(cliente);
      servidor.stop();
   }

   @Test
   void conectaEnModoBinarioYRechazaDatosIncompletos() throws Exception {
      assertNotNull(cliente);
      assertTrue(cliente.isConnected());
      assertTrue(cliente.isLoggedIn());
      // The working directory is the account's home, /home.
      assertEquals("/home", cliente.getWorkingDirectory());

      // An empty host, a null user or an empty password yield null instead of a client.
      assertNull(ftpUtil.getFtpClient("", 21, "usuario", "clave"));
      assertNull(ftpUtil.getFtpClient("localhost", 21, null, "clave"));
      assertNull(ftpUtil.getFtpClient("localhost", 21, "usuario", ""));
      // A wrong password is reported as FrameworkException.
      assertThrows(FrameworkException.class,
            () -> ftpUtil.getFtpClient("localhost", servidor.getServerControlPort(), "usuario", "mala"));
   }

   @Test
   void listaLosNombresDeUnDirectorio() throws Exception {
      assertEquals(Set.of("uno.csv", "dos.csv"), ftpUtil.getSetNameFilesInDirectory(cliente, "datos"));
      // An empty name lists the current directory. Getting the datos files rather than raiz.txt
      // shows the previous call left the client inside datos, so these calls depend on their
      // order.
      assertEquals(Set.of("uno.csv", "dos.csv"), ftpUtil.getSetNameFilesInDirectory(cliente, ""));
      // A null client gives an empty set, not an exception.
      assertTrue(ftpUtil.getSetNameFilesInDirectory(null, "datos").isEmpty());
   }

   @Test
   void subeYDescargaSinCambiarLosBytes() throws Exception {
      File local = Files.write(tmp.resolve("local.bin"), BINARIO).toFile();

      assertTrue(cliente.uploadFile(local, "subido.bin"));
      // The bajada folder does not exist, so the download must create the parent folder.
      File descargado = tmp.resolve("bajada/copia.bin").toFile();
      assertTrue(cliente.downloadFile("subido.bin", descargado));

      assertArrayEquals(BINARIO, Files.readAllBytes(descargado.toPath()));
      // A relative File has no parent folder, which checks the download path that has none to
      // create. It is written to the process working directory and removed in finally.
      File relativo = new File("relativo.bin");
      try {
         assertTrue(cliente.downloadFile("subido.bin", relativo));
         assertArrayEquals(BINARIO, Files.readAllBytes(relativo.toPath()));
      } finally {
         relativo.delete();
      }
      // Reading the stored entry straight from the fake file system shows the upload itself kept
      // the CR, LF, zero and 0xFF bytes.
      FileEntry remoto = (FileEntry) servidor.getFileSystem().getEntry("/home/subido.bin");
      try (InputStream in = remoto.createInputStream()) {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         in.transferTo(bytes);
         assertArrayEquals(BINARIO, bytes.toByteArray());
      }
   }

   @Test
   void descargaInexistenteNoDejaArchivoLocalNiBorraElPrevio() throws Exception {
      File destino = tmp.resolve("falta.bin").toFile();
      File previo = Files.writeString(tmp.resolve("previo.txt"), "previo").toFile();

      // A failed download must leave no new local file and must keep an existing file's content,
      // so the local file cannot be opened for writing before the remote file is known to exist.
      assertThrows(FrameworkException.class, () -> cliente.downloadFile("no-existe.bin", destino));
      assertFalse(destino.exists());
      assertThrows(FrameworkException.class, () -> cliente.downloadFile("no-existe.bin", previo));
      assertEquals("previo", Files.readString(previo.toPath()));
   }

   @Test
   void cierraLaSesion() throws Exception {
      // Closing here leaves a closed client. Setting it to null afterwards makes the teardown call
      // closeFtpClient with null, which the previous line shows is accepted.
      ftpUtil.closeFtpClient(cliente);

      assertFalse(cliente.isConnected());
      ftpUtil.closeFtpClient(null);
      cliente = null;
   }
}
