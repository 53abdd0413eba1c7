package org.sellario.util.exceptionHandler;

import java.util.ResourceBundle;

/** Reads the error page's texts from the bundle StatusMessages beside this class. */
public class Util {

   private static final ResourceBundle BUNDLE =
      ResourceBundle.getBundle("org.sellario.util.exceptionHandler.StatusMessages");

   // The message for an HTTP status code such as "404"; an empty text for a code the bundle lacks.
   public static String getBundleValue(String key) {
      return BUNDLE.containsKey(key) ? BUNDLE.getString(key) : "";
   }
}
