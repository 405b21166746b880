package carvajal.framework.utilidades.ftp;

import carvajal.framework.utilidades.excepcion.FrameworkException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import sun.net.ftp.FtpProtocolException;
import sun.net.ftp.impl.FtpClient;

/**
 * Extends the JDK-internal FTP client, so the connection state lives in this object and callers
 * open it through FtpUtil.getFtpClient.
 */
public class FtpClientWrapper extends FtpClient {

	 
	 /**
     * Metodo que sube un archivo al ftp
     * 
     * @param File localFile: archivo local
     * @param String serverNameFile: nombre del archivo en el servidor
     * @return true or false
     * @throws FrameworkException
     */    
    public boolean uploadFile(File localFile, String serverNameFile)
            throws FrameworkException {
    	
    	return uploadFile(localFile.getAbsolutePath(), serverNameFile);
    	
    }
    
    /**
     * Metodo que sube un archivo al ftp
     * 
     * @param String localNameFile: path o nombre del archivo local
     * @param String serverNameFile: nombre del archivo en el servidor
     * @return true or false
     * @throws FrameworkException
     */
    public boolean uploadFile(String localNameFile, String serverNameFile)
            throws FrameworkException {

        BufferedOutputStream out = null;
        FileInputStream in = null;
        int i=0;
        byte[] byteToRead = new byte[1024];
        
        try {
            in = new FileInputStream(localNameFile);
            // putFileStream opens the remote data stream; closing out at the end is what completes the
            // transfer, so the stream must be closed even when the copy succeeds.
            out = new BufferedOutputStream(this.putFileStream(serverNameFile));
            
            // Reads until end of stream in 1 KB chunks; read returns -1 at the end, and a 0 count
            // writes nothing.
            while( (i=in.read(byteToRead))>=0){
            	out.write(byteToRead, 0, i);
            }            
            
        } catch (IOException e) {
            throw new FrameworkException(e);
        } catch (FtpProtocolException e) {
            throw new FrameworkException(e);
        } finally {
            try{
            	if(in != null){
            		in.close();
            	}
            	if(out != null){
            		out.close();            		
            	}
            } catch(IOException e){
            	throw new FrameworkException(e);
            }
        }

        // Returns true on every normal exit; failures only ever throw.
        return true;
        
    }
    
    /**
     * Metodo que descarga un archivo del ftp
     * 
     * @param String serverNameFile: nombre del archivo en el servidor, puede incluir un path
     * @param File savedFile: archivo local a ser guardado, debe tener el path donde sera guardado
     * @return true or false
     * @throws FrameworkException
     */
    public boolean downloadFile(String serverNameFile, File savedFile)
    throws FrameworkException {
    	
    	// The parent directory gets a trailing separator because the other overload concatenates
    	// directory and name directly; a relative file is taken from its absolute path, so a bare
    	// name is saved in the working directory.
    	return downloadFile(serverNameFile,
    			savedFile.getAbsoluteFile().getParent().concat(File.separator),
    			savedFile.getName());
    	    	
    }
    
    /**
     * Metodo que descarga un archivo del ftp
     * 
     * @param String serverNameFile: nombre del archivo en el servidor,
     *        puede incluir un path
     * @param String targetDirectory: path donde sera guardado el archivo
     * @param String localNameFile: nombre del archivo a ser guardado localmente
     * @return true or false
     * @throws FrameworkException
     */
    public boolean downloadFile(String serverNameFile, String targetDirectory, String localNameFile)
    		throws FrameworkException{
    	
    	BufferedInputStream in = null;
    	FileOutputStream out = null;    	      
        int i=0;
        byte[] byteToRead = new byte[1024];
        File file = null;
        
        try{
            
        	file = new File(targetDirectory);
        	if(!file.exists()){
        		// Creates only the last directory level; a missing ancestor makes the later
        		// FileOutputStream fail.
        		file.mkdir();
        	}
            
            in = new BufferedInputStream(this.getFileStream(serverNameFile));
            // targetDirectory must end with a separator, since the path is plain string
            // concatenation.
            out = new FileOutputStream(targetDirectory + localNameFile);
            
            while( (i=in.read(byteToRead))>=0) {
                out.write(byteToRead, 0, i);
            }
            
        } catch(IOException e){
        	// A partial local file is removed on any failure after it was opened, before rethrowing,
        	// so no truncated download is left behind and an untouched file is kept.
        	if(out != null){
        		deleteLocalFile(targetDirectory, localNameFile);
        	}
        	throw new FrameworkException(e);
        } catch(Exception e) {
        	if(out != null){
        		deleteLocalFile(targetDirectory, localNameFile);
        	}
        	throw new FrameworkException(e);        	
        } finally {
        	// Streams are closed after the catch blocks; a close failure replaces any earlier
        	// exception, and the local file is closed even when closing the remote stream fails.
        	try{        		
        		try{
        			if(in != null){
        				in.close();
        			}
        		} finally {
        			if(out != null){
        				out.close();
        			}
        		}
        	} catch(IOException e){
        		throw new FrameworkException(e);
        	}
        }
    	
        return true;
    }
    
    /**
     * Metodo que elimina un archivo local
     * 
     * @param String targetDirectory: path donde se encuentra el archivo
     * @param String localNameFile: nombre del archivo a ser eliminado
     * 
     */
    private void deleteLocalFile(String targetDirectory, String localNameFile){
    	
    	File f = new File(targetDirectory + localNameFile);
        if(f.exists()){
        	f.delete();
        }
    }

}
