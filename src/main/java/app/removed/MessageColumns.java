package app.removed;

/**
 * Columns of the table lista_now_playing, in the order the readers index them.
 */
public class MessageColumns {
    public static final String[] PROJECTION = {"id", "usuario", "mensaje", "interprete", "info", "hora", "estado"};
}
