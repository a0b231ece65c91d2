/*
 * Stand-in for the BASS audio library, a native library that no registry serves and that plays
 * to a sound device. Only what PlayerBass calls is here. Streams really open their address (through
 * the JVM's proxy setting) and download in the background; no sound is made, since the device is
 * not rebuilt. The constant values are this stand-in's own.
 */
package com.un4seen.bass;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BASS {

    public static final int BASS_CONFIG_NET_PLAYLIST = 1;
    public static final int BASS_CONFIG_NET_PREBUF = 2;
    public static final int BASS_CONFIG_NET_PROXY = 3;

    public static final int BASS_STREAM_BLOCK = 1;
    public static final int BASS_STREAM_STATUS = 2;
    public static final int BASS_STREAM_AUTOFREE = 4;

    public static final int BASS_FILEPOS_END = 1;
    public static final int BASS_FILEPOS_BUFFER = 2;
    public static final int BASS_FILEPOS_CONNECTED = 3;

    public static final int BASS_SYNC_END = 1;
    public static final int BASS_SYNC_META = 2;
    public static final int BASS_SYNC_OGG_CHANGE = 3;

    public static final int BASS_ATTRIB_VOL = 1;

    private static final int BASS_OK = 0;
    private static final int BASS_ERROR_HANDLE = 1;
    private static final int BASS_ERROR_FILEOPEN = 2;
    private static final int BASS_ERROR_INIT = 3;

    /** Bytes that a stream of unknown length buffers ahead. */
    private static final int TAMANHO_BUFFER = 32 * 1024;

    public interface DOWNLOADPROC {
        void DOWNLOADPROC(ByteBuffer buffer, int length, Object user);
    }

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    private static volatile boolean iniciado;
    private static volatile int erro = BASS_OK;
    private static final AtomicInteger proximoHandle = new AtomicInteger(1);
    private static final Map<Integer, Canal> canais = new ConcurrentHashMap<Integer, Canal>();

    private static class Canal implements Runnable {
        int handle;
        HttpURLConnection conexao;
        long total;
        volatile long baixado;
        volatile boolean conectado = true;
        volatile boolean tocando;
        boolean autoFree;
        final List<Object[]> syncsFim = new CopyOnWriteArrayList<Object[]>();

        public void run() {
            byte[] bloco = new byte[4096];
            try {
                InputStream in = conexao.getInputStream();
                int lidos;
                while (canais.containsKey(handle) && (lidos = in.read(bloco)) != -1) {
                    baixado += lidos;
                }
            } catch (Exception e) {
                // a freed stream closes its connection
            }
            conectado = false;
            terminarSeAcabou();
        }

        /** Without a device, playback ends as soon as a playing stream has no more to download. */
        synchronized void terminarSeAcabou() {
            if (tocando && !conectado && canais.containsKey(handle)) {
                tocando = false;
                for (Object[] sync : syncsFim) {
                    ((SYNCPROC) sync[0]).SYNCPROC(0, handle, 0, sync[1]);
                }
                if (autoFree) {
                    BASS_StreamFree(handle);
                }
            }
        }
    }

    private static Canal canal(int handle) {
        Canal c = canais.get(handle);
        erro = c == null ? BASS_ERROR_HANDLE : BASS_OK;
        return c;
    }

    public static boolean BASS_Init(int device, int freq, int flags) {
        iniciado = true;
        return true;
    }

    public static boolean BASS_Free() {
        for (Integer handle : canais.keySet()) {
            BASS_StreamFree(handle);
        }
        iniciado = false;
        return true;
    }

    public static int BASS_PluginLoad(String file, int flags) {
        return 0;
    }

    public static boolean BASS_SetConfig(int option, int value) {
        return true;
    }

    public static boolean BASS_SetConfigPtr(int option, Object value) {
        return true;
    }

    public static int BASS_ErrorGetCode() {
        return erro;
    }

    /**
     * Opens the address and starts downloading it in the background. Returns 0 when it can't be
     * opened.
     */
    public static int BASS_StreamCreateURL(String url, int offset, int flags, DOWNLOADPROC proc, Object user) {
        if (!iniciado) {
            erro = BASS_ERROR_INIT;
            return 0;
        }
        Canal c = new Canal();
        try {
            c.conexao = (HttpURLConnection) new URL(url).openConnection();
            if (c.conexao.getResponseCode() != HttpURLConnection.HTTP_OK) {
                c.conexao.disconnect();
                erro = BASS_ERROR_FILEOPEN;
                return 0;
            }
        } catch (Exception e) {
            erro = BASS_ERROR_FILEOPEN;
            return 0;
        }
        c.total = c.conexao.getContentLengthLong() > 0 ? c.conexao.getContentLengthLong() : TAMANHO_BUFFER;
        c.autoFree = (flags & BASS_STREAM_AUTOFREE) != 0;

        if ((flags & BASS_STREAM_STATUS) != 0 && proc != null) {
            StringBuilder tags = new StringBuilder();
            for (Map.Entry<String, List<String>> cabecalho : c.conexao.getHeaderFields().entrySet()) {
                for (String valor : cabecalho.getValue()) {
                    tags.append(cabecalho.getKey() == null ? valor : cabecalho.getKey() + ": " + valor).append('\0');
                }
            }
            tags.append('\0');
            proc.DOWNLOADPROC(ByteBuffer.wrap(tags.toString().getBytes(StandardCharsets.ISO_8859_1)), 0, user);
        }

        c.handle = proximoHandle.getAndIncrement();
        canais.put(c.handle, c);
        Thread download = new Thread(c, "BASS download " + c.handle);
        download.setDaemon(true);
        download.start();
        erro = BASS_OK;
        return c.handle;
    }

    public static boolean BASS_StreamFree(int handle) {
        Canal c = canais.remove(handle);
        erro = c == null ? BASS_ERROR_HANDLE : BASS_OK;
        if (c == null) {
            return false;
        }
        c.tocando = false;
        c.conexao.disconnect();
        return true;
    }

    /**
     * BUFFER: bytes downloaded and not yet played, at most END. END: the expected length, or the
     * buffer size for a stream of unknown length. CONNECTED: 1 while downloading. -1 for an
     * unknown handle.
     */
    public static long BASS_StreamGetFilePosition(int handle, int mode) {
        Canal c = canal(handle);
        if (c == null) {
            return -1;
        }
        switch (mode) {
            case BASS_FILEPOS_BUFFER:
                return Math.min(c.baixado, c.total);
            case BASS_FILEPOS_END:
                return c.total;
            case BASS_FILEPOS_CONNECTED:
                return c.conectado ? 1 : 0;
            default:
                return -1;
        }
    }

    /** Only the END sync is ever called: the stand-in reads no metadata. */
    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Canal c = canal(handle);
        if (c == null) {
            return 0;
        }
        if (type == BASS_SYNC_END) {
            c.syncsFim.add(new Object[] {proc, user});
        }
        return proximoHandle.getAndIncrement();
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Canal c = canal(handle);
        if (c == null) {
            return false;
        }
        c.tocando = true;
        c.terminarSeAcabou();
        return true;
    }

    public static boolean BASS_ChannelStop(int handle) {
        Canal c = canal(handle);
        if (c == null) {
            return false;
        }
        c.tocando = false;
        return true;
    }

    /** No sound is made, so an attribute such as the volume is only accepted. */
    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        return canal(handle) != null;
    }
}
