package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the app's own servers, whose every line is a JSON array of objects, from urls[0]. Each
 * object becomes one item through converter. It never returns null: on any failure it returns
 * the items read so far.
 */
public abstract class BuscarJSONWeb<T> extends AsyncTask<String, Void, ArrayList<T>> {

    @Override
    protected ArrayList<T> doInBackground(String... urls) {
        ArrayList<T> itens = new ArrayList<T>();
        try {
            URLConnection conexao = new URL(urls[0]).openConnection();
            conexao.setDoInput(true);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conexao.getInputStream()))) {
                String linha;
                while ((linha = in.readLine()) != null) {
                    JSONArray aryJSON = new JSONArray(linha);
                    for (int i = 0; i < aryJSON.length(); i++) {
                        itens.add(converter(aryJSON.getJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itens;
    }

    protected abstract T converter(JSONObject obj) throws Exception;
}
