/*
 * Gives each JSON object read by BuscarJSONWeb back as a map of its fields, all as strings, in the
 * task's result list.
 */
package br.com.seldetra.buscarDadosWeb;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Every field of each object as a string under its own key.
 */
public class BuscarListaWeb extends BuscarJSONWeb<HashMap<String, String>> {

    @Override
    protected HashMap<String, String> converter(JSONObject obj) throws Exception {
        return textos(obj);
    }

    /**
     * Shared with BuscarRadiosWeb, which then replaces the redessociais entry with a parsed list.
     */
    static HashMap<String, String> textos(JSONObject obj) throws Exception {
        HashMap<String, String> item = new HashMap<String, String>();
        Iterator<String> chaves = obj.keys();
        while (chaves.hasNext()) {
            String chave = chaves.next();
            item.put(chave, obj.getString(chave));
        }
        return item;
    }
}
