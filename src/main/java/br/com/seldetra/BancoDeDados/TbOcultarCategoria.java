/*
 * Keeps the set of category codes marked as hidden, one code per row in TbOcultarCategoria. The
 * constructor opens the shared database and creates the table if needed. buscar returns a code
 * when it is stored and an empty string otherwise, so callers read a non-empty result as "hidden".
 * inserir and excluir add and remove codes.
 */
package br.com.seldetra.BancoDeDados;

import android.content.Context;
import android.database.Cursor;

public class TbOcultarCategoria {
    
    
    Cursor cCursor;
    
    BaseBanco baseBanco = new BaseBanco();
    public static String sTbOcultarCategoria = "TbOcultarCategoria";
    
    public TbOcultarCategoria(Context c) {
           baseBanco.abrirBanco(c);
           String strSql = "CREATE TABLE IF NOT EXISTS "+sTbOcultarCategoria+" (codigo INTEGER)";
           baseBanco.executarSQL(strSql);
    }
    
    /**
     * With an empty argument the filter is dropped, and any stored code makes the result
     * non-empty. A failing query also gives "", which reads as "not hidden".
     */
    public String buscar(String sCodCategoria) {
        String strWhere = "";
        String[] strArgs = null;
        
        if (!sCodCategoria.isEmpty()) {
            strWhere = "codigo = ?";
            strArgs = new String[] {sCodCategoria};
        }
        
        try {
            cCursor = baseBanco.getBancoDados().query(sTbOcultarCategoria, new String[] {"codigo"}, strWhere, strArgs, null, null, "codigo", null);
            String sCodigo = RetornaCodigo(cCursor);
            cCursor.close();
            return sCodigo;
        } catch (Exception e) {
            return "";
        }                
    }
    
    /**
     * The loop overwrites sCodigo on each row, so only the last code in codigo order is
     * returned.
     */
    private String RetornaCodigo(Cursor c ) {
        try {
            
            int indiceCodigo = c.getColumnIndex("codigo");
                        
            String sCodigo = "";
            if (c.getCount() > 0) 
            {
                
                c.moveToFirst();
                
                //for totalizador de registros
                for (int i = 0; i < c.getCount(); i++)
                {
                    
                    sCodigo = c.getString(indiceCodigo);
                   
                    c.moveToNext();
                }                
                return sCodigo;
            } else {
                return "";
            }
        } catch(Exception ex){
            return "";
        }
    }
    
    /**
     * The code is not checked for uniqueness, so inserting the same code twice leaves two rows.
     */
    public void inserir(String sCodigo) {
        try {
                   
            String strSql = "INSERT INTO "+sTbOcultarCategoria+" (codigo) VALUES (?)";
            baseBanco.getBancoDados().execSQL(strSql, new Object[] {sCodigo});

        } catch (Exception e) { }  
    }
    
    /**
     * Deletes every row with the code, so duplicates left by repeated inserir calls are all
     * removed.
     */
    public void excluir(String sCodigo) {
        try {
                   
            String strSql = "DELETE FROM "+sTbOcultarCategoria+" WHERE codigo = ?";
            baseBanco.getBancoDados().execSQL(strSql, new Object[] {sCodigo});

        } catch (Exception e) { }  
    }
}
