/*
 * Checks Funcoes' loaders against the answers the test server gives for each address, and their
 * empty results when it gives nothing. Also covers its accent stripping, and ImageLoader's rule
 * that a recycled view gets only the image it asked for last. Base starts the server before each
 * test.
 */
package br.com.seldetra.nacionalnewscascavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import br.com.seldetra.listview.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FuncoesTest extends Base {

    final Funcoes funcoes = new Funcoes();

    @Test
    @SuppressWarnings("unchecked")
    public void carregadoresDevolvemOQueSeuEnderecoServe() {
        // carregarJSON keeps only the given field of each object: here the codigo values 1, 2 and
        // 3.
        assertEquals("[1, 2, 3]", funcoes.carregarJSON("http://mobile.radioapp.example/Get/Genero.aspx?origem=A", "codigo").toString());
        assertEquals("Pop", funcoes.carregarCategorias().get(1).get("nome"));

        HashMap<String, Object> radio = funcoes.carregarRadios("http://painel.station-panel.example/Get/Radio.aspx?origem=A&cod=155").get(0);
        assertEquals("Rádio Vizinha", radio.get("nome"));
        // A station with no social networks gets an empty list under redessociais.
        assertEquals(0, ((ArrayList<HashMap<String, Object>>) radio.get("redessociais")).size());

        ArrayList<HashMap<String, String>> anuncios = funcoes.carregarPublicidade("http://mobile.emissora-app.example/Get/Publicidade.aspx?cod=154&origem=A&formato=320x50");
        assertEquals(2, anuncios.size());
        // Fields come back as text, so the code is the string "32".
        assertEquals("32", anuncios.get(1).get("codigo"));
        assertEquals("publicidade.png", anuncios.get(1).get("imagem"));

        ArrayList<HashMap<String, String>> segunda = funcoes.carregarProgramacao("http://mobile.emissora-app.example/Get/Programacao.aspx?origem=A&cod=154&dia=1");
        assertEquals(4, segunda.size());
        assertEquals("Jornal da Manhã", segunda.get(1).get("nome"));
        // Looked up by station code alone; station 155 has one program on the air now.
        assertEquals(1, funcoes.carregarProgramacaoAtual("155").size());
        assertEquals("Vizinha no Ar", funcoes.carregarProgramacaoAtual("155").get(0).get("nome"));

        ArrayList<HashMap<String, String>> coluna = funcoes.carregarNoticias(Funcoes.TipoNoticias.Silvio, 10);
        assertEquals(2, coluna.size());
        assertEquals("Colunista 2", coluna.get(0).get("autor"));
        // Categories are written with a semicolon after each one, so a single category reads "5;".
        assertEquals("5;", coluna.get(0).get("categorias_codigo"));
        assertEquals("Opinião;", coluna.get(0).get("categorias_nome"));
        assertEquals("Coluna 2: texto 1", coluna.get(0).get("titulo"));

        ArrayList<HashMap<String, String>> ultimas = funcoes.carregarNoticias(Funcoes.TipoNoticias.Ultimas, 5);
        // Asking for 5 news gives 6 items; the last, extra item carries count "15".
        assertEquals(6, ultimas.size());
        assertEquals("15", ultimas.get(5).get("count"));
    }

    @Test
    public void carregadoresDevolvemListaVaziaQuandoNadaEServido() {
        // Unknown station 999, a missing page, an absent field and an empty site each give an
        // empty list, never null.
        assertEquals(0, funcoes.carregarRadios("http://painel.station-panel.example/Get/Radio.aspx?origem=A&cod=999").size());
        assertEquals(0, funcoes.carregarPublicidade("http://mobile.emissora-app.example/Get/Inexistente.aspx?cod=154").size());
        assertEquals(0, funcoes.carregarJSON("http://mobile.radioapp.example/Get/Genero.aspx?origem=A", "inexistente").size());
        assertEquals(0, funcoes.carregarCompartilharFacebook("Rádio Exemplo", "").size());
    }

    @Test
    public void retirarAcentoTrocaOsAcentosConhecidos() {
        // Accented letters lose their marks, ç becomes c, and º and ª are dropped.
        assertEquals("Noticia n 1: Acao e Educacao em Sao Joao, 1", funcoes.retirarAcento("Notícia nº 1: Ação e Educação em São João, 1ª"));
    }

    @Test
    public void imagemVaiSoParaAViewQueAindaPedeSeuEndereco() throws Exception {
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        ImageView reciclada = new ImageView(RuntimeEnvironment.getApplication());
        final ImageView outra = new ImageView(RuntimeEnvironment.getApplication());
        String endereco = "https://www.portalnoticias.example/wp-content/uploads/noticia-verde.png";

        loader.DisplayImage(endereco, reciclada);
        loader.DisplayImage(endereco, outra);
        // Re-points reciclada to an empty address while the download runs, so only outra gets the
        // bitmap and reciclada stays cleared.
        loader.DisplayImage("", reciclada);
        // esperar runs the main looper, where ImageLoader posts its result.
        esperar(() -> outra.getDrawable() instanceof BitmapDrawable);
        assertNull(reciclada.getDrawable());
    }
}
