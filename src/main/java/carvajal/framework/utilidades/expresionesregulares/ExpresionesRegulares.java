/*
 * Keeps validation pattern strings as static constants, each read once from the framework's
 * message resources under a "validador." key when the class is first initialized; callers get
 * fixed values for the class's lifetime.
 */
package carvajal.framework.utilidades.expresionesregulares;

import carvajal.framework.utilidades.recursos.FrameworkResources;

public class  ExpresionesRegulares {
	
	// Se inhabilita el constructor porque solo se definen constantes que almacenan patrones.
	private ExpresionesRegulares() {

	}
	
	/**
	 * These lookups run in declaration order during static initialization, so FrameworkResources
	 * must be usable before any constant here is first accessed.
	 */
	public static final String NUMERICO_NEGATIVOS  = 
		FrameworkResources.getInstance().getRecursoMensajesKey("validador.numericonegativos");

	public static final String NUMERICO_POSITIVOS = 
		FrameworkResources.getInstance().getRecursoMensajesKey("validador.numericopositivos");
	
	public static final String NUMERICO_DECIMAL_POSITIVO = 
		FrameworkResources.getInstance().getRecursoMensajesKey("validador.numericodecimalpositivo");
	
	public static final String NUMERICO_PORCENTAJE_POSITIVO  = 
		FrameworkResources.getInstance().getRecursoMensajesKey("validador.numericoporcentajepositivo");
	
	public static final String CORREO = 
		FrameworkResources.getInstance().getRecursoMensajesKey("validador.correo");
	
	public static final String ALFA01= 
		FrameworkResources.getInstance().getRecursoMensajesKey("validador.alfa01");
}
