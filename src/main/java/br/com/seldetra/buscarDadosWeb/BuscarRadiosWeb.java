package br.com.seldetra.buscarDadosWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The station's fields as strings under their own keys; "redessociais" as the list of its
 * {nome, link} objects.
 */
public class BuscarRadiosWeb extends BuscarJSONWeb<HashMap<String, Object>> {

    @Override
    protected HashMap<String, Object> converter(JSONObject obj) throws Exception {
        HashMap<String, Object> item = new HashMap<String, Object>();
        Iterator<String> chaves = obj.keys();
        while (chaves.hasNext()) {
            String chave = chaves.next();
            if (chave.equals("redessociais")) {
                ArrayList<HashMap<String, Object>> redes = new ArrayList<HashMap<String, Object>>();
                JSONArray aryRedes = obj.getJSONArray(chave);
                for (int i = 0; i < aryRedes.length(); i++) {
                    redes.add(converter(aryRedes.getJSONObject(i)));
                }
                item.put(chave, redes);
            } else {
                item.put(chave, obj.getString(chave));
            }
        }
        return item;
    }
}
