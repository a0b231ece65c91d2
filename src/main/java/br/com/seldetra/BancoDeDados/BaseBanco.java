/*
 * Wraps one SQLiteDatabase handle on the app-private file "dbDados.db". abrirBanco opens the file,
 * and the other methods run SQL on that handle, so abrirBanco must be called before executarSQL,
 * getBancoDados or adicionarNovaColuna. adicionarNovaColuna checks the table's columns through
 * existeColunaNaTabela before issuing ALTER TABLE, so it can run on every start without adding a
 * column twice. fechaBanco closes the handle but keeps the reference; a later abrirBanco sees it
 * closed and opens a new one.
 */
package br.com.seldetra.BancoDeDados;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseBanco {
    
    private SQLiteDatabase bancoDados;
    private String sBanco = "dbDados.db";

    /**
     * Runs a statement that returns no rows. Any exception is caught and dropped, so callers such
     * as the table constructors carry on even if the statement fails.
     */
    public void executarSQL(String sComando) {
        try {
            bancoDados.execSQL(sComando);
        } catch (Exception e) {
        }
    }  
    
    public SQLiteDatabase getBancoDados() {
        return bancoDados;
    }
    
       
    /**
     * Opens the file only when there is no handle yet or the one held has been closed; an open
     * handle is reused as is.
     */
    public void abrirBanco(Context c) {        
         if (bancoDados != null) {
             if (!bancoDados.isOpen()) {
                 bancoDados = c.openOrCreateDatabase(sBanco, Context.MODE_PRIVATE, null);
             }
         } else {
             bancoDados = c.openOrCreateDatabase(sBanco, Context.MODE_PRIVATE, null);
         }
    }
    
        
    /**
     * The null check lets this be called before abrirBanco. Errors from close are ignored.
     */
    public void fechaBanco() {
        if (bancoDados == null) {
                return;
        }
        try {
            bancoDados.close();
        } catch (Exception e)
        {
            
        }
    }
    
    public void adicionarNovaColuna(String NomeTabela, String NomeColuna, String TipoDado, String ValorPadrao) {

        Boolean existeColuna = existeColunaNaTabela(bancoDados, NomeTabela, NomeColuna);

        if (existeColuna == false) {
            String sdefault = "";
            // ValorPadrao must not be null, because isEmpty would throw; an empty string means no
            // DEFAULT clause. Example: ("TbCategoria","cor","TEXT","''") builds "ALTER TABLE
            // TbCategoria ADD COLUMN cor TEXT DEFAULT ''".
            if (ValorPadrao.isEmpty() == false) {
                sdefault = " DEFAULT " + ValorPadrao;
            }
            bancoDados.execSQL("ALTER TABLE " + NomeTabela + " ADD COLUMN " + NomeColuna + " " + TipoDado + "" + sdefault);
        }
    }
    
    private boolean existeColunaNaTabela(SQLiteDatabase db, String tableName, String columnToCheck) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the column names, which is all
            // getColumnIndex needs. A missing table throws, and that is reported as false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(columnToCheck) != -1) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception cx) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

}
