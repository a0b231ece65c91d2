/*
 * Shows the news list for one column. It reads the "coluna" string extra, maps it to a heading and
 * a Funcoes.TipoNoticias value, and loads ten items off the UI thread through carregarNoticias.
 * The loaded list is kept in listaNoticias, which both feeds the LazyAdapter and is read by
 * onListItemClick, so a tapped position indexes the same list the adapter shows. Tapping an item
 * opens NoticiaActivity with that item's title and url.
 */
package br.com.seldetra.nacionalnewscascavel;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.seldetra.listview.LazyAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ColunaActivity extends ListActivity {

    /**
     * Assigned by the worker thread in carregarNoticias and null until the first load succeeds.
     * onListItemClick reads it by position.
     */
    ArrayList<HashMap<String, String>> listaNoticias;
    Funcoes funcoes;

    //region Componentes
    ProgressBar barCarregarNoticia;
    Button btnVoltar;

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coluna_activity);

        btnVoltar = (Button) findViewById(R.id.btnVoltar);
        barCarregarNoticia = (ProgressBar) findViewById(R.id.col_barCarregarNoticia);
        // Starts hidden; carregarNoticias shows it and hides it again on both the success and the
        // failure path.
        barCarregarNoticia.setVisibility(View.INVISIBLE);
        funcoes = new Funcoes();

        btnVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();

        // Without an intent or extras, no heading is set and nothing is loaded.
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                TextView col_titulo = (TextView) findViewById(R.id.col_titulo);
                String sColuna = bundle.getString("coluna");
                // Keys match the constant names ColunasActivity sends. For example, tapping its
                // Silvio button sends "Silvio", which takes the Silvio branch and sets tipo to
                // Funcoes.TipoNoticias.Silvio. Any key that matches no case keeps this Ultimas
                // default.
                Funcoes.TipoNoticias tipo = Funcoes.TipoNoticias.Ultimas;
                switch (sColuna){
                    case "Cantini":
                        col_titulo.setText("Valdomiro Cantini");
                        tipo = Funcoes.TipoNoticias.Cantini;
                        break;
                    case "Silvio":
                        col_titulo.setText("Silvio Barros");
                        tipo = Funcoes.TipoNoticias.Silvio;
                        break;
                    case "Lucianosteyer":
                        col_titulo.setText("Luciano Steyer");
                        tipo = Funcoes.TipoNoticias.Lucianosteyer;
                        break;
                    case "Julianogazola":
                        col_titulo.setText("Juliano Gazola");
                        tipo = Funcoes.TipoNoticias.Julianogazola;
                        break;
                    case "Arnaldo":
                        col_titulo.setText("Arnaldo Jabor");
                        tipo = Funcoes.TipoNoticias.Arnaldo;
                        break;
                    case "Valongo":
                        col_titulo.setText("Paranhômetro");
                        tipo = Funcoes.TipoNoticias.Valongo;
                        break;
                    // Any unlisted string, including "Ultimas", falls here with the generic
                    // heading and tipo left as Ultimas.
                    default:
                        col_titulo.setText("Últimas Notícias");
                        break;
                }
                // Asks for 10 items of the chosen type.
                carregarNoticias(tipo, 10);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id){
        super.onListItemClick(l, v, position, id);

        // The position maps straight onto listaNoticias because the adapter was built from that
        // same list.
        HashMap<String, String> item = listaNoticias.get(position);

        Intent intent = new Intent(ColunaActivity.this, NoticiaActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("titulo", item.get("titulo").toString());
        // The item's "url" entry is forwarded under the key "link".
        bundle.putString("link", item.get("url").toString());

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Loads on a worker thread and hands only the adapter swap and progress-bar reset to the UI
     * thread. On an exception the list is left unchanged, the progress bar is hidden and a message
     * says the news could not be loaded.
     */
    private void carregarNoticias(final Funcoes.TipoNoticias tipo, final int iTotal){
        barCarregarNoticia.setVisibility(View.VISIBLE);
        Thread trd = new Thread() {
            @Override
            public void run() {
                try {
                    listaNoticias = funcoes.carregarNoticias(tipo, iTotal);
                    // The adapter is built on the worker thread, but only the UI thread attaches
                    // it, because setListAdapter changes views.
                    final ListAdapter adapter = new LazyAdapter(ColunaActivity.this, listaNoticias);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setListAdapter(adapter);
                            barCarregarNoticia.setVisibility(View.INVISIBLE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            barCarregarNoticia.setVisibility(View.INVISIBLE);
                            // The dialog title reuses the column heading chosen in onCreate.
                            funcoes.ShowMensagem(ColunaActivity.this, ((TextView) findViewById(R.id.col_titulo)).getText().toString(), "Não foi possível carregar as notícias");
                        }
                    });
                }
            }
        };

        trd.start();
    }
}
