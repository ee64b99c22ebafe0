/*
 * Serializable record of one captured entry: id, message text, deletion time kept as decimal text,
 * info, directory, an integer state read as bit flags, and a user field. The list factory reads it
 * to classify the entry, to split the message into sender and text, and to build date and time
 * labels.
 */
package app.list;

import java.io.Serializable;

public class DeletedItem implements Serializable {
    private int _id;
    private String _mensaje;
    private String hora_borrado_string;
    private String _info;
    private String _directorio;
    private int _estado;
    private String _usuario;

    public String getDirectory() {
        return _directorio;
    }

    public int getState() {
        return _estado;
    }

    /**
     * Raw millisecond text, which ChatItem and the factory parse with Long.parseLong. It must be
     * decimal digits or null; ChatItem maps null to 0.
     */
    public String getDeletedTimeText() {
        return hora_borrado_string;
    }

    public int getId() {
        return _id;
    }
    /**
     * Never returns null; a missing info becomes an empty string, which getMediaType treats as
     * carrying no status.
     */
    public String getInfo() {
        if (_info==null) {
            return "";
        }
        return _info;
    }

    public String getMessage() {
        return _mensaje;
    }

    public String getUser() {
        return _usuario;
    }

    public void setDirectory(String _directorio) {
        this._directorio = _directorio;
    }

    public void setState(int _estado) {
        this._estado = _estado;
    }

    /**
     * Stores the epoch milliseconds as decimal text, so 1500 becomes "1500".
     */
    public void setDeletedTime(long hora_borrado) {
        this.hora_borrado_string = hora_borrado+"";
    }
    public void setDeletedTimeText(String hora_borrado) {
        this.hora_borrado_string = hora_borrado;
    }

    public void setId(int _id) {
        this._id = _id;
    }

    public void setInfo(String _info) {
        this._info = _info;
    }

    public void setMessage(String _mensaje) {
        this._mensaje = _mensaje;
    }

    @Override
    public String toString() {
        return "ElementoLista2{" +
                "\n_id=" + _id +
                ", \n_mensaje='" + _mensaje + '\'' +
                ", \nhora_borrado_string='" + hora_borrado_string + '\'' +
                ", \n_info='" + _info + '\'' +
                ", \n_directorio='" + _directorio + '\'' +
                ", \n_estado=" + _estado +
                ", \n_usuario='" + _usuario + '\'' +
                "\n}";
    }
}
