package br.com.seldetra.nacionalnewscascavel;

import android.app.Activity;
import android.os.Handler;

import com.un4seen.bass.BASS;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class PlayerBass {

    private Activity activity;
    private int chan;			// Possui a referencia para a webstream
    private Runnable timer;
    private Handler handler = new Handler();
    private Object lock = new Object();
    private int req; // request number/counter
    public volatile boolean blnTocando;

    public PlayerBass(Activity activity){

        this.activity = activity;
        this.blnTocando = false;

        // Default device at 44100 Hz. On failure the constructor returns before timer is created.
        if (!BASS.BASS_Init(-1,44100,0)) {
            Error("Não foi possível carregar o player");
            return;
        }
        else{
            BASS.BASS_PluginLoad(this.activity.getApplicationContext().getApplicationInfo().nativeLibraryDir+ "/libbass_aac.so", 0);

            // Lets stream URLs that point to playlists be followed.
            BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PLAYLIST, 1 );
            // With prebuffering off, StreamCreateURL returns without waiting, and the timer above
            // does the waiting instead.
            BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PREBUF, 0 );
        }

        timer = new Runnable() {

            public void run()
            {
                int progress = (int)BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_BUFFER);
                if (progress<0) // error
                    return;
                // Starts when the buffered amount exceeds 75% of the download buffer, or when the
                // connection has closed. With integer math, 80 of 100 gives 80 and starts.
                if (progress*100/(int)BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_END)>75 || BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_CONNECTED)==0) { // over 75% full (or disconnected)
                    BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_META, 0, MetaSync, 0); // set sync for in-stream metadata
                    BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_OGG_CHANGE, 0, MetaSync, 0); // set sync for Ogg metadata
                    BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END, 0, EndSync, 0); // set sync for "end"

                    // start playing
                    BASS.BASS_ChannelPlay(chan, false); // play the stream

                } else { // not ready, try again in 0.05 seconds
                    // Re-posts itself every 50 ms until that condition holds.
                    handler.postDelayed(this, 50);

                }

            }
        };
    }

    private void Error(String es) {
        es += "\n(error code: " + BASS.BASS_ErrorGetCode() + ")";
        activity.runOnUiThread(new RunnableParam(es) {

            public void run() {}
        });

    }


    public void Play(String stream){

        this.blnTocando = true;

        // null sets no proxy for the connection.
        BASS.BASS_SetConfigPtr(BASS.BASS_CONFIG_NET_PROXY, null);

        // Opening a URL blocks while connecting, so it runs off the UI thread.
        new Thread(new OpenURL(stream)).start();

    }

    public void Stop(){

        this.blnTocando = false;

        BASS.BASS_ChannelStop(chan);
        BASS.BASS_StreamFree(chan);

    }


    public void alterarVolume(float volume){
        
        BASS.BASS_ChannelSetAttribute(chan, BASS.BASS_ATTRIB_VOL, volume);
        
    }

    // StatusProc - receives the download data; length 0 carries the HTTP/ICY tags
    BASS.DOWNLOADPROC StatusProc = new BASS.DOWNLOADPROC()
    {
        public void DOWNLOADPROC(final ByteBuffer buffer, final int length, final Object user)
        {
            // user carries the request number r, so callbacks from superseded streams are ignored.
            if ((Integer)user!=req) return; // make sure this is still the current request
            if (buffer!=null && length==0) { // got HTTP/ICY tags, and this is still the current request
                try {

                    // Tags are decoded as ISO-8859-1 and split on NUL characters.
                    CharsetDecoder decoder = Charset.forName("ISO-8859-1").newDecoder();
                    ByteBuffer clone = ByteBuffer.allocate(buffer.limit());
                    clone.put(buffer);
                    ((Buffer) clone).position(0);

                    String[] metatag = decoder.decode(clone).toString().split("\0");
                }
                catch (Exception e) {
                }

            }
        }
    };

    // MetaTrigger - called when there is new metadata to display

    BASS.SYNCPROC MetaSync = new BASS.SYNCPROC()
    {
        public void SYNCPROC(int handle, int channel, int data, Object user)
        {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                }
            });

        }
    };

    // called when the "end" sync happens, the stream has finished
    BASS.SYNCPROC EndSync = new BASS.SYNCPROC()
    {
        public void SYNCPROC(int handle, int channel, int data, Object user)
        {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                }
            });

        }
    };

    public void bassDestroy(){
        BASS.BASS_Free();
    }

    class RunnableParam implements Runnable {

        Object param;

        RunnableParam(Object p) {
            param=p;
        }

        public void run() {}
    }

    private class OpenURL implements Runnable {
        String url;

        public OpenURL(String url) {
            this.url = url;
        }

        public void run() {
            int r;
            synchronized(lock)
            {

                // Incremented under lock so each Play gets a distinct number and the latest one
                // wins.
                r = ++req;
            }
            BASS.BASS_StreamFree(chan);
            activity.runOnUiThread(new Runnable() {

                public void run() {

                }
            });

            // STATUS sends the HTTP/ICY headers to StatusProc with length 0. AUTOFREE frees the
            // stream when playback ends.
            int c = BASS.BASS_StreamCreateURL(url, 0, BASS.BASS_STREAM_BLOCK|BASS.BASS_STREAM_STATUS|BASS.BASS_STREAM_AUTOFREE, StatusProc, r); // open URL
            synchronized(lock)
            {

                // A newer Play or a Stop came while this one was connecting, so this stream is
                // dropped and chan is left as they set it.
                if (r!=req || !blnTocando) { // there is a newer request or a stop, discard this stream
                    if (c!=0) BASS.BASS_StreamFree(c);
                    return;
                }
                chan=c; // this is now the current stream
            }
            // Monitoring starts only for a valid handle.
            if (chan!=0)
                handler.postDelayed(timer, 50); // start prebuffer monitoring

        }

    }

}
