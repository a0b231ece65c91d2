/*
 * Walks the menu's screens the way a user does, starting from the player opened against the test
 * server. tocar clicks a button, checks which activity the click started, and builds it from that
 * same intent, so each screen gets the extras its caller set. The tests cover a columnist's news
 * list and hiding a category, including its effect on the player's list. They also cover the
 * contact form's checks and e-mail, the Facebook page, and the back button on every screen.
 */
package br.com.seldetra.nacionalnewscascavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.seldetra.BancoDeDados.TbCategoria;
import br.com.seldetra.BancoDeDados.TbOcultarCategoria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuActivityTest extends Base {

    /** Taps the button and opens the screen it starts, as the system would. */
    static <T extends Activity> T tocar(Activity tela, int botao, Class<T> esperada) {
        // Drops intents left by earlier steps, so getNextStartedActivity returns this click's.
        shadowOf(tela).clearNextStartedActivities();
        tela.findViewById(botao).performClick();
        Intent it = shadowOf(tela).getNextStartedActivity();
        assertEquals(esperada.getName(), it.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the screen is built
        // here.
        return Robolectric.buildActivity(esperada, it).setup().get();
    }

    static MenuActivity abrirMenu() throws Exception {
        // Every menu test begins at the player and reaches the menu through its button.
        return tocar(abrirPlayer(), R.id.player_btnMenu, MenuActivity.class);
    }

    static String mensagem() {
        // Text of the last dialog shown, used for the contact form's messages.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void colunaListaAsNoticiasDoColunistaEAbreANoticia() throws Exception {
        ColunasActivity colunas = tocar(abrirMenu(), R.id.menu_btnColunas, ColunasActivity.class);
        ColunaActivity coluna = tocar(colunas, R.id.col_btnCantini, ColunaActivity.class);
        assertEquals("Valdomiro Cantini", ((TextView) coluna.findViewById(R.id.col_titulo)).getText().toString());
        // The column fetches its news in the background; wait for the adapter before counting.
        esperarLista(coluna.getListView());

        assertEquals(2, coluna.getListView().getAdapter().getCount());
        for (HashMap<String, String> noticia : coluna.listaNoticias) {
            assertEquals("Colunista 1", noticia.get("autor"));
        }
        // Position 1 picks the second news, whose url must reach NoticiaActivity as the link
        // extra.
        coluna.getListView().performItemClick(null, 1, 1);
        Intent it = shadowOf(coluna).getNextStartedActivity();
        assertEquals(NoticiaActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(coluna.listaNoticias.get(1).get("url"), it.getStringExtra("link"));
    }

    @Test
    public void ocultarCategoriaTiraSuasNoticiasDaLista() throws Exception {
        PlayerActivity player = abrirPlayer();
        MenuActivity menu = tocar(player, R.id.player_btnMenu, MenuActivity.class);
        ConfiguracoesActivity config = tocar(menu, R.id.menu_btnConfiguracoes, ConfiguracoesActivity.class);
        OcultarNoticiasActivity ocultar = tocar(config, R.id.config_btnOcultarNoticias, OcultarNoticiasActivity.class);

        ListView lista = ocultar.getListView();
        List<String> nomes = new ArrayList<String>();
        for (HashMap<String, String> categoria : ocultar.listaCategorias) {
            nomes.add(categoria.get("nome"));
        }
        assertEquals("[Cidade, Economia, Esporte, Política]", nomes.toString());
        TbCategoria categorias = new TbCategoria(ocultar);
        categorias.buscar("");
        // buscar must close its cursor; the field is private, so it is read through reflection.
        assertTrue(((Cursor) campo(TbCategoria.class, categorias, "cCursor")).isClosed());

        View linha = lista.getAdapter().getView(nomes.indexOf("Esporte"), null, lista);
        ImageView imagem = (ImageView) linha.findViewById(R.id.list_imgOcultar);
        // btnnao marks a shown category and btnsim a hidden one; each click toggles it.
        assertEquals(R.drawable.btnnao, shadowOf(imagem.getDrawable()).getCreatedFromResId());
        linha.findViewById(R.id.list_btnOcultar).performClick();
        assertEquals(R.drawable.btnsim, shadowOf(imagem.getDrawable()).getCreatedFromResId());
        TbOcultarCategoria ocultas = new TbOcultarCategoria(ocultar);
        // Hiding Esporte stores its code, 2; buscar returns the code when found and an empty
        // string otherwise.
        assertEquals("2", ocultas.buscar("2"));
        assertTrue(((Cursor) campo(TbOcultarCategoria.class, ocultas, "cCursor")).isClosed());
        linha.findViewById(R.id.list_btnOcultar).performClick();
        assertEquals(R.drawable.btnnao, shadowOf(imagem.getDrawable()).getCreatedFromResId());
        assertEquals("", new TbOcultarCategoria(ocultar).buscar("2"));
        // A third click hides Esporte again, so the player's list below must leave out its news.
        linha.findViewById(R.id.list_btnOcultar).performClick();

        // Row 10 is the load-more row; the reload must respect the hidden category.
        player.getListView().performItemClick(null, 10, 10);
        esperar(() -> player.listaNoticias.size() > 11);
        // Waits until the screen shows the whole new list, not a stale adapter.
        esperar(() -> player.getListView().getAdapter().getCount() == player.listaNoticias.size());
        boolean comOutraCategoria = false;
        for (HashMap<String, String> noticia : player.listaNoticias) {
            assertFalse(noticia.get("titulo"), "2;".equals(noticia.get("categorias_codigo")));
            // A news item in categories 1 and 2 stays; only news whose sole category is hidden is
            // removed.
            comOutraCategoria |= "1;2;".equals(noticia.get("categorias_codigo"));
        }
        assertTrue(comOutraCategoria);
        // Twenty news plus the load-more row would make 21 items; fewer proves some were dropped.
        assertTrue(player.listaNoticias.size() < 21);
    }

    @Test
    public void contatoPedeNomeEMensagemEEnviaParaOEmailDaEmissora() throws Exception {
        ContatoActivity contato = tocar(abrirMenu(), R.id.menu_btnContato, ContatoActivity.class);
        EditText nome = (EditText) contato.findViewById(R.id.con_edtNome);
        EditText mensagem = (EditText) contato.findViewById(R.id.con_edtMensagem);

        contato.btnEnviar.performClick();
        // The name is checked before the message, and neither failure starts any activity.
        assertEquals("O campo nome deve ser informado!", mensagem());
        nome.setText("Ana");
        contato.btnEnviar.performClick();
        assertEquals("O campo mensagem deve ser informado!", mensagem());
        assertEquals(null, shadowOf(contato).getNextStartedActivity());

        mensagem.setText("Bom dia");
        contato.btnEnviar.performClick();
        // The e-mail goes through a system chooser that wraps the real intent.
        Intent escolha = shadowOf(contato).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent email = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contato@radioexemplo.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Mensagem: Bom dia"));
        assertEquals("Mensagem enviada com sucesso.", mensagem());
        // After sending, both fields are cleared for a new message.
        assertEquals("", nome.getText().toString());
        assertEquals("", mensagem.getText().toString());
    }

    @Test
    public void facebookCarregaAPaginaDaEmissora() throws Exception {
        FacebookActivity facebook = tocar(abrirMenu(), R.id.menu_btnFacebook, FacebookActivity.class);
        // The WebView opens the station's Facebook address read from its config.
        assertEquals("https://www.facebook.com/radioexemplo",
                shadowOf((WebView) facebook.findViewById(R.id.fac_webFacebook)).getLastLoadedUrl());
    }

    @Test
    public void voltarEmCadaTelaVoltaParaAAnterior() throws Exception {
        MenuActivity menu = abrirMenu();
        List<Activity> telas = new ArrayList<Activity>();
        telas.add(tocar(menu, R.id.menu_btnColunas, ColunasActivity.class));
        // Indexes 0 and 2 are the Colunas and Configuracoes screens added just before.
        telas.add(tocar(telas.get(0), R.id.col_btnValongo, ColunaActivity.class));
        telas.add(tocar(menu, R.id.menu_btnConfiguracoes, ConfiguracoesActivity.class));
        telas.add(tocar(telas.get(2), R.id.config_btnOcultarNoticias, OcultarNoticiasActivity.class));
        telas.add(tocar(menu, R.id.menu_btnContato, ContatoActivity.class));
        telas.add(tocar(menu, R.id.menu_btnFacebook, FacebookActivity.class));
        // The menu goes last, so its own back button is checked after the screens it opened.
        telas.add(menu);
        for (Activity tela : telas) {
            tela.findViewById(R.id.btnVoltar).performClick();
            // isFinishing shows finish was called; the class name in the message tells which
            // screen failed.
            assertTrue(tela.getClass().getSimpleName(), tela.isFinishing());
        }
    }
}
