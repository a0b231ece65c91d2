/*
 * Stores categories as (codigo, nome) pairs in the TbCategoria table of the shared database file.
 * The constructor opens the database and creates the table if it is absent, so it must run before
 * any query. buscar reads rows ordered by nome and passes them through RetornaLista into a list of
 * maps keyed "codigo" and "nome". salvar uses that lookup as an upsert: it updates the name when
 * the code already exists and inserts otherwise.
 */
package br.com.seldetra.BancoDeDados;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public class TbCategoria {
    
    
    /**
     * Holds the last cursor opened by buscar; on success it is closed before buscar returns.
     */
    Cursor cCursor;
    
    BaseBanco baseBanco = new BaseBanco();
    public static String sTbCategoria = "TbCategoria";
    
    
    public TbCategoria(Context c) {
           baseBanco.abrirBanco(c);
           String strSql = "CREATE TABLE IF NOT EXISTS "+sTbCategoria+" (id INTEGER PRIMARY KEY AUTOINCREMENT,  codigo INTEGER, nome TEXT)";
           baseBanco.executarSQL(strSql);
    }
    
    /**
     * An empty sCodCategoria drops the WHERE clause and returns every category; a non-empty one
     * filters on codigo through a bound argument. Returns null when nothing matches or the query
     * fails, never an empty list.
     */
    public ArrayList<HashMap<String, String>> buscar(String sCodCategoria) {
        String strWhere = "";
        String[] strArgs = null;
        
        if (!sCodCategoria.isEmpty()) {
            strWhere = "codigo = ?";
            strArgs = new String[] {sCodCategoria};
        }
        
        try {
            cCursor = baseBanco.getBancoDados().query(sTbCategoria, new String[] {"codigo","nome"}, strWhere, strArgs, null, null, "nome", null);
            ArrayList<HashMap<String, String>> lista = RetornaLista(cCursor);
            cCursor.close();
            return lista;
        } catch (Exception e) {
            return null;
        }                
    }
    
    /**
     * Reads each row's two columns by index into a map of its own. Returns null for zero rows and
     * also when reading throws, so callers must treat null as "nothing found".
     */
    private ArrayList<HashMap<String, String>> RetornaLista(Cursor c ) {
        try {
            
            int indiceCodigo = c.getColumnIndex("codigo");
            int indiceNome = c.getColumnIndex("nome");
            
            ArrayList<HashMap<String, String>> categorias = new ArrayList<HashMap<String, String>>();
            if (c.getCount() > 0) 
            {
                
                c.moveToFirst();
                
                //for totalizador de registros
                for (int i = 0; i < c.getCount(); i++)
                {
                    HashMap<String, String> mapPrincipal = new HashMap<String, String>();
                    
                    mapPrincipal.put("codigo", c.getString(indiceCodigo));                
                    mapPrincipal.put("nome", c.getString(indiceNome));
                   
                    categorias.add(mapPrincipal);
                    
                    // Advancing once per pass keeps the cursor in step with i over exactly
                    // getCount() rows.
                    c.moveToNext();
                }                
                return categorias;
            } else {
                return null;
            }
        } catch(Exception ex){
            return null;
        }
    }
    
    /**
     * Because buscar treats "" as no filter, an empty code matches any existing row and leads to
     * alterar. Example: salvar("5","Esportes") with no row for 5 inserts a row; calling
     * salvar("5","Política") afterwards finds it and updates its nome.
     */
    public void salvar(String sCodigoCategoria, String sNomeCategoria) {
        
        ArrayList<HashMap<String, String>> itens = buscar(sCodigoCategoria);
        
        if (itens != null)
            alterar(sCodigoCategoria, sNomeCategoria);
        else
            inserir(sCodigoCategoria, sNomeCategoria);
    }
    
    private void inserir(String sCodigoCategoria, String sNomeCategoria) {
        try {
                   
            String strSql = "INSERT INTO "+sTbCategoria+" (codigo, nome) VALUES (?, ?)";
            baseBanco.getBancoDados().execSQL(strSql, new Object[] {sCodigoCategoria, sNomeCategoria});

        } catch (Exception e) { }  
    }
    
    /**
     * Only nome changes, and every row with that codigo receives the new name.
     */
    private void alterar(String sCodigoCategoria, String sNomeCategoria) {
        try {
            
            String strSql = "UPDATE "+sTbCategoria+" SET nome = ? WHERE codigo = ?";
            baseBanco.getBancoDados().execSQL(strSql, new Object[] {sNomeCategoria, sCodigoCategoria});
                  
        } catch (Exception e) { }   
    }
}
