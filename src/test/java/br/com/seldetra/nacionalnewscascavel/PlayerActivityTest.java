package br.com.seldetra.nacionalnewscascavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;

public class PlayerActivityTest extends Base {

    @Test
    public void abrirMostraDezNoticiasECarregarMais() throws Exception {
        int visitas = servidor.visitas("154");
        PlayerActivity player = abrirPlayer();

        assertEquals("Rádio Exemplo", player.config.NomeEmissora);
        assertEquals("Cascavel - PR", player.config.CidadeEstado);
        assertEquals("https://www.facebook.com/radioexemplo", player.config.LinkFacebook);
        assertEquals(visitas + 1, servidor.visitas("154"));
        ListAdapter adapter = player.getListView().getAdapter();
        assertEquals(11, adapter.getCount());
        assertEquals("Carregar mais notícias", player.listaNoticias.get(10).get("titulo"));

        player.getListView().performItemClick(null, 10, 10);
        esperar(() -> player.getListView().getAdapter() != adapter);
        assertEquals(21, player.getListView().getAdapter().getCount());
    }

    @Test
    public void tocarNoticiaAbreNoticiaComOLink() throws Exception {
        PlayerActivity player = abrirPlayer();
        player.getListView().performItemClick(null, 0, 0);
        Intent it = shadowOf(player).getNextStartedActivity();
        assertEquals(NoticiaActivity.class.getName(), it.getComponent().getClassName());
        NoticiaActivity noticia = org.robolectric.Robolectric.buildActivity(NoticiaActivity.class, it).setup().get();
        assertEquals(player.listaNoticias.get(0).get("url"), shadowOf(noticia.webNoticia).getLastLoadedUrl());
        assertTrue(noticia.webNoticia.getUrl().startsWith("https://www.portalnoticias.example/"));
    }
}
