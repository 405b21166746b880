package carvajal.framework.utilidades.comunicaciones;

import carvajal.framework.utilidades.excepcion.FrameworkException;
import carvajal.framework.utilidades.recursos.FrameworkResources;

import java.io.File;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Clase para el envío de mensajes de correo electrónico SMTP
 */
public class MailService {
	
	private String servidor;	
	private String autenticacion;
	private String usuario;	
	private String password;
	private String puerto;
	
	/**
	 * Inicializa los datos requeridos para el acceso al servidor SMTP
	 * @param String servidor
	 * @param String autenticacion
	 * @param String usuario
	 * @param String password
	 * @param String puerto
	 */
	public MailService(String servidor, String autenticacion, String usuario, String password, String puerto) {
		this.servidor = servidor;
		this.autenticacion = autenticacion;
		this.usuario = usuario;
		this.password = password;
		this.puerto = puerto;
	}	

	/**
	 * Método para el envío de correo SMTP 
	 * @param String asunto
	 * @param String remitente
	 * @param List<String> para
	 * @param List<String> conCopia
	 * @param List<String> conCopiaOculta
	 * @param String mensaje
	 * @param File [] archivos
	 * @throws FrameworkException
	 */
	public void enviarCorreo(String asunto, String remitente, List <String> para, List <String> conCopia,
			List <String> conCopiaOculta, String mensaje, File [] archivos) throws FrameworkException {
		
		// Attachment checks run in order count, extension, size, each failing fast with its own
		// message key; a null array skips all three and sends no attachments.
		if (archivos != null && !validarCantidadArchivos(archivos)){
			
			throw new FrameworkException(FrameworkResources.getInstance()
					.getRecursoMensajesKey("excepcion.comunicaciones.cantidadarchivos"));
		}
		
		if (archivos != null && !validarExtension(archivos)){
			
			throw new FrameworkException(FrameworkResources.getInstance()
					.getRecursoMensajesKey("excepcion.comunicaciones.extension"));
		}
		
		if (archivos != null && !validarTamanoArchivos(archivos)){
			
			throw new FrameworkException(FrameworkResources.getInstance()
					.getRecursoMensajesKey("excepcion.comunicaciones.tamanoarchivos"));
		}
		
		try{		
		
			// Session properties are rebuilt on every call, so setter changes take effect on the
			// next send.
			Properties properties = new Properties();
			properties.put("mail.smtp.host", servidor);	
			
			if (puerto!=null)
				properties.put("mail.smtp.port", puerto);
			
			if (usuario != null){
				
				properties.put("mail.smtp.user", usuario);
				properties.put("mail.smtp.password", password);
			}
			
			if (autenticacion != null)
				properties.put("mail.smtp.auth", autenticacion);		

			Session session;

			// Only the literal "true", in any case, installs an authenticator; any other value is
			// still written to mail.smtp.auth but the session gets no credentials.
			if (autenticacion != null && autenticacion.equalsIgnoreCase("true")){
			session = 
				Session.getInstance(properties, new Authenticator() {					
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(usuario, password);
				}
			});
			}else{
				session = Session.getInstance(properties, null);
			}
		 
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(remitente));
			message.setSubject(asunto);
		    
			if (para!=null)
				 message.setRecipients(Message.RecipientType.TO, transformarDirecciones(para));
			if (conCopia != null)
				 message.setRecipients(Message.RecipientType.CC, transformarDirecciones(conCopia));			
			if (conCopiaOculta != null)				
				 message.setRecipients(Message.RecipientType.BCC, transformarDirecciones(conCopiaOculta));
	
			// The body part is added before attachments, so it is always the first part of the
			// multipart.
			Multipart multi = new MimeMultipart();
			BodyPart contenido = new MimeBodyPart();
			multi.addBodyPart(contenido);	
			
			// Only a lowercase or all-uppercase html tag switches the body to text/html; mixed
			// case such as "<Html>" is sent as plain text. A null mensaje throws here and is
			// wrapped below.
			if (mensaje.indexOf("<html>") > -1 || mensaje.indexOf("<HTML>") > -1)
				contenido.setContent(mensaje, "text/html");
			else 
				contenido.setText(mensaje);	
			
			if (archivos!=null)
				agregarArchivos(multi, archivos);
			
	        message.setContent(multi);
	        Transport.send(message);
	        
		} catch (Exception e){
			throw new FrameworkException("Error en el env\u00edo de Correos", e);
		}
		
	}
	
	/**
	 * Método privado de agregación de archivos al correo 
	 * @param Multipart multi
	 * @param File [] archivos
	 * @throws MessagingException
	 */
	private void agregarArchivos(Multipart multi, File [] archivos) throws MessagingException {
		
		// The same separator part instance is added before every attachment, so with three files
		// the multipart holds body, then separator and file repeated three times.
        MimeBodyPart bodyPartSeparator = new MimeBodyPart();
        bodyPartSeparator.setText("\n\n");
		        
		for (int i = 0; i < archivos.length; i++){
		                		        	
        	BodyPart adjunto = new MimeBodyPart();
            FileDataSource archivoSource = new FileDataSource(archivos[i]);
                	
            adjunto.setDataHandler(new DataHandler(archivoSource));
            // The attachment name is the file's own name, without its directory.
            adjunto.setFileName(archivoSource.getName());
                        
            multi.addBodyPart(bodyPartSeparator);             
            multi.addBodyPart(adjunto); 
                	
        }
		
	}
	
	public String getServidor() {
		return servidor;
	}

	public void setServidor(String servidor) {
		this.servidor = servidor;
	}

	public String getAutenticacion() {
		return autenticacion;
	}

	public void setAutenticacion(String autenticacion) {
		this.autenticacion = autenticacion;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPuerto() {
		return puerto;
	}

	public void setPuerto(String puerto) {
		this.puerto = puerto;
	}
	
	/**
	 * Método encargado de crear un arreglo de tipo InternetAddress para un campo del correo (TO, CC o BCC)
	 * @param direcciones direcciones
	 * @return InternetAddress InternetAddress
	 * */
	private InternetAddress[] transformarDirecciones(List<String> direcciones) throws AddressException {
		// Any malformed address throws AddressException, which aborts the whole send; an empty
		// list yields an empty recipient array.
		InternetAddress [] arregloDirecciones = new InternetAddress[direcciones.size()];
		
		for (int i = 0; i < direcciones.size(); i++) {
			arregloDirecciones[i] = new InternetAddress(direcciones.get(i));
		}
		return arregloDirecciones;
	}
	
	/**
	 * Método que valida que un archivo contenga una extensión válida
	 * @param archivos
	 * @return boolean valido
	 */
	private boolean validarExtension(File [] archivos){
		
		boolean validacion = true;
		// The configured list is a comma-separated blacklist; matching uses endsWith, so it is
		// case-sensitive and an entry without a dot also matches name endings.
		String [] extensiones = FrameworkResources.getInstance().
				getRecursoConfiguracionKey("comunicaciones.extensionesinvalidas").split(",");
		
		for(File archivo : archivos){
			
			for(String extension : extensiones){
				
				if(archivo.getName().endsWith(extension)){
					
					validacion = false;
					break;
				}
			}
			
			if(!validacion){
				
				break;
			}
			
		}
		
		return validacion;		
	}
	
	/**
	 * Método que valida el tamaño de los archivos
	 * @param archivos
	 * @return boolean validacion
	 * */
	private boolean validarTamanoArchivos(File [] archivos){
		
		boolean validacion = true;
		
		for(File archivo : archivos){
			
			// The configured limit is read and parsed again for each file and compared in bytes; a
			// missing or non-numeric value throws NumberFormatException from the caller's
			// validation step.
			if(archivo.length() > Long.valueOf(FrameworkResources.getInstance()
					.getRecursoConfiguracionKey("comunicaciones.tamanoarchivo"))){
				
				validacion = false;
				break;
			}
		}
		
		return validacion;
	}
	
	/**
	 * Método que valida la cantidad de archivos a adjuntar
	 * @param archivos
	 * @return boolean validacion
	 * */
	private boolean validarCantidadArchivos(File [] archivos){
		
		boolean validacion = true;
		
		// Having exactly the configured count is allowed; only more fails.
		if(archivos.length > Integer.parseInt(FrameworkResources.getInstance()
					.getRecursoConfiguracionKey("comunicaciones.cantidadarchivos"))){
			
			validacion = false;
		}
		
		return validacion;
		
	}

}
