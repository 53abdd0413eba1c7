/*
 * Renders the HTML page shown for servlet errors from the request attributes the container sets on
 * an error dispatch. doGet and doPost both go to processRequest, which gathers the status code,
 * exception type, requested URI and message into one HTML fragment. It logs any attached throwable
 * through ErrorLogWriter.writeError under the system name "Exception", then writes a fixed page
 * around that fragment to the response stream.
 */
package org.sellario.util.exceptionHandler;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExceptionHandler extends HttpServlet {

   @Override
   protected void doGet(HttpServletRequest request,
                        HttpServletResponse response) {
      processRequest(request, response);
   }

   @Override
   protected void doPost(HttpServletRequest request,
                         HttpServletResponse response) {
      processRequest(request, response);
   }

  public String getServletInfo() {
    return "Short description";
  }

  // Escapes text taken from the request before it is written into the page
  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    // Ampersands are replaced first so that the entities added by the later replacements are not
    // escaped again: "<b>" becomes "&lt;b&gt;", not "&amp;lt;b&amp;gt;".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  protected void processRequest(HttpServletRequest request,
                                HttpServletResponse response) {
    response.setContentType("text/html;charset=UTF-8");
    String error = "";
    // The attribute is read as an Object and converted with toString, so a code of 404 becomes
    // "404", the key then handed to Util.getBundleValue.
    Object statusAttr = request.getAttribute("javax.servlet.error.status_code");
    String status_code = statusAttr != null ? statusAttr.toString() : null;
    if (status_code != null) {
      error += "<br><b>The type of status_code:</b> " + status_code;
      error += "<br><b>Message:</b>\t" + Util.getBundleValue(status_code);
    }
    Class<?> exception_type =
        (Class<?>)request.getAttribute("javax.servlet.error.exception_type");
    if (exception_type != null) {
      error += "<br><b>The type of exception:</b> <br>" + exception_type.getName();
    }
    Throwable ex =
        (Throwable)request.getAttribute("javax.servlet.error.exception");
    if (ex != null) {
      // The write result is ignored, so a logging failure still lets the page render.
      ErrorLogWriter.writeError(ex, "Exception");
    }
    
    String requestUri = (String)request.getAttribute("javax.servlet.error.request_uri");
    // Without an error dispatch the attribute is absent, and the URI of the current request is
    // shown instead.
    if (requestUri == null) {
      requestUri = request.getRequestURI();

    }
    // The URI comes from the request and is escaped before it joins the HTML fragment.
    error += "<br><b>Requested Page : </b>" + escapeHtml(requestUri) + "<br><br>";
    String message = (String)request.getAttribute("javax.servlet.error.message");
    if (message != null) {
      // Only messages with at least three colon-separated parts show a source: the third part and
      // all after it, so "a:b:c:d" shows "c" followed by "d".
      String[] errorMessage = message.split(":");
      if (errorMessage.length >= 3) {
        error += "<br><b>Possible Source of Error:</b><br>\t" +
            escapeHtml(errorMessage[2]);
        // Each later part is escaped and appended without the colon that split removed.
        for (int i = 3; i < errorMessage.length; i++) {
          error += escapeHtml(errorMessage[i]);
        }
      }

    }
    ServletOutputStream outs = null;
    // Any exception while writing is caught and dropped, so a broken stream ends the response
    // without output or a log entry.
    try {
      outs = response.getOutputStream();
      outs.println("<html>");
      outs.println("<head>");
      outs.println("<title>Error</title>");
      outs.println("</head>");
      outs.println("<body>");
      outs.println(
          "<div id='divHeader' style =' position: relative; background-color: #5584a2; height: 26px; left: 0px; top: 72px; position: absolute; width : 100%;' > <span id='txtMessage' style =' color: rgb(255, 255, 255); font-size: 14px;  font-weight: bolder; height:14px;left:24px;' > An error occurred while trying to process your request</span>");
      outs.println("</div>");
      if (error.compareTo("") == 0) {
        outs.println("<h2>The error information is not available</h2>");
      }
      else {
        outs.println("<div id='headerText' style='position:absolute; top:20px;'>");
        outs.println("<h2>Page Load Error</h2>");
        outs.println("</div>");

        outs.println(
        "<div id='divBody' style =' position: absolute; height: 300px; left: 20px; top: 96px; width: 98%; overflow:auto;'>");

        // The fragment is written unchanged; only the parts escaped above were converted.
        outs.println(error);

        outs.println("</div>");

      }
      outs.println(
      "<div id='divFooter' style =' background-color: rgb(85, 132, 162); height: 22px;  left: 0px; top: 395px; position: absolute; width: 100%;'>");
      outs.println(
          " <a href='#' id='linkBack'  style='text-decoration:none; height: 22px; left: 24px;  position: absolute; width: 165px; color:white;' onclick='history.back();'>Back</a>");
       outs.println("</div>");
      outs.println("</body>");
      outs.println("</html>");
      outs.close();
    }
    catch (Exception e) {
    }

  }

}
