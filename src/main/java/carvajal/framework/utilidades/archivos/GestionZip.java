package carvajal.framework.utilidades.archivos;

import carvajal.framework.utilidades.excepcion.FrameworkException;
import carvajal.framework.utilidades.recursos.FrameworkResources;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class GestionZip {

    /**
     * Propiedad para saber el tamanio del bufer que esta por configuracion
     */
    private final static int BUFFER = Integer.valueOf(FrameworkResources.getInstance()
            .getRecursoConfiguracionKey("comunicaciones.tamanobuffer"));

    /**
     * Propiedad para saber el separador del sistema operativo.
     */
    private final static String SEPARADOR = File.separator;

    /**
     * Descomprime el archivo ZIP en la URL de destino.
     * 
     * @param archivo
     *            File representa el archivo ZIP que se necesita descomprimir.
     * @param destino
     *            URI representa el destino o URL en donde se descomprime el
     *            archivo ZIP.
     * @param recursivo
     *            boolean determina sí se deben crear directorios recursivamente,
     *            para poder descomprimir el archivo.
     * @return boolean true sí y solo sí el archivo fue descomprimido.
     * @throws FrameworkException
     *             si el archivo no cumple con las condiciones del método.
     */
    public boolean descomprimirArchivo(File archivo, URI destino, boolean recursivo) throws FrameworkException {
        return descomprimirArchivo(archivo, "file".equals(destino.getScheme()) ? new File(destino).getPath()
                : destino.toString(), recursivo);
    }

    /**
     * Descomprime el archivo ZIP en la URL de destino.
     * 
     * @param archivo
     *            File representa el archivo ZIP que se necesita descomprimir.
     * @param destino
     *            String representa el destino o URL en donde se descomprime el
     *            archivo ZIP.
     * @param recursivo
     *            boolean determina sí se deben crear directorios recursivamente,
     *            para poder descomprimir el archivo.
     * @return boolean true sí y solo sí el archivo fue descomprimido.
     * @throws FrameworkException
     *             si el archivo no cumple con las condiciones del método.
     */
    public boolean descomprimirArchivo(File archivo, String destino, boolean recursivo) throws FrameworkException {
        // Validaciones
        if (null == archivo) {
            throw new FrameworkException("Archivo ZIP: null!");
        }

        if (null == destino) {
            throw new FrameworkException("URI: null!");
        }

        if (archivo.exists()) {
            if (archivo.isFile()) {
                String destinoCadena = destino;

                if (destinoCadena.trim().length() > 0) {
                    if (!destinoCadena.endsWith("/")) {
                        destinoCadena = destinoCadena.concat("/");
                    }
                }

                File archivoDestino = new File(destinoCadena);
                // Crear el directorio de ser necesario
                crearDirectorio(archivoDestino, recursivo);

                try {
                    BufferedOutputStream dest = null;
                    // The canonical base path is computed once and each entry path is compared
                    // against it.
                    String rutaBase = new File(destinoCadena).getCanonicalPath();

                    FileInputStream fis = new FileInputStream(archivo);
                    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
                    ZipEntry entry;

                    while ((entry = zis.getNextEntry()) != null) {
                        int count = 0;
                        if (entry.isDirectory()) {
                            archivoDestino = new File(destinoCadena.concat(entry.getName()));
                            // The check happens before mkdirs or opening the file, so a rejected
                            // entry creates nothing on disk.
                            validarRutaEntrada(archivoDestino, rutaBase);
                            archivoDestino.mkdirs();
                        } else {
                            byte data[] = new byte[BUFFER];

                            archivoDestino = new File(destinoCadena.concat(entry.getName()));
                            // Entry names are resolved relative to the destination; names that
                            // escape it, for example through "..", stop the extraction with an
                            // exception.
                            validarRutaEntrada(archivoDestino, rutaBase);
                            // A ZIP may hold no entry for the folder of a file.
                            archivoDestino.getParentFile().mkdirs();

                            FileOutputStream fos = new FileOutputStream(archivoDestino);
                            dest = new BufferedOutputStream(fos, BUFFER);

                            // Reading stops at -1, which marks the end of the current entry, not
                            // the end of the whole archive.
                            while ((count = zis.read(data, 0, BUFFER)) != -1) {
                                dest.write(data, 0, count);
                            }

                            dest.flush();
                            dest.close();
                        }
                    }

                    zis.close();

                } catch (Exception e) {
                    throw new FrameworkException(e);
                }
            } else {
                throw new FrameworkException("Archivo ZIP no válido: es un directorio!");
            }

        } else {
            throw new FrameworkException("Archivo ZIP no válido: no existe!");
        }

        // Always true when it returns; every failure is thrown as FrameworkException.
        return true;
    }

    /**
     * Comprime el directorio origen en el destino tomando sus archivos y agrupándolos
     * en un archivo zip de nombre nombreZip
     *
     * @param directorioOrigen
     *            String con la ruta del directorio origen
     * @param directorioDestino
     *            String con la ruta del directorio destino
     * @param nombreZip
     *            String con el nombre del archivo zip
     * @param recursivo
     *            boolean indicando si los directorios deben crearse recursivamente
     * @throws FrameworkException
     *             excepcion en caso de algún inconveniente en el proceso
     */
    public void comprimirDirectorio(String directorioOrigen, String directorioDestino, String nombreZip,
            boolean recursivo) throws FrameworkException, IOException {

        File origen = new File(directorioOrigen);
        File destino = new File(directorioDestino);

        if (!origen.exists()) {
            throw new FrameworkException("Destino no válido: el origen no existe!");
        }

        // Crear el directorio de ser necesario
        crearDirectorio(destino, recursivo);

        // Only the files directly in the origin are taken; subdirectories are skipped. The recursivo
        // argument applies only to creating the destination, and compression always receives TRUE.
        List<File> archivos = Arrays.asList(origen.listFiles(File::isFile));

        comprimirArchivos(archivos, directorioDestino, nombreZip, Boolean.TRUE);

    }

    /**
     * Comprime los archivos en el directorio destino con el nombre proporcionado,
     * recursivamente o no (según lo indicado).
     *
     * @param archivos
     *            List<File> de los archivos
     * @param directorioDestino
     *            String con el directorio destino (real)
     * @param nombreZip
     *            String con el nombre del archivo, sin la extension .zip (se le
     *            agrega siempre).
     * @param recursivo
     *            boolean indicando si los directorios deben crearse recursivamente
     * @throws FrameworkException
     *             si el archivo no cumple con las condiciones del método.
     * @throws IOException
     *             si se genera un error en la gestion de los archivos
     */
    public void comprimirArchivos(List<File> archivos, String directorioDestino, String nombreZip, boolean recursivo)
            throws IOException, FrameworkException {

        // The .zip extension is always appended: nombreZip "reporte" with destination "/tmp" gives
        // "/tmp/reporte.zip" (on a system whose separator is "/").
        String nombreArchivo = SEPARADOR + nombreZip.trim() + ".zip";
        File zip = new File(directorioDestino + nombreArchivo);

        File destino = new File(directorioDestino);

        // Crear el directorio de ser necesario
        crearDirectorio(destino, recursivo);

        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zip));

        byte[] buffer = new byte[BUFFER];
        int read = 0;

        for (File file : archivos) {
            FileInputStream fileInputStream = new FileInputStream(file);
            // The entry name is only the text after the last separator, so subfolders are
            // flattened; two files with the same name give a duplicate entry and make the ZIP
            // write fail.
            ZipEntry archivosDentroZip = new ZipEntry(file.getPath().substring(file.getPath().lastIndexOf(SEPARADOR)
                    + 1));
            zipOutputStream.putNextEntry(archivosDentroZip);
            while (-1 != (read = fileInputStream.read(buffer))) {
                zipOutputStream.write(buffer, 0, read);
            }
            fileInputStream.close();
        }

        // finish writes the ZIP central directory; without it the archive cannot be read.
        zipOutputStream.finish();
        zipOutputStream.close();
    }

    /**
     * Crea el directorio en caso de no existir.
     *
     * @param destino
     *            File con el destino será creado
     * @param recursivo
     *            boolean indicando si el directorio debe crearse recursivamente (con
     *            los directorios intermedios)
     * @throws FrameworkException
     *             excepcion en caso de algún inconveniente en el proceso
     */
    private void crearDirectorio(File destino, boolean recursivo) throws FrameworkException {
        // Validar existencia del destino
        if (!destino.exists()) {
            if (!recursivo) {
                throw new FrameworkException("Destino no válido: el destino no existe!");
            } else {
                if (!destino.mkdirs()) {
                    throw new FrameworkException("Destino no válido: el destino no se pudo crear!");
                }
            }
        }
    }

    /**
     * Valida que una entrada del ZIP quede dentro del directorio destino.
     *
     * @param archivo
     *            File con la ruta de la entrada
     * @param rutaBase
     *            String con la ruta canonica del directorio destino
     * @throws IOException
     *             si no se puede resolver la ruta canonica
     * @throws FrameworkException
     *             si la entrada queda fuera del destino
     */
    private void validarRutaEntrada(File archivo, String rutaBase) throws IOException, FrameworkException {
        String ruta = archivo.getCanonicalPath();
        // The separator is added to the prefix so that a sibling such as "/out/dir2" does not pass
        // as being inside "/out/dir".
        String prefijo = rutaBase.endsWith(SEPARADOR) ? rutaBase : rutaBase + SEPARADOR;
        // A path equal to the base is accepted, as for a directory entry pointing at the root.
        if (!ruta.equals(rutaBase) && !ruta.startsWith(prefijo)) {
            throw new FrameworkException("Archivo ZIP no válido: entrada fuera del destino!");
        }
    }

}
