package carvajal.framework.utilidades.expresionesregulares;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ValidadorCampos {

	// Se inhabilita el constructor porque solo contiene recursos estaticos.
	private ValidadorCampos() {

	}
	
	/**
	 * Hace la validación de un campo con una expresion regular
	 * 
	 * @param campo
	 * @param expresionRegular
	 * @return <tt>true</tt> en caso de éxito, <tt>false</tt> falla.
	 */
	public static boolean validar(String campo, String expresionRegular){
		
		// The pattern is compiled on every call; find() accepts a match anywhere in the field, so
		// patterns must carry their own anchors to check the whole value.
		Pattern pattern = Pattern.compile(expresionRegular);
		Matcher matcher = pattern.matcher(campo);
	
		if (matcher.find()) {
			return true;
		}
		return false;
	}
}
