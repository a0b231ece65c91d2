package br.com.seldetra.nacionalnewscascavel;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Button;

public class Player {

    private static AudioManager audioManager;
    /**
     * Shared playing flag; it is set true as soon as playback is requested, before a MediaPlayer
     * has finished preparing.
     */
    private static boolean blnTocando;
    private static String CodigoRadio = "";
    private static String StreamingStatic;
    private static PlayerBass playerBass;
    private static MediaPlayer playerWowzaStatic;

    private static void instanciarAudioManager(Context ctx){
        if (audioManager == null){
            audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Switching to a different radio code tears down the old MediaPlayer, while the same code
     * reuses it and only prepares again. Returns the MediaPlayer or PlayerBass in use, or null if
     * the rtsp address is rejected.
     */
    public static Object CarregarPlayer(String sCodigoRadio, String sStreaming, Context ctx, Activity act){
        instanciarAudioManager(ctx);

        String sCodigoRadioAnterior = CodigoRadio;
        CodigoRadio = sCodigoRadio;
        StreamingStatic = sStreaming;

        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

        if (sStreaming.contains("rtsp://")){
            //Precisa ser criado o MediaPlayer.
            if (playerWowzaStatic != null && !sCodigoRadio.equals(sCodigoRadioAnterior)){
                if (isTocando()){
                    playerWowzaStatic.stop(); //stop para destruir a instancia para executar uma nova  emissora.
                }

                playerWowzaStatic.release();
                playerWowzaStatic = null;
            }
            //Quando não existir player carregado.
            if (playerWowzaStatic == null){
                playerWowzaStatic = new MediaPlayer();// Create a new media player
                playerWowzaStatic.setAudioStreamType(AudioManager.STREAM_MUSIC);

                Uri myUri = Uri.parse(sStreaming);

                try{
                    // A failed data source drops the player, so no stream is prepared or marked as playing.
                    playerWowzaStatic.setDataSource(ctx,myUri);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    playerWowzaStatic.release();
                    playerWowzaStatic = null;
                    return null;
                }
            }

            // Preparation runs asynchronously and this returns before it ends; this class never
            // calls start on the MediaPlayer.
            playerWowzaStatic.prepareAsync();
            blnTocando = true;

            return playerWowzaStatic;
        }
        else{
            // One PlayerBass is created on first use and reused for every later non-rtsp stream.
            if (playerBass == null){
                playerBass = new PlayerBass(act);
            }

            playerBass.Play(sStreaming);
            blnTocando = true;

            return playerBass;
        }
    }

    /**
     * With a MediaPlayer present, the stored flag is returned as is. Otherwise the flag is cleared
     * when PlayerBass reports it stopped or when no player exists, but it is never set true here.
     */
    public static boolean isTocando(){
        if (playerWowzaStatic == null){
            if (playerBass!= null){
                if (!playerBass.blnTocando){
                    blnTocando = false;
                }
            }
            else{
                blnTocando = false;
            }
        }

        return blnTocando;
    }

    /**
     * Toggles playback and returns null when stopping, or when an rtsp address can't be set.
     * Starting reuses the last code and stream, so CarregarPlayer must have run first.
     */
    public static Object ComandoPlay(Context ctx, Button btnPlay, Activity act){
        if(isTocando()){
                //parar
                if (playerWowzaStatic != null){
                    // The stopped MediaPlayer is kept, not released, so the start branch below
                    // releases it.
                    playerWowzaStatic.stop();
                }
                else{
                    if (playerBass!=null){
                        if (playerBass.blnTocando){
                            playerBass.Stop();
                        }
                    }
                }

                btnPlay.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btnplay));
                blnTocando = false;
                return null;
        }
        else{
            //tocando
            if (playerWowzaStatic != null){
                // Releasing and clearing here forces CarregarPlayer to build a new MediaPlayer
                // even when the radio code is unchanged, since its own teardown runs only on a
                // code change.
                playerWowzaStatic.release();
            }
            playerWowzaStatic = null;
            blnTocando = true;
            btnPlay.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btnstop));
            return CarregarPlayer(CodigoRadio,StreamingStatic, ctx, act);
        }
    }

    public static boolean isPlayerWowza(){
        if(playerWowzaStatic!=null){
            return true;
        }else{
            return false;
        }
    }

    public static int getValueVolume(Context ctx){
        instanciarAudioManager(ctx);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Sets the music stream index directly; for example, 7 makes getValueVolume return 7
     * afterwards when 7 lies within the stream's range.
     */
    public static void setVolume(int iVolume, Context ctx){
        instanciarAudioManager(ctx);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,iVolume,AudioManager.FLAG_ALLOW_RINGER_MODES);
    }
}
