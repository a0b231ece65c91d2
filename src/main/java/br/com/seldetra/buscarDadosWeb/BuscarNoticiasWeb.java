/*
 * Downloads a JSON news feed from the first URL given to execute and turns each post into a map of
 * strings on a background thread. doInBackground reads the response line by line and wraps each
 * line in brackets so a single JSON object parses as an array. It then walks that object's "posts"
 * array. Every map added to the list holds the same keys (url, titulo, texto, data, resumo,
 * imagem, autor, categoria, count, categorias_codigo, categorias_nome), with "" or "0" as
 * fallbacks, so list adapters can read them. valorJSON supplies "" for any field that is missing
 * or unreadable.
 */
package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuscarNoticiasWeb extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
   
    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(String... urls) {        
       // The list is returned even after an error. It then holds the posts parsed before the
       // failure, and a failed connection yields an empty list.
       ArrayList<HashMap<String, String>> listaNoticias = new ArrayList<HashMap<String, String>>();
       BufferedReader in = null;
       try {
           String sStreamJsonRetorno = "";
           // Only urls[0] is used; any further arguments are ignored.
           URLConnection connection = new URL(urls[0]).openConnection();
           connection.setDoInput(true);
           in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
  
           
           while ((sStreamJsonRetorno = in.readLine()) != null) {
               
                JSONArray jsonPrincipal = null;
                // Wrapping lets a line holding one object, or several comma-separated objects,
                // parse as an array. Example: a line {"posts":[...]} becomes [{"posts":[...]}],
                // with length 1.
                sStreamJsonRetorno = "[" + sStreamJsonRetorno + "]"; 
                
                jsonPrincipal = new JSONArray(sStreamJsonRetorno);     
                                                               
                for (int a = 0; a < jsonPrincipal.length(); a++) {
                                            
                    JSONObject obj = (JSONObject) jsonPrincipal.get(a); 
                    // getString throws when "posts" is missing, and the outer catch then ends
                    // parsing of the whole response.
                    JSONArray jsonStatePrincipal = new JSONArray(obj.getString("posts"));
                    
                    for (int i = 0; i < jsonStatePrincipal.length(); i++) {
                        
                        HashMap<String, String> mapPrincipal = new HashMap<String, String>();     
                        obj = (JSONObject) jsonStatePrincipal.get(i);
                        
                        mapPrincipal.put("url", valorJSON(obj, "url"));
                        mapPrincipal.put("titulo", valorJSON(obj, "title"));
                        mapPrincipal.put("texto", valorJSON(obj, "content"));
                        mapPrincipal.put("data", valorJSON(obj, "date"));
                        mapPrincipal.put("resumo", valorJSON(obj, "excerpt"));
                        mapPrincipal.put("imagem", valorJSON(obj, "thumbnail"));
                        
                        // These defaults are set before the optional sections, so the keys exist
                        // even when a post lacks those fields.
                        mapPrincipal.put("autor", "");
                        mapPrincipal.put("categoria", "");       
                        mapPrincipal.put("count", "0");  
                        mapPrincipal.put("categorias_codigo", "");
                        mapPrincipal.put("categorias_nome", "");
                        
                        if (obj.has("custom_fields")) {
                            // custom_fields is wrapped the same way. The "chapeu" value arrives as
                            // JSON array text, so brackets and quotes are stripped; for example
                            // ["Esporte"] becomes Esporte. With several entries, the last one
                            // wins.
                            JSONArray jsonChapeu = new JSONArray("[" + obj.getString("custom_fields") + "]");
                            for (int itemChapeu = 0; itemChapeu < jsonChapeu.length(); itemChapeu++) {
                                mapPrincipal.put("categoria",  valorJSON((JSONObject) jsonChapeu.get(itemChapeu), "chapeu").replace("[", "").replace("]", "").replace("\"", ""));
                            }                        
                        }
                                                
                        if (obj.has("author")) {
                            // With several author entries, the last name read overwrites the
                            // earlier ones.
                            JSONArray jsonAutor = new JSONArray("[" + obj.getString("author") + "]");
                            for (int itemAutor = 0; itemAutor < jsonAutor.length(); itemAutor++) {
                                mapPrincipal.put("autor",  valorJSON((JSONObject) jsonAutor.get(itemAutor), "name"));
                            }                        
                        }
                        
                        if (obj.has("categories")) {
                            JSONArray jsonListaCategorias = new JSONArray("[" + obj.getString("categories") + "]");
                            if (jsonListaCategorias.length() > 0) {
                                // The first element of the wrapped array is the categories array
                                // itself, which is parsed again from its text.
                                JSONArray jsonCategorias = new JSONArray(jsonListaCategorias.get(0).toString());
                                for (int itemCategoria = 0; itemCategoria < jsonCategorias.length(); itemCategoria++) {
                                    JSONObject jsonObjCategoria = (JSONObject) jsonCategorias.get(itemCategoria);
                                    // Ids and titles are appended in matching order, each followed
                                    // by ";". Example: {id:3,title:"A"} and {id:7,title:"B"} give
                                    // "3;7;" and "A;B;".
                                    mapPrincipal.put("categorias_codigo",  mapPrincipal.get("categorias_codigo") + valorJSON(jsonObjCategoria, "id") + ";");
                                    mapPrincipal.put("categorias_nome",  mapPrincipal.get("categorias_nome") + valorJSON(jsonObjCategoria, "title") + ";");
                                }   
                            }                            
                        }
                                                                          
                        listaNoticias.add(mapPrincipal);
                    }
                }
           }           
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) { }
        }
        return listaNoticias; 
    }
    
    /**
     * Returns the field as text, or "" when the key is absent or getString throws.
     */
    private String valorJSON(JSONObject obj, String sChave) {
        try
        {
            if (obj.has(sChave)) {
                return obj.getString(sChave);
            } else {
                return "";
            }
        } catch(Exception e) {
            return "";
        }
    }
    
}
