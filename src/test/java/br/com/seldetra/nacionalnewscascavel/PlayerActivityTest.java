/*
 * Drives the player screen against the test server: opening it reads the station's config, counts
 * a visit, starts the stream and lists ten news with a load-more row. Other tests cover stopping
 * and restarting the BASS stream, the rtsp path through MediaPlayer, and the volume bar. They also
 * cover row contents and paging, opening a news item, the four share choices, and the advertising
 * banner. Tests that change a station field on the server restore it in finally, because Base
 * starts the server once and every later test sees its state.
 */
package br.com.seldetra.nacionalnewscascavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.un4seen.bass.BASS;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PlayerActivityTest extends Base {

    /**
     * Address of the station's stream; counting requests to it shows whether playback really
     * connected.
     */
    static final String STREAMING = "http://streaming.emissora-app.example:8000/aovivo";

    /**
     * The server logs every request, so a rise in this count means a new connection to the stream.
     */
    static int pedidosDoStreaming() {
        int n = 0;
        for (String url : servidor.pedidos) {
            n += url.equals(STREAMING) ? 1 : 0;
        }
        return n;
    }

    static int fundo(View botao) {
        // Resource id the button's background was built from, which tells btnplay from btnstop.
        return shadowOf(botao.getBackground()).getCreatedFromResId();
    }

    @Test
    public void abrirLeAEmissoraContaAVisitaTocaEMostraDezNoticias() throws Exception {
        int visitas = servidor.visitas("154");
        int pedidos = pedidosDoStreaming();
        PlayerActivity player = abrirPlayer();

        assertEquals("Rádio Exemplo", player.config.NomeEmissora);
        assertEquals("Cascavel - PR", player.config.CidadeEstado);
        assertEquals("contato@radioexemplo.example", player.config.EmailContatoEmissora);
        assertEquals("https://www.facebook.com/radioexemplo", player.config.LinkFacebook);
        assertEquals("https://www.instagram.com/radioexemplo", player.config.LinkInstagram);
        // The visit is sent in the background; wait for station 154's count to rise by exactly
        // one.
        esperar(() -> servidor.visitas("154") == visitas + 1);

        esperar(() -> pedidosDoStreaming() > pedidos);
        assertEquals(R.drawable.btnstop, fundo(player.btnPlay));

        // Ten news plus the load-more row at index 10.
        assertEquals(11, player.getListView().getAdapter().getCount());
        assertEquals("Carregar mais notícias", player.listaNoticias.get(10).get("titulo"));
    }

    @Test
    public void playParaETocaDeNovo() throws Exception {
        PlayerActivity player = abrirPlayer();
        int pedidos = pedidosDoStreaming();

        player.btnPlay.performClick();
        // The first click stops playback at once and shows btnplay.
        assertFalse(Player.isTocando());
        assertEquals(R.drawable.btnplay, fundo(player.btnPlay));

        // Stopped again while the stream is still connecting: it must not start afterwards.
        player.btnPlay.performClick();
        // Start, then stop before the stream has connected.
        player.btnPlay.performClick();
        esperar(() -> pedidosDoStreaming() > pedidos);
        // Half a second lets the connecting thread finish, so a late start would show.
        Thread.sleep(500);
        int chan = (Integer) campo(PlayerBass.class, campo(Player.class, null, "playerBass"), "chan");
        // -1 is BASS's error result: the handle holds no stream left from the abandoned start.
        assertEquals(-1, BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_BUFFER));

        int parado = pedidosDoStreaming();
        player.btnPlay.performClick();
        assertTrue(Player.isTocando());
        assertEquals(R.drawable.btnstop, fundo(player.btnPlay));
        // Starting again must open a new connection to the stream.
        esperar(() -> pedidosDoStreaming() > parado);
    }

    @Test
    public void streamingRtspTocaPeloMediaPlayerComOSpinnerAtePreparar() throws Exception {
        String rtsp = "rtsp://streaming.emissora-app.example/aovivo";
        Context ctx = RuntimeEnvironment.getApplication();
        // Lets ShadowMediaPlayer prepare this address: 60000 ms long, ready 500 ms after preparing
        // starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(rtsp)), new ShadowMediaPlayer.MediaInfo(60000, 500));
        // An rtsp address the shadow knows nothing about; the player must not use MediaPlayer and
        // keeps btnPlay visible.
        servidor.radio("154").put("streaming", "rtsp://streaming.emissora-app.example/inexistente");
        try {
            PlayerActivity semStreaming = Robolectric.buildActivity(PlayerActivity.class).setup().get();
            assertFalse(Player.isPlayerWowza());
            assertEquals(View.VISIBLE, semStreaming.btnPlay.getVisibility());

            servidor.radio("154").put("streaming", rtsp);
            PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
            assertTrue(Player.isPlayerWowza());
            // While MediaPlayer prepares, the spinner shows in place of the play button.
            assertEquals(View.VISIBLE, player.barCarregando.getVisibility());
            assertEquals(View.INVISIBLE, player.btnPlay.getVisibility());

            // One second passes the 500 ms preparation delay, so playback has begun.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(player.playerWowza.isPlaying());
            assertEquals(View.INVISIBLE, player.barCarregando.getVisibility());
            assertEquals(View.VISIBLE, player.btnPlay.getVisibility());
            assertEquals(R.drawable.btnstop, fundo(player.btnPlay));

            MediaPlayer parado = player.playerWowza;
            player.btnPlay.performClick();
            player.btnPlay.performClick();
            // Stop releases the MediaPlayer, ending it; the second click starts a new one.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(parado).getState());
            MediaPlayer outraEmissora = player.playerWowza;
            Player.CarregarPlayer("155", rtsp, player, player);
            // Loading another station releases the player that was running.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(outraEmissora).getState());
        } finally {
            servidor.radio("154").put("streaming", STREAMING);
        }
    }

    @Test
    public void barraDeVolumeAjustaOVolumeDaMusica() throws Exception {
        PlayerActivity player = abrirPlayer();
        player.barVolume.setProgress(7);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // The bar's progress is the music stream volume itself: 7 gives 7.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void linhasMostramChapeuOuAutorTituloEImagemECarregarMaisPede20() throws Exception {
        PlayerActivity player = abrirPlayer();
        ListAdapter adapter = player.getListView().getAdapter();
        for (int i = 0; i < 2; i++) {
            View linha = adapter.getView(i, null, player.getListView());
            String categoria = player.listaNoticias.get(i).get("categoria");
            // The row header is the category, or the author when the news has none.
            String cabecalho = categoria.isEmpty() ? player.listaNoticias.get(i).get("autor") : categoria;
            assertEquals(cabecalho, ((TextView) linha.findViewById(R.id.list_titulo)).getText().toString());
            assertEquals(player.listaNoticias.get(i).get("titulo"), ((TextView) linha.findViewById(R.id.list_descricao)).getText().toString());
            final ImageView imagem = (ImageView) linha.findViewById(R.id.list_imagem);
            // Each row's image arrives later through ImageLoader.
            esperar(() -> imagem.getDrawable() instanceof BitmapDrawable);
        }
        assertEquals("Trânsito", ((TextView) adapter.getView(1, null, player.getListView()).findViewById(R.id.list_titulo)).getText().toString());
        assertEquals("Redação", ((TextView) adapter.getView(0, null, player.getListView()).findViewById(R.id.list_titulo)).getText().toString());

        player.getListView().performItemClick(null, 10, 10);
        Thread.sleep(1000);
        // The data list must not grow ahead of the adapter while more news load.
        assertEquals("a tap indexes the list on screen", adapter.getCount(), player.listaNoticias.size());
        esperar(() -> player.getListView().getAdapter() != adapter);
        // 20 news plus the load-more row; that row's count is now "30".
        assertEquals(21, player.getListView().getAdapter().getCount());
        assertEquals("30", player.listaNoticias.get(20).get("count"));

        // The portal holds 36 news: asking for 40 shows them all.
        for (final int linhas : new int[] {31, 37}) {
            final ListAdapter anterior = player.getListView().getAdapter();
            // Taps the last row, which is the load-more row each time.
            player.getListView().performItemClick(null, anterior.getCount() - 1, 0);
            esperar(() -> player.getListView().getAdapter() != anterior);
            assertEquals(linhas, player.getListView().getAdapter().getCount());
        }
    }

    @Test
    public void tocarNoticiaAbreNoticiaQueCarregaOLink() throws Exception {
        PlayerActivity player = abrirPlayer();
        player.getListView().performItemClick(null, 0, 0);
        Intent it = shadowOf(player).getNextStartedActivity();
        assertEquals(NoticiaActivity.class.getName(), it.getComponent().getClassName());

        ActivityController<NoticiaActivity> controle = Robolectric.buildActivity(NoticiaActivity.class, it).setup();
        NoticiaActivity noticia = controle.get();
        // NoticiaActivity loads the tapped news item's url.
        assertEquals(player.listaNoticias.get(0).get("url"), shadowOf(noticia.webNoticia).getLastLoadedUrl());
        controle.pause().resume();
        // Pausing and resuming must keep the WebView alive.
        assertFalse(shadowOf(noticia.webNoticia).wasDestroyCalled());
    }

    static Intent compartilhar(PlayerActivity player, int escolha) {
        // Clears earlier intents so this choice's intent is the one returned; null means none was
        // started.
        shadowOf(player).clearNextStartedActivities();
        player.btnCompartilhar.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(escolha);
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void compartilharNoTwitterFacebookEmailEWhatsApp() throws Exception {
        PlayerActivity player = abrirPlayer();
        String programa = new Funcoes().carregarProgramacaoAtual("154").get(0).get("nome");

        Intent twitter = compartilhar(player, 0);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        // The tweet text names the program on the air now, taken from the current schedule.
        assertEquals("Curtindo " + programa + " na Rádio Exemplo no app para Android da @", twitter.getData().getQueryParameter("text"));

        Intent facebook = compartilhar(player, 1);
        // Site and station name are URL-encoded into the share address.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fwww.radioexemplo.example&t=R%C3%A1dio+Exemplo",
                facebook.getDataString());

        Intent email = compartilhar(player, 2);
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        Intent enviar = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Curtindo a Rádio Exemplo", enviar.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent whatsapp = compartilhar(player, 3);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        // Sent straight to the WhatsApp package rather than through a chooser.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith("Curtindo " + programa));

        // With this on, an intent that no installed app handles fails, as when WhatsApp is
        // missing; the app then shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(compartilhar(player, 3));
        assertEquals("O Whatsapp não está instalado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publicidadeMostraAImagemEAbreORedirect() throws Exception {
        PlayerActivity player = abrirPlayer();
        final ImageView imagem = (ImageView) player.findViewById(R.id.player_imgPublicidade);
        assertEquals(View.VISIBLE, player.layoutPublicidade.getVisibility());
        esperar(() -> imagem.getDrawable() instanceof BitmapDrawable);

        imagem.performClick();
        // Tapping the banner opens the server's redirect with the ad's code.
        assertEquals("http://mobile.emissora-app.example/Redirect.aspx?url=http://www.anunciante.example/oferta&cod=31&so=A&local=",
                shadowOf(player).getNextStartedActivity().getDataString());
    }

    @Test
    public void publicidadeDesligadaFicaOculta() throws Exception {
        // Advertising is off for station 154; it is restored in finally since the server state
        // outlives this test.
        servidor.radio("154").put("publicidade", "N");
        try {
            PlayerActivity player = abrirPlayer();
            assertEquals(View.INVISIBLE, player.layoutPublicidade.getVisibility());
            // The image stays empty when advertising is off.
            assertNull(((ImageView) player.findViewById(R.id.player_imgPublicidade)).getDrawable());
        } finally {
            servidor.radio("154").put("publicidade", "S");
        }
    }
}
