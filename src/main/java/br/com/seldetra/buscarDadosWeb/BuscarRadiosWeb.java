package br.com.seldetra.buscarDadosWeb;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The station's fields as strings under their own keys; "redessociais" as the list of its
 * {nome, link} objects.
 */
public class BuscarRadiosWeb extends BuscarJSONWeb<HashMap<String, Object>> {

    @Override
    protected HashMap<String, Object> converter(JSONObject obj) throws Exception {
        HashMap<String, Object> item = new HashMap<String, Object>(BuscarListaWeb.textos(obj));
        JSONArray aryRedes = obj.optJSONArray("redessociais");
        if (aryRedes != null) {
            ArrayList<HashMap<String, Object>> redes = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < aryRedes.length(); i++) {
                redes.add(converter(aryRedes.getJSONObject(i)));
            }
            item.put("redessociais", redes);
        }
        return item;
    }
}
