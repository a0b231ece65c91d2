/*
 * Lists the categories returned by TbCategoria.buscar through a LazyAdapterOcultarCat and offers a
 * back button that acts like the system back key. The list is read from TbCategoria only in
 * onCreate, so this screen does not reload it on its own afterwards.
 */
package br.com.seldetra.nacionalnewscascavel;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import br.com.seldetra.BancoDeDados.TbCategoria;
import br.com.seldetra.listview.LazyAdapterOcultarCat;

import java.util.ArrayList;
import java.util.HashMap;

public class OcultarNoticiasActivity extends ListActivity {

    TbCategoria tbCategoria;
    ArrayList<HashMap<String, String>> listaCategorias;
    Button btnVoltar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ocultar_noticias_activity);

        tbCategoria = new TbCategoria(this);

        //referencia componente
        btnVoltar = (Button) this.findViewById(R.id.btnVoltar);

        //Lista de categorias
        listaCategorias = tbCategoria.buscar("");
        ListAdapter adapter = new LazyAdapterOcultarCat(this,listaCategorias);
        setListAdapter(adapter);

        //Acao botão voltar
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
