/*
 * Runs a small end-to-end demonstration inside a new temporary directory. It writes one text file
 * into an "origen" folder, compresses that folder with GestionZip into a "zip" folder, unpacks the
 * archive into "destino" and prints the restored text. It then prints whether an email address
 * matches the CORREO pattern, using the first argument or a default address when none is given.
 */
import carvajal.framework.utilidades.archivos.GestionZip;
import carvajal.framework.utilidades.expresionesregulares.ExpresionesRegulares;
import carvajal.framework.utilidades.expresionesregulares.ValidadorCampos;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Ejemplo de uso: comprime una carpeta, la descomprime en otra y valida un correo.
 */
public class Ejemplo {

   public static void main(String[] args) throws Exception {
      Path base = Files.createTempDirectory("ejemplo");
      Path origen = Files.createDirectory(base.resolve("origen"));
      Files.writeString(origen.resolve("saludo.txt"), "Hola mundo");

      GestionZip gestionZip = new GestionZip();
      // The next line looks for saludo.zip in the zip folder, so the archive name passed here must
      // match it.
      gestionZip.comprimirDirectorio(origen.toString(), base.resolve("zip").toString(), "saludo", true);
      File zip = base.resolve("zip").resolve("saludo.zip").toFile();
      System.out.println("Comprimido: " + zip + " (" + zip.length() + " bytes)");

      Path destino = base.resolve("destino");
      gestionZip.descomprimirArchivo(zip, destino.toString(), true);
      System.out.println("Descomprimido: " + Files.readString(destino.resolve("saludo.txt")));

      String correo = args.length > 0 ? args[0] : "usuario@ejemplo.com";
      System.out.println("Correo " + correo + " valido: "
            + ValidadorCampos.validar(correo, ExpresionesRegulares.CORREO));
   }
}
