package carvajal.framework.data.ServiceLocator;

import carvajal.framework.utilidades.excepcion.FrameworkException;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Clase que maneja el acceso a JNDI
 * 
 * 
 */
public final class ServiceLocator {

	/** ServiceLocator instancia de la misma cosa */
	private static ServiceLocator instance = null;

	/** Context con el contexto */
	private Context context = null;

	/** Map<String,DataSource> con el hashtable que mantiene los DataSources */
	private Map<String, DataSource> hashTableDataSources = new Hashtable<String, DataSource>();

	/**
	 * Constructor por defecto
	 * 
	 * @throws FrameworkException
	 */
	private ServiceLocator() throws FrameworkException {
		super();
		// Se guarda el contexto en memoria
		context = getInitialContext();
	}

	/**
	 * Metodo que obtiene una instancia de la misma cosa
	 * 
	 * @return ServiceLocator
	 * @throws FrameworkException
	 */
	public static ServiceLocator getInstance() throws FrameworkException {
		if (instance == null) {
			instance = new ServiceLocator();
		}
		return instance;
	}

	/**
	 * Metodo encargado de obtener el DataSource
	 * 
	 * @param dataSourceName
	 *            String
	 * @param remote
	 *            boolean
	 * @throws FrameworkException
	 * @return DataSource
	 */
	public DataSource getDataSource(String dataSourceName, boolean remote) throws FrameworkException {
		DataSource dataSource = null;
		if (!hashTableDataSources.containsKey(dataSourceName)) {
			try {
				if (remote) {
					// Se localiza el jndi remoto
					dataSource = (DataSource) context.lookup(dataSourceName);
				}
				// Se guarda el dataSource en memoria
				hashTableDataSources.put(dataSourceName, dataSource);
			} catch (NamingException e) {
				throw new FrameworkException("ServiceLocator:getDataSource:error localizando el componente:"
						+ dataSourceName, e);
			}
		} else {
			// A cached name skips the JNDI lookup completely.
			dataSource = hashTableDataSources.get(dataSourceName);
		}
		return dataSource;
	}

	/**
	 * Metodo para obtener el contexto
	 * 
	 * @throws FrameworkException
	 * @return Context
	 */
	private Context getInitialContext() throws FrameworkException {
		Context context = null;
		try {
			context = new InitialContext();
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return context;
	}
}
