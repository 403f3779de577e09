/*
 * Tells whether the running app is debuggable by testing the FLAG_DEBUGGABLE bit in its
 * ApplicationInfo flags.
 */
package net.zalsatia.audioconverter.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ApplicationProperties
{
   public static boolean isDebuggable(Context context) {

      return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
   }
}
