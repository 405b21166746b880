package carvajal.framework.utilidades.ftp;

import carvajal.framework.utilidades.excepcion.FrameworkException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import sun.net.ftp.FtpProtocolException;

public class FtpUtil implements Serializable {

	private static final long serialVersionUID = -2427384519775738153L;

    /**
	 * Metodo que devuelve el objeto de conexion con el ftp
	 * 
	 * @param host
	 *            el servidor ftp
	 * @param port
	 *            el puerto, o null para el puerto por defecto
	 * @param user
	 *            el usuario
	 * @param password
	 *            la clave
	 * @return el cliente ftp, o null si faltan datos de conexion
	 * @throws FrameworkException
	 */
	public FtpClientWrapper getFtpClient(String host, Integer port, String user, String password)
			throws FrameworkException {
		
		FtpClientWrapper wrapperClient = null;
		try {
			// Missing or empty host, user or password returns null instead of throwing, so callers
			// must check for null.
			if (host != null && !host.equals("") && user != null
					&& !user.equals("") && password != null && !password.equals("")) {
				wrapperClient = new FtpClientWrapper();

				if (port == null) {
					wrapperClient.connect(new InetSocketAddress(host, FtpClientWrapper.defaultPort()));
								
				} else {
					wrapperClient.connect(new InetSocketAddress(host, port));
				}
				
				wrapperClient.login(user, password.toCharArray());
				// Binary mode keeps file bytes unchanged during transfer.
				wrapperClient.setBinaryType(); // se pasa a modo binario
			}

		} catch (IOException e) {
			// A client that connected but failed to log in or switch mode is closed before rethrowing.
			closeFtpClient(wrapperClient);
			throw new FrameworkException(
					new StringBuilder("GenericFtpDao:getFtpClient:").append(
							e.getMessage()).toString(), e);
		} catch (FtpProtocolException e) {
			closeFtpClient(wrapperClient);
			throw new FrameworkException(
					new StringBuilder("GenericFtpDao:getFtpClient:").append(
							e.getMessage()).toString(), e);
		}
		
		return wrapperClient;
	}

	/**
	 * Metodo que obtiene todos los nombres de los archivos de un directorio del
	 * ftp
	 * 
	 * @param logicFtpClient
	 *            el cliente de conexion al ftp
	 * @param actualRemoteFile
	 *            el directorio a explorar
	 * @return Set<String> donde cada String es el nombre de un archivo
	 * @throws FrameworkException
	 */
	public Set<String> getSetNameFilesInDirectory(FtpClientWrapper logicFtpClient,
			String actualRemoteFile) throws FrameworkException {

		Set<String> setNameFiles = new HashSet<String>();
		StringTokenizer tokenizer;
		String outputLine;
		int nFichero;
		String remoteFilename;
		BufferedReader in = null;

		try {
			// A null client returns an empty set.
			if (logicFtpClient != null) {
				if (actualRemoteFile != null
						&& !actualRemoteFile.equals("")) {
					// Changes the client's working directory, which stays changed for later calls
					// on the same client.
					logicFtpClient.changeDirectory(actualRemoteFile);
				}
				in = new BufferedReader(new InputStreamReader(
						logicFtpClient.list(null)));
				
				// Each LIST line is split on whitespace and only its last token kept, so names
				// containing spaces are truncated to their final word; duplicate names collapse in
				// the set.
				while( (outputLine = in.readLine()) != null ) {
						tokenizer = new StringTokenizer(outputLine);
						nFichero = tokenizer.countTokens();
						
						// el nombre del archivo es el ultimo token de la linea
						int i = 1;
						while( tokenizer.hasMoreTokens() ) {
							if( nFichero != i ) {
								tokenizer.nextToken();
								i++;
							} else {
								remoteFilename = tokenizer.nextToken();
								setNameFiles.add(remoteFilename);								
							}
						}					
					}
			}

		} catch (IOException e) {
			throw new FrameworkException(new StringBuilder(
					"GenericFtpDao:getSetNameFilesInDirectory:").append(
					e.getMessage()).toString(), e);
		} catch (FtpProtocolException e) {
			throw new FrameworkException(new StringBuilder(
					"GenericFtpDao:getSetNameFilesInDirectory:").append(
					e.getMessage()).toString(), e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				throw new FrameworkException(e);
			}
		}

		return setNameFiles;
	}


	/**
	 * Metodo que cierra el cliente del ftp
	 * 
	 * @param logicFtpClient
	 *            el cliente del ftp
	 * @throws FrameworkException
	 */
	public void closeFtpClient(FtpClientWrapper logicFtpClient)
			throws FrameworkException {
		try {
			// A null client is ignored, so closing is safe after a failed or skipped connect.
			if (logicFtpClient != null) {
				logicFtpClient.close();
			}
		} catch (IOException e) {
			throw new FrameworkException(
					new StringBuilder("GenericFtpDao:closeFtpClient:").append(
							e.getMessage()).toString(), e);
		}
	}

}
