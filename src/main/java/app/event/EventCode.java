package app.event;

/**
 * Enumeración que define los diferentes códigos de eventos de la aplicación.
 * <p>
 * Cada evento está asociado a un código numérico único para identificar
 * la acción o tipo de incidencia en la aplicación.
 * </p>
 *
 * <ul>
 *   <li>{@link #NULL} - Evento no definido (-1).</li>
 *   <li>Mensajes: {@link #MENSAJE_SIN_USUARIO}, etc.</li>
 *   <li>Archivos: {@link #ARCHIVO_IMAGEN}, {@link #ARCHIVO_VIDEO}, etc.</li>
 *   <li>Aplicación: {@link #APP_ACTUALIZACION}, {@link #APP_SERVICIO_FUNCIONANDO}, etc.</li>
 * </ul>
 */
public enum EventCode {

    /** Evento no definido. */
    NULL(-1),

    // ---------------- MENSAJES ----------------

    /** Mensaje sin usuario. */
    MENSAJE_SIN_USUARIO(1),

    /** Mensaje con usuario. */
    MENSAJE_CON_USUARIO(2),

    /** Mensaje sin usuario en cierre. */
    MENSAJE_SIN_USUARIO_CIERRE(3),

    /** Mensaje con usuario en cierre. */
    MENSAJE_CON_USUARIO_CIERRE(4),

    /** Mensaje de grupo sin usuario. */
    MENSAJE_GRUPO_SIN_USUARIO(5),

    /** Mensaje de grupo con usuario. */
    MENSAJE_GRUPO_CON_USUARIO(6),

    /** Mensaje de grupo sin usuario en cierre. */
    MENSAJE_GRUPO_SIN_USUARIO_CIERRE(7),

    /** Mensaje de grupo con usuario en cierre. */
    MENSAJE_GRUPO_CON_USUARIO_CIERRE(8),

    // ---------------- ARCHIVOS ----------------

    /** Archivo no encontrado. */
    ARCHIVO_NO_ENCONTRADO(90),

    /** Evento de archivo de imagen. */
    ARCHIVO_IMAGEN(9),

    /** Evento de archivo de vídeo. */
    ARCHIVO_VIDEO(10),

    /** Evento de archivo de música. */
    ARCHIVO_MUSICA(11),

    /** Evento de nota de voz. */
    ARCHIVO_NOTA_VOZ(12),

    /** Evento de archivo genérico. */
    ARCHIVO_GENERICO(13),

    // ---------------- APLICACIÓN ----------------

    /** Evento de actualización de la aplicación. */
    APP_ACTUALIZACION(14),

    /** Aplicación funcionando correctamente. */
    APP_SERVICIO_FUNCIONANDO(15),

    /** Aplicación detenida. */
    APP_SERVICIO_DETENIDO(16),

    /** Aplicación PIN Error. */
    APP_PIN(17),

    /** Aplicación Periodo Sin internet. */
    APP_PERIODO_SIN_INTERNET(18),

    /** Anuncio. */
    ANUNCIO(19);

    /**
     * Numeric value used for lookups; it must stay unique, because fromCode returns the first
     * declared constant that matches.
     */
    private final int code;

    /**
     * Constructor de la enumeración.
     *
     * @param code Código numérico asociado al evento.
     */
    EventCode(int code) {
        // Declaration order doesn't have to follow numeric order: ARCHIVO_NO_ENCONTRADO is
        // declared before 9 but carries 90.
        this.code = code;
    }

    /**
     * Devuelve el código numérico asociado al evento.
     *
     * @return Código numérico del evento.
     */
    public int getCode() {
        return code;
    }

    /**
     * Obtiene un {@link EventCode} a partir de su código numérico.
     *
     * @param code Código numérico del evento.
     * @return El {@link EventCode} correspondiente, o {@link #NULL} si no se encuentra.
     */
    public static EventCode fromCode(int code) {
        // Linear scan over values() in declaration order. If two constants ever shared a code, the
        // later one could never be returned.
        for (EventCode c : values()) {
            if (c.getCode() == code) return c;
        }
        // An unknown code, such as 0 or 20, falls back to NULL (-1) instead of throwing, so
        // callers must check for NULL.
        return NULL;
    }
}
