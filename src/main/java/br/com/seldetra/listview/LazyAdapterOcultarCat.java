/*
 * Lists categories (maps with "codigo" and "nome") with a button that marks each one hidden or
 * shown in TbOcultarCategoria. For each row, getView looks the code up to choose the btnsim or
 * btnnao image and stores the same state as a Boolean tag on the image. The click handler reads
 * that tag, writes the change to the table, and flips both the tag and the image. This keeps the
 * screen and the table in step without querying again.
 */
package br.com.seldetra.listview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.seldetra.BancoDeDados.TbOcultarCategoria;
import br.com.seldetra.nacionalnewscascavel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapterOcultarCat extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<HashMap<String,String>> dadosLista;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
 
    public LazyAdapterOcultarCat(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        dadosLista = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }
 
    public int getCount() {
        return dadosLista.size();
    }
 
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(final int position, View vConvertView, ViewGroup parent) {
        View vi=vConvertView;
        if(vConvertView == null) {
            vi = inflater.inflate(R.layout.list_view_ocultarcat, null);
        }
        
        final TextView txtCodigo = (TextView)vi.findViewById(R.id.list_codigo);    
        final TextView txtNome = (TextView)vi.findViewById(R.id.list_nome);                
        final ImageView imagem = (ImageView)vi.findViewById(R.id.list_imgOcultar); 
        final Button btn = (Button)vi.findViewById(R.id.list_btnOcultar);  
        
        // A new table helper is created on every bind. Creating it opens the database and runs
        // CREATE TABLE IF NOT EXISTS each time a row is shown.
        final TbOcultarCategoria tbOcultarCategoria = new TbOcultarCategoria(vi.getContext());
        
        txtCodigo.setText(dadosLista.get(position).get("codigo").toString());
        txtNome.setText(dadosLista.get(position).get("nome").toString());
        
        // Any non-empty result from buscar counts as hidden. Because buscar drops its filter for
        // "", an empty code shows as hidden whenever any code is stored.
        Boolean isOcultado = !tbOcultarCategoria.buscar(txtCodigo.getText().toString()).isEmpty();
        
        if (isOcultado) {
            imagem.setImageResource(R.drawable.btnsim);
        } else {
            imagem.setImageResource(R.drawable.btnnao);
        }
        
        // The click handler reads its state from this tag. The tag is reset on every bind, so a
        // recycled row does not keep the previous position's state.
        imagem.setTag(isOcultado);
        
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               
                // The tag holds a Boolean; toString and parseBoolean turn it back into true or
                // false.
                if(Boolean.parseBoolean(imagem.getTag().toString()) == true) {
                    
                    // The code is read from the TextView at click time. It belongs to this row
                    // because the text and the listener are set together on each bind.
                    tbOcultarCategoria.excluir(txtCodigo.getText().toString());
                    
                    imagem.setTag(false);
                    imagem.setImageResource(R.drawable.btnnao);
                } else {
                    
                    tbOcultarCategoria.inserir(txtCodigo.getText().toString());
                    
                    imagem.setTag(true);
                    imagem.setImageResource(R.drawable.btnsim);
                }
            }
        });
        
        return vi;
    }
}
