package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests urls[0] so that the server counts the visit. Gives the response code, or -1 on failure.
 */
public class EnviarAudienciaWeb extends AsyncTask<String, Void, Integer> {

    @Override
    protected Integer doInBackground(String... urls) {
        try {
            HttpURLConnection conexao = (HttpURLConnection) new URL(urls[0]).openConnection();
            int codigo = conexao.getResponseCode();
            conexao.disconnect();
            return codigo;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
