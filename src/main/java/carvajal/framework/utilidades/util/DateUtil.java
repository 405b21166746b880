/*
 * Declares an empty, instantiable class with no fields or methods.
 */
package carvajal.framework.utilidades.util;

public class DateUtil {
}
