/*
 * Sets up the menu screen: four buttons each start one screen through abrirAoClicar, and btnVoltar
 * behaves like the back key, ending the menu.
 */
package br.com.seldetra.nacionalnewscascavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Main menu. Each button opens one of the app's screens.
 */
public class MenuActivity extends Activity {

    //region Componentes
    Button btnVoltar;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);

        abrirAoClicar(R.id.menu_btnColunas, ColunasActivity.class);
        abrirAoClicar(R.id.menu_btnConfiguracoes, ConfiguracoesActivity.class);
        abrirAoClicar(R.id.menu_btnContato, ContatoActivity.class);
        abrirAoClicar(R.id.menu_btnFacebook, FacebookActivity.class);

        btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ends the menu and returns to the screen that opened it.
                onBackPressed();
            }
        });
    }

    /**
     * tela is final so the listener can capture it; each click starts that screen above the menu.
     */
    private void abrirAoClicar(int idBotao, final Class<?> tela) {
        findViewById(idBotao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, tela));
            }
        });
    }
}
