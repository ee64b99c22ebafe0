/*
 * Shows one saved message in a single screen, either as an image, video or audio panel, an
 * external file open, or a text card. The static launcher packs the message's path, text, deletion
 * time, source info and time into intent extras, and onCreate reads them back, picks a path,
 * formats the deletion time and resolves a source name before choosing a panel. Each show method
 * first calls resetPlayers, which stops any playback and hides every media panel, then makes its
 * own panel visible and wires the shared play and stop buttons. Audio uses an ExoPlayer built on
 * each play press and released in onDestroy, while video plays in the layout's VideoView. After
 * the panel is chosen, showWarningDialog may open a help or permission dialog.
 */
package color.dev.com.whatsremoved;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import color.dev.com.whatsremoved.dialogs.HelpDialogs;
import color.dev.com.whatsremoved.ui.ActivityUtils;
import color.dev.com.whatsremoved.ui.ThumbnailLoader;
import apps.AppData;
import app.share.FileShareHelper;
import app.storage2.FileDeleter;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActividadMostrarArchivo extends Activity {
    Context context;
    //Media
    VideoView videoView;
    RelativeLayout playVideoLayout;
    RelativeLayout playAudioLayout;
    RelativeLayout playImageLayout;
    RelativeLayout playErrorLayout;
    ThumbnailLoader loadImageTask;
    MediaPlayer audioPlayer = null;
    /**
     * Track whether video or audio is running; the player listener, the buttons and the completion
     * callback set them.
     */
    boolean videoPlaying = false;
    boolean audioPlaying = false;
    RelativeLayout playButtonLayout;
    RelativeLayout stopButtonLayout;
    /**
     * Comes from the LISTADETECTADO extra and selects which help dialog showWarningDialog opens.
     */
    private boolean listDetected;
    //propiedades ExoplayerMusic


    String filePath = "";


    private ExoPlayer player;
    /**
     * Playback state 3 is the ready state and 4 is the ended state in ExoPlayer's Player
     * constants, so the stop button shows while audio plays and the play button returns at the
     * end.
     */
    Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == 3) {
                setControlsVisible(false);
                audioPlaying = true;
            }
            if (playbackState == 4) {
                setControlsVisible(true);
                audioPlaying = false;
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // On a playback error the file is handed to the external opener, using the path that
            // showAudio stored in filePath.
            ActividadArchivos.openFile(filePath, context);

        }
    };


    /**
     * The new-task flag lets this start from a context that is not an activity. A null next
     * message sends an empty DIRECCION2, and the deletion time travels as text that onCreate
     * parses back with Long.parseLong.
     */
    public static void startViewer(ChatMessage mensajeActual, ChatMessage mensajeSiguiente, boolean listaDetectada, Context context) {
        Intent intent = new Intent(context, ActividadMostrarArchivo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DIRECCION", mensajeActual.getFilePath());
        intent.putExtra("MENSAJE", mensajeActual.getMessage());
        intent.putExtra("HORA_BORRADO", mensajeActual.getDeletedTime() + "");
        intent.putExtra("INFO", mensajeActual.getInfo());
        intent.putExtra("HORA", mensajeActual.getTimeText(context));
        intent.putExtra("LISTADETECTADO", listaDetectada);
        intent.putExtra("DIRECCION2", mensajeSiguiente != null ? mensajeSiguiente.getFilePath() : "");
        context.startActivity(intent);
    }

    // emoji markers for audio, photo, video and voice messages
    static String mediaMarkerOne = "🎵";
    static String mediaMarkerTwo = "📷";
    static String mediaMarkerThree = "🎥";
    static String mediaMarkerFour = "🎤";

    /**
     * Assigns the two button fields as well as setting their visibility, so it must run before
     * setControlsVisible or any listener on those buttons is used; hideControls calls it early in
     * onCreate.
     */
    void showPlayControl() {
        playButtonLayout = (RelativeLayout) findViewById(R.id.reproducir);
        stopButtonLayout = (RelativeLayout) findViewById(R.id.parar);
        stopButtonLayout.setVisibility(View.GONE);
        playButtonLayout.setVisibility(View.VISIBLE);
    }



    void showTextMessage(String mensaje) {
        TextView ttitulo = ((TextView) findViewById(R.id.ttitulo));
        ttitulo.setText(getResources().getString(R.string.mensaje_de_texto));
        if (mensaje.length() > 0) {
            // The limit of 2 splits only at the first colon, so "Ana: see: this" gives sender
            // "Ana" and body " see: this". A message without a colon leaves the body view
            // unchanged, and an empty message skips the reset and the text panel entirely.
            String[] senderAndText = (mensaje).split("[:]", 2);
            resetPlayers();
            RelativeLayout playStext = ((RelativeLayout) findViewById(R.id.play_texto));
            playStext.setVisibility(View.VISIBLE);
            // tipo de mensaje en el titulo .. mensaje
            TextView senderView = findViewById(R.id.ttitulo1);
            TextView bodyView = findViewById(R.id.ttitulo2);
            senderView.setText(senderAndText[0]);
            if (senderAndText.length > 1) {
                bodyView.setText(senderAndText[1]);
            }
        }
    }

    /**
     * Play and stop are always set opposite to each other, so exactly one is visible after this
     * call.
     */
    void setControlsVisible(boolean isVisible) {

        playButtonLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        stopButtonLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    void showWarningDialog(boolean showWarningImage, String mensaje, long horaEliminacion, long tamanoArchivo) {

        // showWarningImage is false when onCreate found no file path, so the message text decides
        // which dialog, if any, appears.
        if (!showWarningImage) {
            if (!mensaje.contains(mediaMarkerOne) && !mensaje.contains(mediaMarkerTwo) && !mensaje.contains(mediaMarkerFour) && !mensaje.contains(mediaMarkerThree)) {

                String[] parts = mensaje.split("[:]", 2);
                // Without a colon there is no text part and the flag stays true. The reminder
                // below shows only when the text part is recognized as deleted text and a list was
                // detected.
                boolean textoSinArchivo = parts.length > 1 ? !MachineLearning.MessageTemplate.isDeletedText(parts[1].trim()) : true;
                if (!textoSinArchivo) {
                    if (listDetected) {
                        HelpDialogs.showMessage(R.string.recuerda_que_no_funciona, this);
                    }
                }
            } else {


                // With permission but file tips turned off, no dialog appears; without permission
                // the permission dialog shows whatever the tip setting is.
                if (NotificationListenerMensaje.hasStoragePermissions(context) && AppSettings.shouldShowFileTips(context)) {
                    if (listDetected) {
                        HelpDialogs.showListDetectedDialog(this);
                    } else {
                        HelpDialogs.showMessage(R.string.si_el_mensaje_contenia_archivos, this);
                    }
                } else if (!NotificationListenerMensaje.hasStoragePermissions(context)) {
                    HelpDialogs.showPermissionDialog(this);
                }

            }

        } else {
            // When a path was used, tamanoArchivo holds File.length, which is 0 for a missing
            // file, so the check passes then as well; -1 means no path was ever set.
            if (tamanoArchivo != -1 && !NotificationListenerMensaje.hasStoragePermissions(this)) {
                HelpDialogs.showPermissionDialog(this);
            }
        }


    }

    /**
     * Used in onCreate to start with both buttons hidden until a media panel decides which one to
     * show.
     */
    void hideControls() {
        showPlayControl();
        stopButtonLayout.setVisibility(View.GONE);
        playButtonLayout.setVisibility(View.GONE);
    }

    void showImage(String path) {
        // The stored path is relative to external storage and any doubled slash is collapsed, e.g.
        // "/storage/emulated/0" + "//Media/a.jpg" becomes "/storage/emulated/0/Media/a.jpg".
        path = (Environment.getExternalStorageDirectory().toString() + path).replace("//", "/");
        final String fullPath = path;
        resetPlayers();

        playImageLayout.setVisibility(View.VISIBLE);
        ImageView playimagen = ((ImageView) findViewById(R.id.playImagen));
        playimagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ActivityUtils.clickFeedback(ActividadMostrarArchivo.this);
                ActividadArchivos.openFile(fullPath, context);

            }
        });
        // The loader runs after the view is posted to its message queue, and is kept in
        // loadImageTask so a later resetPlayers can cancel it.
        playimagen.post(new Runnable() {
            public void run() {
                loadImageTask = new ThumbnailLoader(playimagen, context);

                loadImageTask.execute(Uri.parse(new File(fullPath).toString()));
            }
        });

    }

    /**
     * Also looks up the four panel layouts, so the panel fields are set only after this first
     * runs; each show method relies on that by calling it before touching its panel.
     */
    void resetPlayers() {

        if (player != null) {
            // The ExoPlayer is only paused here, not released; release happens in ShowPlayMusic on
            // the next play and in onDestroy.
            player.setPlayWhenReady(false);
        }
        if (audioPlayer != null) {
            audioPlayer.stop();

        }
        if (videoView != null) {
            videoView.stopPlayback();

        }
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
        }
        playAudioLayout = (RelativeLayout) findViewById(R.id.play_audio);
        playVideoLayout = (RelativeLayout) findViewById(R.id.play_video);
        playImageLayout = (RelativeLayout) findViewById(R.id.play_imagen);
        playErrorLayout = (RelativeLayout) findViewById(R.id.play_error);
        playAudioLayout.setVisibility(View.GONE);
        playImageLayout.setVisibility(View.GONE);
        playVideoLayout.setVisibility(View.GONE);
        playErrorLayout.setVisibility(View.GONE);
    }

    void showAudio(String path) {
        final String fullPath = (Environment.getExternalStorageDirectory().toString() + path).replace("//", "/");

        // Stored so the player listener's error fallback knows which file to open externally.
        filePath = fullPath;
        resetPlayers();
        playAudioLayout.setVisibility(View.VISIBLE);
        showPlayControl();
        audioPlaying = false;

        playButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ActivityUtils.clickFeedback(ActividadMostrarArchivo.this);

                setControlsVisible(false);
                // Each press builds a fresh player for the same file, so playback restarts from
                // the beginning after a stop.
                ShowPlayMusic(fullPath);

            }
        });

        stopButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.clickFeedback(ActividadMostrarArchivo.this);

                stopAudio();


            }
        });


    }

    void showVideo(String path) {
        path = (Environment.getExternalStorageDirectory().toString() + path).replace("//", "/");
        final String fullPath = path;
        resetPlayers();
        playVideoLayout.setVisibility(View.VISIBLE);
        showPlayControl();
        videoPlaying = false;

        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ActivityUtils.clickFeedback(ActividadMostrarArchivo.this);
                ActividadArchivos.openFile(fullPath, context);

            }
        });


        // When the video ends the play button returns so it can be started again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoPlaying = false;
                setControlsVisible(true);

            }
        });


        playButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.clickFeedback(ActividadMostrarArchivo.this);

                setControlsVisible(false);
                videoPlaying = true;

                // The path is set on every press, so playing again after stop or completion
                // reloads the file from the start.
                videoView.setVideoPath(fullPath);
                videoView.start();

            }
        });


        stopButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.clickFeedback(ActividadMostrarArchivo.this);


                setControlsVisible(true);
                videoPlaying = false;
                if (videoView != null) {
                    videoView.stopPlayback();
                }

            }
        });

    }

    /**
     * Each call builds a new player and media source and replaces the field. The old instance is
     * released first.
     */
    void ShowPlayMusic(String path) {
        // creo el mediasource

        if (player != null) {
            player.release();
        }
        // Built with the context field, which onCreate assigns before any show method can run.
        player = new ExoPlayer.Builder(context).build();
        // Prepaere the player with source
        player.setMediaItem(MediaItem.fromUri(Uri.parse(path)));
        player.prepare();
        audioPlaying = true;

        // agrgamoslistener
        player.addListener(playerListener);
        // play when ready
        player.setPlayWhenReady(true);

    }


    void stopAudio() {
        // Pauses without releasing; the next play press replaces this player through
        // ShowPlayMusic.
        player.setPlayWhenReady(false);
        setControlsVisible(true);
        audioPlaying = false;


    }


    @Override
    public void onBackPressed() {
        // Stops any running playback and pending image load before the activity closes.
        resetPlayers();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after release keeps resetPlayers and ShowPlayMusic from touching a
        // released player.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The title feature request and the theme must both come before setContentView so the
        // inflated layout uses them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (AppSettings.isDarkTheme(this))
            setTheme(R.style.AppTheme_Dark);
        setContentView(R.layout.actividad_mostrar_archivo_new);

        Window w = getWindow();
        WindowStyler.applyStyle(w, w.getDecorView(), this);

        if (AppSettings.isDarkTheme(this)) {
            LinearLayout general = findViewById(R.id.general2);
            general.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
        }

        this.context = this;


        TextView ttitulo = ((TextView) findViewById(R.id.ttitulo));

        ttitulo.setText("");

        String direccion = getIntent().getStringExtra("DIRECCION");
        String direccion2 = getIntent().getStringExtra("DIRECCION2");
        String mensaje = getIntent().getStringExtra("MENSAJE");
        String hora = getIntent().getStringExtra("HORA");
        String timestamp = getIntent().getStringExtra("HORA_BORRADO");
        String info = getIntent().getStringExtra("INFO");
        listDetected = getIntent().getBooleanExtra("LISTADETECTADO", false);
        TextView fecha = ((TextView) findViewById(R.id.fecha));
        TextView infoApp = ((TextView) findViewById(R.id.procedencia));
        TextView data = ((TextView) findViewById(R.id.data));
        final ImageView informacionProcedencia = ((ImageView) findViewById(R.id.informacion_procedencia));

        informacionProcedencia.setVisibility(View.GONE);
        boolean mostrarAdvertencia = false;

        data.setVisibility(View.GONE);
        // DIRECCION wins when non-empty, otherwise a non-empty DIRECCION2 is used. Either case
        // marks a file path and shows the message text under it. If neither qualifies, direccion
        // stays empty or null and the text path below handles it.
        if (direccion != null) {
            if (direccion.length() != 0) {
                mostrarAdvertencia = true;
                data.setVisibility(View.VISIBLE);
                data.setText(mensaje);
            } else {
                if (direccion2 != null) {
                    if (direccion2.length() > 0) {
                        direccion = direccion2;
                        mostrarAdvertencia = true;
                        data.setVisibility(View.VISIBLE);
                        data.setText(mensaje);
                    }
                }
            }
        } else {
            if (direccion2 != null) {
                if (direccion2.length() > 0) {
                    direccion = direccion2;
                    mostrarAdvertencia = true;
                    data.setVisibility(View.VISIBLE);
                    data.setText(mensaje);
                }
            }

        }
        Calendar tiempo = Calendar.getInstance();
        // HORA_BORRADO must hold a decimal millisecond count, as startViewer writes it; a missing
        // or non-numeric value throws here.
        tiempo.setTimeInMillis(Long.parseLong(timestamp));

        // The pattern gives the full weekday name, day, short month name, year and 24-hour time in
        // the default locale, then upper-cases the whole string.
        String fecha1 = new SimpleDateFormat("EEEE, d MMM yyyy HH:mm").format(tiempo.getTime()).toUpperCase();
        fecha.setText(fecha1);


        String displayName = info;

        // An info value with a dot and no slash is looked up as an app identifier through AppData.
        // Anything else goes to MachineLearning.resolveDisplayName, and when the result differs,
        // ignoring case, an info icon appears whose tap swaps in the raw value and hides the icon.
        if (displayName.contains(".") && !displayName.contains("/")) {
            displayName = new AppData(this).getTitle(displayName);
        } else {
            String resolvedName;
            resolvedName = MachineLearning.resolveDisplayName(displayName, this.context);
            if (!resolvedName.equalsIgnoreCase(displayName)) {
                informacionProcedencia.setVisibility(View.VISIBLE);
                final String rawName = displayName;
                informacionProcedencia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.clickFeedback(ActividadMostrarArchivo.this);

                        infoApp.setText(rawName);
                        informacionProcedencia.setVisibility(View.GONE);
                    }
                });
            }
            displayName = resolvedName;
        }

        infoApp.setText(displayName);


        hideControls();

        // si el mensaje tiene un archivo asociado
        final String direccion1 = direccion;
        long imageLenght = -1;
        if (direccion != null) {


            if (direccion.length() > 0) {

                String imageName = "";
                // Two spaces are appended so the split keeps a last segment even for a trailing
                // slash. "/Media/Fotos/" pads to "/Media/Fotos/  " and splits into "", "Media",
                // "Fotos", "  ", so the second-to-last segment "Fotos" is taken; "/Media/a.jpg"
                // takes the last segment "a.jpg  ".
                if (("" + direccion.charAt(direccion.length() - 1)).contains("/")) {
                    imageName = (direccion + "  ").split("/")[(direccion + "  ").split("/").length - 2];
                } else {
                    imageName = (direccion + "  ").split("/")[(direccion + "  ").split("/").length - 1];
                }


                // "a.jpg..." splits into "a" and "jpg" because trailing empty pieces are dropped,
                // so c[0] is the name before the first dot; "notes..." gives just "notes".
                String[] c = (imageName.trim() + "...").split("[.]");
                String name = c[0].trim();

                // Cuts at the first parenthesis, so "IMG (2)" becomes "IMG " with its trailing
                // space kept.
                name = name.split("\\(")[0];

                ttitulo.setText(name);

                File file = new File((Environment.getExternalStorageDirectory().toString() + direccion).replace("//", "/"));

                // File.length is 0 for a missing file, so no panel is shown and both buttons stay
                // hidden in that case.
                imageLenght = file.length();
                hideControls();

                if (imageLenght > 0) {

                    // Checked in the order image, video, audio; any other file type is opened
                    // outside this screen.
                    if (FileDeleter.isImage(direccion)) {
                        showImage(direccion);
                    } else if (FileDeleter.isVideo(direccion)) {
                        showVideo(direccion);
                    } else if (FileDeleter.isAudio(direccion)) {
                        showAudio(direccion);
                    } else {
                        String fullPath = (Environment.getExternalStorageDirectory().toString() + direccion).replace("//", "/");
                        ActividadArchivos.openFile(fullPath.toString(), context);
                    }

                }
            } else {
                showTextMessage(mensaje);
            }


            // The share button is wired only when direccion is non-null. An empty path shares the
            // message text instead of a file.
            RelativeLayout relativeLayout = findViewById(R.id.compartir);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.clickFeedback(ActividadMostrarArchivo.this);

                    if (direccion1.length() > 0) {
                        FileShareHelper.shareFile(new File((Environment.getExternalStorageDirectory().toString() + direccion1).replace("//", "/")), false, context);
                    } else {
                        FileShareHelper.shareText(mensaje, context);
                    }
                }
            });


        }


        // imageLenght is still -1 here when no path was set, which showWarningDialog treats as no
        // file.
        showWarningDialog(mostrarAdvertencia, mensaje, Long.parseLong(timestamp), imageLenght);

    }


}
