/*
 * Shows the station's Facebook page inside a WebView. It loads a Configuracoes, has
 * Funcoes.configuraWebView set up the view with the station name, then opens LinkFacebook, which
 * comes from the "facebook" entry of that load.
 */
package br.com.seldetra.nacionalnewscascavel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class FacebookActivity extends Activity {
    //region Componentes
    Button btnVoltar;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_activity);

        Configuracoes config = new Configuracoes();
        Funcoes f = new Funcoes();
        WebView wbFacebook = (WebView) findViewById(R.id.fac_webFacebook);
        btnVoltar = (Button) findViewById(R.id.btnVoltar);

        // Runs before loadUrl so the view's setup is in place for the first page load.
        f.configuraWebView(this, wbFacebook, config.NomeEmissora);
        wbFacebook.loadUrl(config.LinkFacebook);

        btnVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
