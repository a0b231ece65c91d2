/*
 * Binds a list of news maps to rows that show a header, the title and a thumbnail. getView reuses
 * the recycled row when one is passed in and otherwise inflates list_view_noticia, then fills it
 * from the map at that position. Image URLs are handed to an ImageLoader built from the
 * application context.
 */
package br.com.seldetra.listview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.seldetra.nacionalnewscascavel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<HashMap<String,String>> dadosLista;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
 
    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        dadosLista = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }
 
    public int getCount() {
        return dadosLista.size();
    }
 
    /**
     * Returns the position itself, not the map, so callers that need the data must index the list
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View vConvertView, ViewGroup parent) {
        View vi=vConvertView;
        if(vConvertView == null) {
            vi = inflater.inflate(R.layout.list_view_noticia, null);
        }
        
        TextView txtTitulo = (TextView)vi.findViewById(R.id.list_titulo);    
        // The header shows categoria when it is non-empty and autor otherwise. Every map needs
        // categoria, autor, titulo and imagem keys, or toString on a null value throws.
        if (dadosLista.get(position).get("categoria").toString().isEmpty() == true) {
            txtTitulo.setText(dadosLista.get(position).get("autor").toString());
        } else {
            txtTitulo.setText(dadosLista.get(position).get("categoria").toString());
        }
                
        TextView txtDescricao = (TextView)vi.findViewById(R.id.list_descricao);       
        txtDescricao.setText(dadosLista.get(position).get("titulo").toString());
        
        ImageView imgImagem = (ImageView)vi.findViewById(R.id.list_imagem);
        // The image is shown through imageLoader.DisplayImage, which receives the URL and the
        // target view.
        imageLoader.DisplayImage(dadosLista.get(position).get("imagem").toString(), imgImagem);
        
        return vi;
    }
}
