/*
 * Classifies an item's info string into status kinds by exact, case-sensitive equality with fixed
 * marker strings. Error, stopped and running each accept two markers, while update and no-internet
 * accept one. The list factory checks them in the order update, stopped, running, error, no
 * internet. A null status throws NullPointerException.
 */
package app.monitor;

public class StatusMatcher {
     public static boolean isErrorStatus(String status) {
        if (status.equals("color.dev.com.whatsremoved.error.pin"))
            return true;
         if (status.equals("ALERT.SECURITY"))
             return true;
        return false;
    }

    public static boolean isUpdateStatus(String status) {
        if (status.equals("color.dev.com.whatsremoved.actualizacion"))
            return true;
        return false;
    }

    public static boolean isStoppedStatus(String status) {
        if (status.equals("color.dev.com.whatsremoved.detenido"))
            return true;
        if (status.equals("SERVICE.STTOPED"))
            return true;
        return false;
    }

    public static boolean isRunningStatus(String status) {
        if (status.equals("color.dev.com.whatsremoved.funcionando"))
            return true;
        if (status.equals("SERVICE.RUNNING"))
            return true;
        return false;
    }

    public static boolean isNoInternetStatus(String status) {
        if (status.equals("color.dev.com.whatsremoved.periodo.sin.internet"))
            return true;
        return false;
    }
}
