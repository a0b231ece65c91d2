/*
 * Contact form that checks the typed fields and passes a composed message to a mail app through an
 * ACTION_SEND chooser, addressed to the station's contact e-mail. The Configuracoes built in
 * onCreate supplies that address and the station name used as the title of every dialog.
 */
package br.com.seldetra.nacionalnewscascavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ContatoActivity extends Activity {
    Button btnEnviar;
    Button btnVoltar;
    EditText edtNome;
    EditText edtEmail;
    EditText edtMensagem;
    Configuracoes config;
    Funcoes funcoes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contato_activity);

        funcoes = new Funcoes();
        // Built once per creation of this activity; its NomeEmissora and EmailContatoEmissora are
        // read on each send.
        config = new Configuracoes();

        btnEnviar = (Button) findViewById(R.id.con_btnEnviar);
        edtNome = (EditText) findViewById(R.id.con_edtNome);
        edtEmail = (EditText) findViewById(R.id.con_edtEmail);
        edtMensagem = (EditText) findViewById(R.id.con_edtMensagem);
        btnVoltar = (Button) findViewById(R.id.btnVoltar);

        btnEnviar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EnviarRecado();
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void LimparCampos() {
        edtNome.setText("");
        edtEmail.setText("");
        edtMensagem.setText("");
    }

    /**
     * Nome and mensagem are required, but e-mail may be blank. The fields are escaped, joined with
     * <br /> and passed through Html.fromHtml, so the mail app receives the typed text as styled text.
     */
    private void EnviarRecado() {
        // Only an exactly empty string fails, so a name made only of spaces passes.
        if (edtNome.getText().toString().equals("")) {
            funcoes.ShowMensagem(ContatoActivity.this, config.NomeEmissora, "O campo nome deve ser informado!");
            return;
        }

        if (edtMensagem.getText().toString().equals("")) {
            funcoes.ShowMensagem(ContatoActivity.this, config.NomeEmissora, "O campo mensagem deve ser informado!");
            return;
        }
        try {
            String mensagem = "Nome: " + Html.escapeHtml(edtNome.getText())
                    + "<br />"
                    + "E-mail: " + Html.escapeHtml(edtEmail.getText())
                    + "<br />"
                    + "Mensagem: " + Html.escapeHtml(edtMensagem.getText());

            // The extra gets an array of recipients: the station's contact address plus an empty
            // entry.
            String[] to = {config.EmailContatoEmissora, ""};
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contato");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mensagem));
            startActivity(Intent.createChooser(emailIntent, "Enviar email...."));
        } catch (Exception ex) {
            funcoes.ShowMensagem(ContatoActivity.this, config.NomeEmissora, "Não foi possível enviar a mensagem");
            return;
        }
        // Reached as soon as the chooser is started; nothing here observes what the user then does
        // in the mail app.
        funcoes.ShowMensagem(ContatoActivity.this, config.NomeEmissora, "Mensagem enviada com sucesso.");
        // Fields are cleared only on this path; both validation failures and exceptions leave the
        // input in place.
        LimparCampos();
    }

}
