package org.sellario.util.exceptionHandler;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Holds one shared JDBC connection for the error log, opened on the first getConnection call and
 * reused afterwards while it stays valid.
 */
public class ConnectionsClass {

   private static String driver = null;
    //The last part of our path is the name of the database
   private static String url = null;
    //The username you use to access the DB
   private static String username = null;
    //The password for the given username
   private static String password = null;

   private static Connection conn;

   public static String getDriver() {
      return driver;
   }

    public static void setDriver(String aDriver) {
       driver = aDriver;
    }

   public static Connection getConn() {
      return conn;
   }

    public static void setConn(Connection aConn) {
       conn = aConn;
    }

    public static String getUrl() {
      return url;
   }

   public static String getPassword() {
      return password;
   }

    public static void setPassword(String aPassword) {
       password = aPassword;
    }

    public static String getUsername() {
      return username;
   }

    public static void setUsername(String aUsername) {
       username = aUsername;
    }

    public static void setUrl(String aUrl) {
       url = aUrl;
    }

    public static Connection getConnection() {
        try {
            // A connection is opened when there is none or the cached one no longer answers. If
            // opening fails, conn stays null and the next call tries again.
            if (conn == null || !conn.isValid(0)) {
               // The system properties errorlog.host and errorlog.port point it at another server.
               String ip = System.getProperty("errorlog.host", "172.16.154.10");
               String port = System.getProperty("errorlog.port", "3306");
               String db = "errorlog";

               driver = "com.mysql.jdbc.Driver";

               setUrl("jdbc:mysql://" + ip + ":" + port + "/" + db);

               setUsername("root");
               setPassword("DB_PASSWORD");

            try {
               // Loading the driver class registers it with DriverManager before the connection is
               // requested.
               Class.forName(driver).newInstance();
               conn = DriverManager.getConnection(url, username, password);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Returns null when the connection could not be opened, so callers must expect null.
      return conn;
   }
}
