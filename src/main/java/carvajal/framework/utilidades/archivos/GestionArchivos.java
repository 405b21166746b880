package carvajal.framework.utilidades.archivos;

import carvajal.framework.utilidades.excepcion.FrameworkException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;

/**
 * Clase encargada de la gestion de archivos
 *
 * 
 */
public class GestionArchivos {

    /**
     * Metodo que borra un directorio completo
     * 
     * @param directorio
     *            File el directorio
     * @return boolean true si el directorio fue borrado, false si no
     * @throws IOException
     *             en caso de tener algún inconveniente en la lectura/escritura de
     *             archivos
     */
    public boolean borrarDirectorio(File directorio) throws IOException {
        if (directorio.exists()) {
            File[] files = directorio.listFiles();
            // listFiles returns null for a regular file or an unreadable directory.
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    borrarDirectorio(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        // A path that does not exist also reaches this delete and returns false.
        return (directorio.delete());
    }

    /**
     * Copia un conjunto de archivos en la URL de destino.
     * 
     * @param archivos
     *            File[] que representa los archivos que se quieren copiar
     * @param destino
     *            URI destino en donde se ubican los archivos
     * @param recursivo
     *            boolean sí esta marcado true y no existería el directorio este se
     *            creará
     * @return boolean true si el proceso fue exitoso
     * @throws IOException
     *             en caso de tener algún inconveniente en la lectura/escritura de
     *             archivos
     * @throws URISyntaxException
     *             si el destino no cumple con los requeridos por la clase URI
     * @throws FrameworkException
     *             en caso de tener algún problema en alguno de los proceso
     */
    public boolean copiarArchivos(File[] archivos, URI destino, boolean recursivo) throws IOException,
            URISyntaxException, FrameworkException {

        // A file: URI is turned into its path; any other URI is read as a path.
        String destinoCadena = "file".equals(destino.getScheme()) ? new File(destino).getPath()
                : destino.toString();

        // The trailing slash makes the destination read as a directory. An empty or blank
        // destination is left unchanged.
        if (destinoCadena.trim().length() > 0) {
            if (!destinoCadena.endsWith("/")) {
                destinoCadena = destinoCadena.concat("/");
            }
        }

        File archivoDestino = new File(destinoCadena);

        // With recursivo true, missing parent directories are also created. Otherwise a missing
        // destination is an error.
        if (!archivoDestino.exists()) {
            if (!recursivo) {
                throw new FrameworkException("Destino no válido: el destino no existe!");
            } else {
                if (!archivoDestino.mkdirs()) {
                    throw new FrameworkException("Destino no válido: el destino no se pudo crear!");
                }
            }
        }

        destino = archivoDestino.toURI();

        for (int i = 0; i < archivos.length; i++) {
            File archivoOrigen = archivos[i];
            copiarArchivo(archivoOrigen, destino);
        }

        // Always returns true; any failure is thrown instead.
        return true;
    }

    /**
     * Copia un archivo en la URL de destino.
     * 
     * @param archivo
     *            File que representa el archivo que se quieren copiar
     * @param destino
     *            URI destino en donde se ubica el archivo
     * @return boolean true si el proceso fue exitoso
     * @throws IOException
     *             en caso de tener algún inconveniente en la lectura/escritura de
     *             archivos
     */
    public boolean copiarArchivo(File archivo, URI destino) throws IOException {

        File archivoDestino = new File("file".equals(destino.getScheme()) ? new File(destino).getPath()
                : destino.toString(), archivo.getName());

        try (FileInputStream fis = new FileInputStream(archivo);
                FileOutputStream fos = new FileOutputStream(archivoDestino)) {

            FileChannel canalFuente = fis.getChannel();
            FileChannel canalDestino = fos.getChannel();

            // Copies from position 0 to the source size through the channels, without an
            // intermediate buffer.
            canalFuente.transferTo(0, canalFuente.size(), canalDestino);
        }

        return true;
    }

    /**
     * Permite borrar un conjunto de archivos
     * 
     * @param archivos
     *            File[] que representa los archivos que se quieren eliminar
     * @return boolean true si el proceso fue exitoso, false si no
     */
    public boolean eliminarArchivos(File[] archivos) {

        boolean resultado = true;

        for (int i = 0; i < archivos.length; i++) {
            File archivo = archivos[i];
            if (archivo.exists()) {
                // Because && short-circuits, after the first failed delete no further files are
                // deleted. Files that do not exist do not count as failures.
                resultado = resultado && archivo.delete();
            }
        }

        return resultado;
    }

}
