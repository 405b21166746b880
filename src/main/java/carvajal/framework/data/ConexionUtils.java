package carvajal.framework.data;

import carvajal.framework.data.ServiceLocator.ServiceLocator;
import carvajal.framework.utilidades.excepcion.FrameworkException;
import carvajal.framework.utilidades.recursos.FrameworkResources;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.sql.DataSource;

/**
 * Clase para manejar conexiones hacia la base de datos
 * 
 * 
 */
public class ConexionUtils implements Serializable {
	/** long con el id de la version serial */
	private static final long serialVersionUID = 3813222738044564016L;

	/**
	 * Propiedad para saber la cadena literal correspondiente al prefijo para el
	 * mensaje de error proveniente del properties
	 */
	private static final String ERROR = FrameworkResources.getInstance().getRecursoMensajesKey(
			"excepcion.data.conexion");

	/**
	 * Metodo que obtiene una conexion por medio del JNDI
	 * 
	 * @param dataSourceName
	 *            Nombre del jndi solicitado
	 * @return Connection
	 * @throws FrameworkException
	 */
	public Connection getConnectionOracleDataSource(String dataSourceName) throws FrameworkException {
		// The caller owns the returned connection and must close it, for example with
		// closeConnection.
		Connection con = null;
		try {
			ServiceLocator serviceLocator = ServiceLocator.getInstance();
			DataSource dataSource = serviceLocator.getDataSource(dataSourceName, true);
			con = dataSource.getConnection();
		} catch (SQLException e) {
			throw new FrameworkException("GenericDao:getConnectionOracle:" + e.getMessage(), e);
		}
		return con;
	}

	/**
	 * Metodo que realiza la conexion a la base de datos Oracle
	 * 
	 * @param url
	 *            String con la URL de la BD
	 * @param user
	 *            String con el usuario de la BD
	 * @param password
	 *            String con el password de la BD
	 * @return Connection
	 * @throws FrameworkException
	 */
	public Connection getConnectionOracleUrl(String url, String user, String password) throws FrameworkException {
		Connection con = null;
		try {
			// Loading the driver class by name registers it with DriverManager before the
			// connection is requested; if it is missing from the classpath, the
			// ClassNotFoundException is wrapped.
			Class.forName("oracle.jdbc.driver.OracleDriver");
			con = DriverManager.getConnection(url, user, password);
		} catch (ClassNotFoundException e) {
			throw new FrameworkException("GenericDao:getConnectionOracle:" + e.getMessage(), e);
		} catch (SQLException e) {
			throw new FrameworkException("GenericDao:getConnectionOracle:" + e.getMessage(), e);
		}
		return con;
	}

	/**
	 * Metodo para obtener el siguiente ID de una tabla
	 * 
	 * @param con
	 *            Connection con la conexion a la base de datos
	 * @param table
	 *            String con el nombre de la tabla a buscar el siguiente id
	 * @param attribute
	 *            String con el nombre del atributo a consultar
	 * @return String con el siguiente ID
	 * @throws FrameworkException
	 */
	public synchronized String getNextId(Connection con, String table, String attribute) throws FrameworkException {
		PreparedStatement statement = null;
		String sql = "";
		ResultSet rs = null;
		BigDecimal nextId = null;
		try {
			// Table and column names are concatenated into the SQL text because they cannot be
			// bound as parameters.
			sql = new StringBuilder("SELECT MAX(").append(attribute).append(") FROM ").append(table).toString();

			statement = con.prepareStatement(sql);

			rs = statement.executeQuery();

			// MAX over an empty table still returns one row with NULL, which is read as 0, so the
			// first id is "1".
			if (rs.next()) {
				String maxId = rs.getString(1);
				// BigDecimal accepts decimals as well as integers, so a maximum of "41" gives "42"
				// and "7.5" gives "8.5". A non-numeric maximum throws NumberFormatException, which
				// the generic catch wraps.
				nextId = new BigDecimal(maxId == null ? "0" : maxId);
			}
			if (nextId == null) {
				nextId = BigDecimal.ZERO;
			}
			nextId = nextId.add(BigDecimal.ONE);
			return nextId.toString();
		} catch (SQLException e) {
			throw new FrameworkException("GenericDao:getNextId:" + e.getMessage(), e);
		} catch (Exception e) {
			throw new FrameworkException("GenericDao:getNextId:" + e.getMessage(), e);
		} finally {
			// Only the statement and result set are closed; the connection stays open for the
			// caller.
			closeConnection(statement, rs);
		}
	}

	/**
	 * Permite la ejecución en lotes de cualquier cantidad de sentencias (ya sea
	 * insert, delete y update)
	 * 
	 * @param cnx
	 *            será la conexión activa para la cual se quieren procesar los lotes
	 * @param query
	 *            será un List de String el cual tendrá las sentencias que se
	 *            quieren ejecutar
	 * @param lotes
	 *            será un Integer donde se identifica el tamaño de cada lote (si
	 *            queremos ejecutar cada 3000 sentencias el lote corresponderá a
	 *            3000)
	 * @throws FrameworkException
	 */
	public void ejecutarBatch(Connection cnx, List<String> query, Integer lotes) throws FrameworkException {
		Statement stmt = null;
		int cantidadSentencias = query.size();
		int lotesAprocesar = lotes == null ? 0 : lotes;
		int loteActual = 0;
		try {
			stmt = cnx.createStatement();
			for (String cadenaEjecucion : query) {
				stmt.addBatch(cadenaEjecucion);
				// The count of remaining statements forces the last partial batch to run when the
				// list ends.
				cantidadSentencias--;
				loteActual++;
				if (loteActual == lotesAprocesar || cantidadSentencias == 0) {
					stmt.executeBatch();
					loteActual = 0;
				}
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			// Only the statement is closed; the connection belongs to the caller.
			closeConnection(null, stmt);
		}
	}

	/**
	 * Metodo que permite cerrar la conexion.
	 *
	 * @param connection
	 *            Connection
	 * @param preparedStatement
	 *            PreparedStatement
	 * @param resultSet
	 *            ResultSet
	 * @throws FrameworkException
	 */
	public void closeConnection(Connection connection, PreparedStatement preparedStatement, ResultSet resultSet)
			throws FrameworkException {
		// The order is result set, then statement, then connection. If one close throws, the ones
		// after it are not attempted.
		closeResultSet(resultSet);
		closePreparedStatement(preparedStatement);
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			throw new FrameworkException(ERROR + e.getMessage(), e);
		}
	}

	/**
	 * Permite cerrar un preparedStatement y un set result
	 * 
	 * @param preparedStatement
	 *            que será el preparedStatement que se quiere cerrar
	 * @param resultSet
	 *            que será el resultSet que quiere cerrar
	 * @throws FrameworkException
	 */
	public void closeConnection(PreparedStatement preparedStatement, ResultSet resultSet) throws FrameworkException {
		closeResultSet(resultSet);
		closePreparedStatement(preparedStatement);
	}

	/**
	 * Metodo que permite cerrar la conexion.
	 *
	 * @param connection
	 *            Connection
	 * @param preparedStatement
	 *            PreparedStatement
	 * @throws FrameworkException
	 */
	public void closeConnection(Connection connection, PreparedStatement preparedStatement) throws FrameworkException {
		try {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		} catch (SQLException e) {
			throw new FrameworkException(ERROR + e.getMessage(), e);
		}
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			throw new FrameworkException(ERROR + e.getMessage(), e);
		}
	}

	/**
	 * Metodo que permite cerrar la conexion.
	 *
	 * @param connection
	 *            Connection
	 * @param statement
	 *            Statement
	 * @throws FrameworkException
	 */
	public void closeConnection(Connection connection, Statement statement) throws FrameworkException {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			throw new FrameworkException(ERROR + e.getMessage(), e);
		}
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			throw new FrameworkException(ERROR + e.getMessage(), e);
		}
	}

	/**
	 * Metodo que permite cerrar la conexion.
	 *
	 * @param connection
	 *            Connection
	 * @throws FrameworkException
	 */
	public void closeConnection(Connection connection) throws FrameworkException {

		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			throw new FrameworkException(ERROR + e.getMessage(), e);
		}

	}

	/**
	 * Metodo para cerrar el PreparedStatement
	 * 
	 * @see java.sql.PreparedStatement#close()
	 * @param preparedStatement
	 * @throws FrameworkException
	 */
	private void closePreparedStatement(PreparedStatement preparedStatement) throws FrameworkException {
		try {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		} catch (SQLException e) {
			throw new FrameworkException(ERROR + e.getMessage(), e);
		}
	}

	/**
	 * Metodo para cerrar o liberar el ResultSet
	 * 
	 * @see java.sql.ResultSet#close()
	 * @param resultSet
	 * @throws FrameworkException
	 */
	private void closeResultSet(ResultSet resultSet) throws FrameworkException {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException e) {
			throw new FrameworkException(ERROR + e.getMessage(), e);
		}
	}
}
