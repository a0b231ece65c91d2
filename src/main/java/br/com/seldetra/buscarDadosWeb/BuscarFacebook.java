package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * params[0] is the station name, params[1] its site. Gives one map whose "link" is the Facebook
 * share address for the site when that page answers 200, and an empty list otherwise.
 */
public class BuscarFacebook extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
        ArrayList<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
        try {
            String link = "https://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(params[1], "UTF-8")
                    + "&t=" + URLEncoder.encode(params[0], "UTF-8");

            HttpURLConnection conexao = (HttpURLConnection) new URL(link).openConnection();
            if (conexao.getResponseCode() == HttpURLConnection.HTTP_OK) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("link", link);
                lista.add(item);
            }
            conexao.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lista;
    }
}
