/*
 * Tests ConexionUtils against an in-memory H2 database in Oracle mode, with simple-jndi standing
 * in for the naming service. Before each test a fresh connection is opened through
 * getConnectionOracleUrl and an empty "registro" table is created; after each test the table is
 * dropped and the connection closed, so no rows carry over between tests. The tests cover JNDI
 * lookup and the ServiceLocator cache, connection by URL, next-id calculation, batched statements
 * and every closeConnection overload.
 */
package carvajal.framework.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import carvajal.framework.data.ServiceLocator.ServiceLocator;
import carvajal.framework.utilidades.excepcion.FrameworkException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Pruebas de base de datos sobre H2 (en lugar de Oracle) y el JNDI en memoria de simple-jndi (en lugar
 * del servidor de aplicaciones).
 */
class ConexionUtilsTest {

   /**
    * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
    * connections opened by URL and through JNDI all reach the same database. MODE=Oracle lets the
    * Oracle-style NUMBER and VARCHAR2 columns and the dual table work.
    */
   private static final String URL = "jdbc:h2:mem:prueba;MODE=Oracle;DB_CLOSE_DELAY=-1";

   private final ConexionUtils conexionUtils = new ConexionUtils();
   private Connection con;

   @BeforeEach
   void crearTablas() throws Exception {
      con = conexionUtils.getConnectionOracleUrl(URL, "sa", "clave");
      try (Statement st = con.createStatement()) {
         st.execute("CREATE TABLE registro (id NUMBER(10), nombre VARCHAR2(20))");
      }
   }

   @AfterEach
   void borrarTablas() throws Exception {
      try (Statement st = con.createStatement()) {
         st.execute("DROP TABLE registro");
      }
      // The table is dropped before closing because the drop runs on this same connection.
      con.close();
   }

   @Test
   void conectaPorJndiYGuardaElDataSource() throws Exception {
      JdbcDataSource h2 = new JdbcDataSource();
      h2.setURL(URL);
      h2.setUser("sa");
      h2.setPassword("clave");
      InitialContext contexto = new InitialContext();
      contexto.createSubcontext("jdbc");
      // The H2 data source is bound under jdbc/prueba in the in-memory context, the same name the
      // lookup below uses.
      contexto.bind("jdbc/prueba", h2);

      try (Connection jndi = conexionUtils.getConnectionOracleDataSource("jdbc/prueba")) {
         assertTrue(jndi.isValid(1));
      }
      contexto.unbind("jdbc/prueba");
      // After the unbind the name no longer resolves in JNDI, so getting the same object back with
      // true as the second argument shows ServiceLocator kept the data source from the earlier
      // lookup.
      DataSource guardado = ServiceLocator.getInstance().getDataSource("jdbc/prueba", true);
      assertSame(h2, guardado);
      // A name that was never bound must surface as FrameworkException.
      assertThrows(FrameworkException.class, () -> conexionUtils.getConnectionOracleDataSource("jdbc/falta"));
   }

   @Test
   void conectaPorUrlConElDriverOracleCargado() throws Exception {
      assertTrue(con.isValid(1));
      // The URL points at H2, yet the test expects an Oracle driver to be registered, so
      // getConnectionOracleUrl must load it as a side effect.
      assertTrue(DriverManager.drivers().anyMatch(d -> d.getClass().getName().startsWith("oracle.jdbc")));
      assertThrows(FrameworkException.class, () -> conexionUtils.getConnectionOracleUrl(URL, "sa", "mala"));
   }

   @Test
   void calculaElSiguienteId() throws Exception {
      // On an empty table the next id is the string "1".
      assertEquals("1", conexionUtils.getNextId(con, "registro", "id"));
      try (PreparedStatement ps = con.prepareStatement("INSERT INTO registro (id) VALUES (?)")) {
         for (int id : new int[] { 41, 7 }) {
            ps.setInt(1, id);
            ps.executeUpdate();
         }
      }

      // Rows 41 and then 7 are inserted. The expected "42" means the result is the maximum plus
      // one, not the row count plus one (3) nor the last inserted value plus one (8).
      assertEquals("42", conexionUtils.getNextId(con, "registro", "id"));
      assertThrows(FrameworkException.class, () -> conexionUtils.getNextId(con, "no_existe", "id"));
      // Even after the failing call on a missing table, getNextId must leave the caller's
      // connection open.
      assertFalse(con.isClosed());
   }

   @Test
   void ejecutaSentenciasEnLotes() throws Exception {
      List<String> sentencias = new ArrayList<>();
      for (int i = 1; i <= 7; i++) {
         sentencias.add("INSERT INTO registro (id) VALUES (" + i + ")");
      }

      // Seven statements with a batch size of 3 run as batches of 3, 3 and 1. The next id being
      // "8" proves the final partial batch is executed too.
      conexionUtils.ejecutarBatch(con, sentencias, 3);
      assertEquals("8", conexionUtils.getNextId(con, "registro", "id"));
      // A null batch size must still run all seven inserts, which brings the row count to 14.
      conexionUtils.ejecutarBatch(con, sentencias, null);
      try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM registro")) {
         rs.next();
         assertEquals(14, rs.getInt(1));
      }
      assertThrows(FrameworkException.class,
            () -> conexionUtils.ejecutarBatch(con, List.of("INSERT INTO no_existe VALUES (1)"), 3));
   }

   @Test
   void cierraLoQueRecibe() throws Exception {
      Connection[] conexiones = new Connection[4];
      for (int i = 0; i < conexiones.length; i++) {
         conexiones[i] = conexionUtils.getConnectionOracleUrl(URL, "sa", "clave");
      }
      PreparedStatement ps = conexiones[0].prepareStatement("SELECT 1 FROM dual");
      ResultSet rs = ps.executeQuery();
      // Each overload must close every object it receives; the null connection at the end must not
      // throw.
      conexionUtils.closeConnection(conexiones[0], ps, rs);
      assertTrue(conexiones[0].isClosed() && ps.isClosed() && rs.isClosed());

      ps = con.prepareStatement("SELECT 1 FROM dual");
      rs = ps.executeQuery();
      conexionUtils.closeConnection(ps, rs);
      assertTrue(ps.isClosed() && rs.isClosed());

      ps = conexiones[1].prepareStatement("SELECT 1 FROM dual");
      conexionUtils.closeConnection(conexiones[1], ps);
      assertTrue(conexiones[1].isClosed() && ps.isClosed());

      Statement st = conexiones[2].createStatement();
      conexionUtils.closeConnection(conexiones[2], st);
      assertTrue(conexiones[2].isClosed() && st.isClosed());

      conexionUtils.closeConnection(conexiones[3]);
      assertTrue(conexiones[3].isClosed());
      conexionUtils.closeConnection((Connection) null);
   }
}
