/*
 * Shows one news page in a WebView. The address comes from the link extra of the starting intent,
 * and before loading, the view is set up with a progress dialog titled with config.NomeEmissora.
 * The back button behaves like the system back key, and the WebView is destroyed together with the
 * activity.
 */
package br.com.seldetra.nacionalnewscascavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class NoticiaActivity extends Activity {

    WebView webNoticia;
    Button btnVoltar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.noticia_activity);

        Configuracoes config = new Configuracoes();
        final Funcoes fn = new Funcoes();

        //Preenchendo variáveis com componentes
        webNoticia = (WebView) this.findViewById(R.id.not_webNoticia);
        btnVoltar = (Button) this.findViewById(R.id.btnVoltar);

        // get intent data
        Intent intent = getIntent();
        // Without an intent or extras, the WebView is neither configured nor given an address.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                fn.configuraWebView(NoticiaActivity.this,webNoticia, config.NomeEmissora);
                webNoticia.loadUrl(extras.getString("link"));
            }
        }

        //Acao botão voltar
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webNoticia.destroy();
    }
}
