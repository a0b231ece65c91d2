/*
 * Menu screen with one button per column. Each button passes its Funcoes.TipoNoticias constant to
 * abrirColuna, which starts ColunaActivity with that constant's text as the "coluna" extra.
 * ColunaActivity also maps Arnaldo, but no button here sends it. The back button only calls
 * onBackPressed.
 */
package br.com.seldetra.nacionalnewscascavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ColunasActivity extends Activity {

    //region Componentes
    Button btnCantini;
    Button btnSilvio;
    Button btnLucianosteyer;
    Button btnJulianogazola;
    Button btnValongo;
    Button btnVoltar;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colunas_activity);

        btnCantini = (Button) findViewById(R.id.col_btnCantini);
        btnSilvio = (Button) findViewById(R.id.col_btnSilvio);
        btnLucianosteyer = (Button) findViewById(R.id.col_btnLucianosteyer);
        btnJulianogazola = (Button) findViewById(R.id.col_btnJulianogazola);
        btnValongo = (Button) findViewById(R.id.col_btnValongo);
        btnVoltar = (Button) findViewById(R.id.btnVoltar);

        btnCantini.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirColuna(Funcoes.TipoNoticias.Cantini);
            }
        });

        btnSilvio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirColuna(Funcoes.TipoNoticias.Silvio);
            }
        });

        btnLucianosteyer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirColuna(Funcoes.TipoNoticias.Lucianosteyer);
            }
        });

        btnJulianogazola.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirColuna(Funcoes.TipoNoticias.Julianogazola);
            }
        });

        btnValongo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirColuna(Funcoes.TipoNoticias.Valongo);
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The string placed under "coluna" must equal one of the case labels in
     * ColunaActivity.onCreate. Any other value makes that screen fall back to the latest-news list
     * with a generic heading, so adding a column needs a new constant, a button here and a
     * matching case there.
     */
    private void abrirColuna(Funcoes.TipoNoticias tipo) {
        Intent intent = new Intent(ColunasActivity.this, ColunaActivity.class);

        Bundle bundle = new Bundle();
        // The key "coluna" must stay in step with bundle.getString("coluna") in ColunaActivity.
        bundle.putString("coluna",tipo.toString());

        intent.putExtras(bundle);
        startActivity(intent);
    }
}
