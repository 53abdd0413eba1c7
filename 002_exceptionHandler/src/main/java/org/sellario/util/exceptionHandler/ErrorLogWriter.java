/*
 * Records a throwable in the error-log database as one com_error row per distinct exception text
 * and stack trace, plus one com_error_detail row per occurrence with a timestamp and the calling
 * system's name. writeError takes the connection from ConnectionsClass.getConnection and looks for
 * a matching com_error row. When there is none, it inserts one, reads back its key and adds the
 * detail row; otherwise it adds the detail row under the existing key. Statements and result sets
 * are closed in finally blocks, and each failure ends as a printed stack trace and a false result.
 */
package org.sellario.util.exceptionHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorLogWriter {
   /**
    * Returns true when the rows are written.
    * Returns false when any step throws. Failures are printed, never rethrown to the caller.
    */
   public static boolean writeError(Throwable ex, String appSystem) {
      PreparedStatement pst = null;
      PreparedStatement insertPst = null;
      ResultSet res = null;
       
      Integer errId = null;

      // Called before the try, so if no connection could be opened, connect is null and the first
      // prepareStatement throws, which the outer catch turns into false.
      Connection connect = ConnectionsClass.getConnection();

      try {
         StringWriter stackTraces = new StringWriter();
         // The trace is rendered to text so it can be stored and compared as a string column.
         ex.printStackTrace(new PrintWriter(stackTraces));
         // Matches on the full toString and stack trace text, whichever system logged it. The same
         // exception type thrown from a different call path therefore counts as a new error.
         String sql = "SELECT com_error.error_id FROM com_error " +
                      "WHERE com_error.exception = ? " +
                      "AND  com_error.stack_trace = ?";

         pst = connect.prepareStatement(sql);
         pst.setString(1, ex.toString());
         pst.setString(2, stackTraces.toString());
         res = pst.executeQuery();
          
         boolean exists = false;
         Integer mainId = null;

         // If several rows match, the loop keeps the last error_id it reads.
         while (res.next()) {
            exists = true;

            mainId = res.getInt("com_error.error_id");
         }

         if (!exists) {
             
            try {
               //write error statement
               String errorSql = "INSERT INTO com_error" +
                                 "(exception,stack_trace) VALUES(?, ?)";
               insertPst = connect.prepareStatement(errorSql);
               insertPst.setString(1, ex.toString());
               insertPst.setString(2, stackTraces.toString());

               insertPst.executeUpdate();

               //retrieve last id
               String lastId =
                  "SELECT com_error.error_id FROM com_error WHERE error_id=LAST_INSERT_ID()";
               // pst is reused for the key lookup, so the earlier select is closed first. MySQL
               // keeps LAST_INSERT_ID per connection, so the lookup returns the key of the insert
               // just made on this connection.
               pst.close();
               pst = connect.prepareStatement(lastId);
               res = pst.executeQuery();

               while (res.next()) {
                  errId = res.getInt("com_error.error_id");
               }

               //add to detail table
               String sqlDetail = "INSERT INTO com_error_detail" +
                                  "(error_id,dates,system_name) " +
                                  "VALUES(?, ?, ?)";
               insertPst.close();
               insertPst = connect.prepareStatement(sqlDetail);
               // If the key lookup returned no row, errId is still null and unboxing it here
               // throws, which the catch reports as false.
               insertPst.setInt(1, errId);

               SimpleDateFormat sdf =
                  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
               String currentTime = sdf.format(new Date());
               insertPst.setString(2, currentTime);
               insertPst.setString(3, appSystem);
               insertPst.executeUpdate();

            } catch (Exception dbEx) {
               dbEx.printStackTrace();

               return false;
            } finally {
               try {
                  if (insertPst != null) {
                     insertPst.close();
                  }

                  if (res != null) {
                     res.close();
                  }
               } catch (SQLException sqlEx) {
                  sqlEx.printStackTrace();
               }
            }
         } else {
            
            try {
               String sqlDetail = "INSERT INTO com_error_detail" +
                                  "(error_id,dates,system_name) " +
                                  "VALUES(?, ?, ?)";
               // The existing id is reused, so a repeated error adds only a detail row.
               pst.close();
               pst = connect.prepareStatement(sqlDetail);
               pst.setInt(1, mainId);

               SimpleDateFormat sdf =
                  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
               String currentTime = sdf.format(new Date());
               pst.setString(2, currentTime);
               pst.setString(3, appSystem);

                pst.executeUpdate();

            } catch (Exception dbEx) {
                dbEx.printStackTrace();

                return false;
            } finally {
                try {
                    if (pst != null) {
                        pst.close();
                    }
                    
                    if (res != null) {
                        res.close();
                    }
                    
                } catch (SQLException sqlEx) {
                    
                    sqlEx.printStackTrace();
                }
            }
         }
      } catch (Exception dbEx) {
         dbEx.printStackTrace();

         return false;
      } finally {
         // Statements that the inner finally blocks already closed are closed again here; closing
         // a closed JDBC statement or result set has no effect.
         try {
            if (pst != null) {
               pst.close();
            }
            
            if (res != null) {
               res.close();
            }
            
         } catch (SQLException sqlEx) {

            sqlEx.printStackTrace();
         }
      }
       
      // Reached only when no step threw, since each catch returns false first.
      return true;
   }
}
