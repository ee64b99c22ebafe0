package app.event;

/**
 * Enumeración que representa las diferentes categorías de eventos generados por la aplicación.
 *
 * Cada categoría clasifica eventos relacionados con mensajes, archivos o el estado de la aplicación.
 */
public enum EventCategory {

    /** Categoría desconocida o no definida. */
    NULL,

    /** Eventos relacionados con mensajes. */
    MENSAJE,

    /** Eventos relacionados con archivos de imagen. */
    ARCHIVO_IMAGEN,

    /** Eventos relacionados con archivos de vídeo. */
    ARCHIVO_VIDEO,

    /** Eventos relacionados con archivos de música. */
    ARCHIVO_MUSICA,

    /** Eventos relacionados con notas de voz. */
    ARCHIVO_NOTA_VOZ,

    /** Eventos relacionados con otros tipos de archivo genéricos. */
    ARCHIVO_GENERICO,

    /** Eventos relacionados con actualizaciones de la aplicación. */
    APP_UPDATE,

    /** Eventos relacionados con la detención de la aplicación. */
    APP_DETENIDO,

    /** Eventos relacionados con el funcionamiento correcto de la aplicación. */
    APP_FUNCIONANDO,

    /** Eventos relacionados con el error de PIN. */
    APP_PIN_ERROR,

    /** Eventos relacionados con la falta de internet. */
    APP_NO_INTERNET
}
