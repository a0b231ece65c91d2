/*
 * Settings menu with two buttons. One opens OcultarNoticiasActivity with no extras, and the other
 * leaves through onBackPressed. No settings are read or saved here.
 */
package br.com.seldetra.nacionalnewscascavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ConfiguracoesActivity extends Activity {

    //region Componentes
    Button btnOcultarNoticias;
    Button btnVoltar;
    //endregion
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracoes_activity);

        btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnOcultarNoticias = (Button) findViewById(R.id.config_btnOcultarNoticias);

        btnOcultarNoticias.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the screen with a bare intent, so that activity gets no extras from here.
                startActivity(new Intent(ConfiguracoesActivity.this, OcultarNoticiasActivity.class));
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
