/*
 * Gathers helpers shared by the screens: a one-button alert dialog, a URL reader that pulls one
 * key out of JSON arrays, accent stripping, WebView setup with a progress spinner, and a family of
 * carregar methods. Each carregar method creates a Buscar task, passes it a URL, a radio code or a
 * name, and takes its list through get(). They all follow one pattern: any exception while
 * creating, starting or reading the task is printed, and the method returns null instead of a
 * list, so callers must check for null. The news loader also picks the feed address from
 * TipoNoticias and may append a load-more entry to the result.
 */
package br.com.seldetra.nacionalnewscascavel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import br.com.seldetra.buscarDadosWeb.BuscarCategoriaWeb;
import br.com.seldetra.buscarDadosWeb.BuscarFacebook;
import br.com.seldetra.buscarDadosWeb.BuscarMenuExtra;
import br.com.seldetra.buscarDadosWeb.BuscarNoArWeb;
import br.com.seldetra.buscarDadosWeb.BuscarNoticiasWeb;
import br.com.seldetra.buscarDadosWeb.BuscarPodcastsWeb;
import br.com.seldetra.buscarDadosWeb.BuscarProgramacaoWeb;
import br.com.seldetra.buscarDadosWeb.BuscarPromocoesWeb;
import br.com.seldetra.buscarDadosWeb.BuscarPublicidadeWeb;
import br.com.seldetra.buscarDadosWeb.BuscarRadiosWeb;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so any instance behaves like any other and callers simply create one with new
 * where needed.
 */
public class Funcoes {

    /**
     * The single OK button has no listener, so pressing it only closes the dialog.
     */
    public void ShowMensagem(Context context, String sTitulo, String sMensagem){
        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
        alerta.setTitle(sTitulo);
        alerta.setMessage(sMensagem);
        alerta.setNeutralButton("OK", null);
        alerta.show();
    }

    /**
     * Reads the response line by line, parses each line as its own JSON array and collects the
     * string under Chave from every object in it. For example, the line
     * [{"nome":"A"},{"nome":"B"}] with Chave nome adds A and B. Any failure stops the reading and
     * returns the values gathered so far: a line that is not an array, an element that is not an
     * object, or a missing key. If nothing was read the list is empty, not null.
     */
    public ArrayList<String> carregarJSON(String sURL, String Chave) {
        ArrayList<String> arrayValores = new ArrayList<String>();
        BufferedReader bufferedReader = null;
        try {
            URL url;
            URLConnection urlConnection;
            String linha;
            JSONArray aryJSON;

            url = new URL(sURL);
            urlConnection = url.openConnection();
            urlConnection.setDoInput(true);
            bufferedReader = new BufferedReader(new InputStreamReader(
                    urlConnection.getInputStream()));

            //carregando conteúdo do json
            while ((linha = bufferedReader.readLine()) != null) {
                aryJSON = new JSONArray(linha);
                for (int i = 0; i < aryJSON.length(); i++) {
                    JSONObject jsonObj = (JSONObject) aryJSON.get(i);
                    String strValor = jsonObj.getString(Chave);
                    arrayValores.add(strValor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing runs whatever the outcome, and an error while closing is swallowed so it
                // cannot replace the list being returned.
                if (bufferedReader != null) bufferedReader.close();
            } catch (Exception e) { }
        }

        return arrayValores;
    }

    /**
     * Unlike the other loaders, the address is fixed here rather than taken from a parameter.
     */
    public ArrayList<HashMap<String, String>> carregarCategorias(){
        ArrayList<HashMap<String, String>> lista = null;

        try{
            BuscarCategoriaWeb bc = new BuscarCategoriaWeb();
            bc.execute("http://mobile.radioapp.example/Get/Genero.aspx?origem=A");

            lista = bc.get();

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * The task receives the bare radio code, not a URL.
     */
    public ArrayList<HashMap<String, String>> carregarPromocoes(String sCodigoRadio){
        ArrayList<HashMap<String, String>> lista = null;

        try{
            BuscarPromocoesWeb bc = new BuscarPromocoesWeb();
            bc.execute(sCodigoRadio);

            lista = bc.get();

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * Same shape as carregarPromocoes but with the podcasts task; the radio code is forwarded
     * unchanged.
     */
    public ArrayList<HashMap<String, String>> carregarPodcasts(String sCodigoRadio){
        ArrayList<HashMap<String, String>> lista = null;

        try{
            BuscarPodcastsWeb bc = new BuscarPodcastsWeb();
            bc.execute(sCodigoRadio);

            lista = bc.get();

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * Expects a complete address from the caller and forwards it unchanged to the schedule task.
     */
    public ArrayList<HashMap<String, String>> carregarProgramacao(String sURL){
        ArrayList<HashMap<String, String>> lista = null;

        try{
            BuscarProgramacaoWeb bp = new BuscarProgramacaoWeb();
            bp.execute(sURL);

            lista = bp.get();

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * The only loader whose maps hold Object values instead of String, so callers must cast each
     * entry they read.
     */
    public ArrayList<HashMap<String, Object>> carregarRadios(String sURL){
        ArrayList<HashMap<String, Object>> lista = null;

        try{
            BuscarRadiosWeb radio = new BuscarRadiosWeb();
            radio.execute(sURL);

            lista = radio.get();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * Forwards the radio code to the extra-menu task.
     */
    public ArrayList<HashMap<String, String>> carregarMenuExtra(String sCodigoRadio){
        ArrayList<HashMap<String, String>> lista = null;

        try{
            BuscarMenuExtra menuExtra = new BuscarMenuExtra();
            menuExtra.execute(sCodigoRadio);

            lista = menuExtra.get();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * Forwards the caller's address to the advertising task.
     */
    public ArrayList<HashMap<String, String>> carregarPublicidade(String sURL){
        ArrayList<HashMap<String, String>> lista = null;

        try{
            BuscarPublicidadeWeb publicidade = new BuscarPublicidadeWeb();
            publicidade.execute(sURL);

            lista = publicidade.get();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * Forwards the radio code to the on-air task.
     */
    public ArrayList<HashMap<String, String>> carregarNoAr(String sCodigoRadio){
        ArrayList<HashMap<String, String>> lista = null;

        try{
            BuscarNoArWeb no = new BuscarNoArWeb();
            no.execute(sCodigoRadio);

            lista = no.get();

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * Shares BuscarProgramacaoWeb with carregarProgramacao; a radio code of 12 yields an address
     * ending in cod=12.
     */
    public ArrayList<HashMap<String, String>> carregarProgramacaoAtual(String sCodigoRadio){
        ArrayList<HashMap<String, String>> lista = null;

        try{
            BuscarProgramacaoWeb bp = new BuscarProgramacaoWeb();
            // Unlike carregarProgramacao, this takes the bare radio code and builds the URL with
            // dia=-1 itself.
            String url = "http://mobile.radioapp.example/Get/Programacao.aspx?origem=A&dia=-1&cod="+sCodigoRadio;

            bp.execute(url);

            lista = bp.get();

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * Each replaceAll call rewrites one accented letter to its plain form, and the ordinal marks º
     * and ª are dropped, so Ação Nº 1 becomes Acao N 1. Letters outside the listed set, such as è
     * or ì, pass through unchanged. A null argument throws.
     */
    public String retirarAcento(String str){
        return (str.replaceAll("à", "a").replaceAll("â", "a").replaceAll("á", "a").replaceAll("ã", "a").replaceAll("Ã","A").replaceAll("Á","A").replaceAll("Â", "A").replaceAll("À","A")
                .replaceAll("é", "e").replaceAll("ê", "e").replaceAll("Ê","E").replaceAll("É","E")
                .replaceAll("í", "i").replaceAll("Í","I")
                .replaceAll("õ", "o").replaceAll("ô","o").replaceAll("ó","o").replaceAll("Õ","O").replaceAll("Ó","O").replaceAll("Ô","O")
                .replaceAll("ú", "u").replaceAll("ü","u").replaceAll("Ú","U").replaceAll("Ü","U")
                .replaceAll("ç", "c").replaceAll("Ç","C").replaceAll("º","").replaceAll("ª",""));
    }

    /**
     * Shows the spinner dialog first, then sets up the view and installs a chrome client that
     * writes each progress report into the dialog. Call it before loadUrl so the client is in
     * place when the first progress reports arrive.
     */
    public void configuraWebView(Context ctx, WebView web, final String sTitulo){
        final ProgressDialog ringProgressDialog = new ProgressDialog(ctx);
        ringProgressDialog.setTitle(sTitulo);
        ringProgressDialog.setMessage("Carregando: 0%");
        ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ringProgressDialog.setProgress(0);
        ringProgressDialog.setMax(100);
        ringProgressDialog.show();

        //configuração webview
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setSupportZoom(true);
        // JavaScript stays enabled for every page this view loads afterwards.
        web.getSettings().setJavaScriptEnabled(true);

        //barra de progresso
        web.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int progress){
                ringProgressDialog.setMessage("Carregando: "+ progress +"%");
                ringProgressDialog.setProgress(progress);
                // Only a report of exactly 100 dismisses the dialog; lower values just update the
                // text, e.g. 40 shows Carregando: 40%.
                if (progress == 100) {
                    ringProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The only loader that passes two arguments to its task: the radio name, then the URL prefix,
     * in that order.
     */
    public ArrayList<HashMap<String, String>> carregarCompartilharFacebook(String sNomeRadio, String sPrefixURL){
        ArrayList<HashMap<String, String>> lista = null;

        try{
            BuscarFacebook bf = new BuscarFacebook();
            bf.execute(sNomeRadio,sPrefixURL);

            lista = bf.get();

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * Selects which feed carregarNoticias requests: Ultimas maps to recent posts, and every other
     * constant maps to one author's posts.
     */
    public enum TipoNoticias {
        Ultimas,
        Cantini,
        Silvio,
        Lucianosteyer,
        Julianogazola,
        Arnaldo,
        Valongo
    }

    /**
     * Builds the feed address from Tipo with iNumeroNoticias as the count and runs the news task.
     * For Ultimas it then appends a pseudo-item titled Carregar mais notícias whose count field
     * holds the requested number plus 10; for example, 20 gives count 30.
     */
    public ArrayList<HashMap<String, String>> carregarNoticias(TipoNoticias Tipo, int iNumeroNoticias){
        ArrayList<HashMap<String, String>> lista = null;

        try{
            String sUrlDados = "";

            // Each of the seven constants has its own case; only the Cantini address omits the
            // json=1 parameter.
            switch (Tipo){
                case Ultimas:
                    sUrlDados = "https://www.portalnoticias.example/?json=get_recent_posts&count=" + iNumeroNoticias;
                    break;
                case Cantini:
                    sUrlDados = "https://www.portalnoticias.example/api/get_author_posts/?slug=colunista1&count=" + iNumeroNoticias;
                    break;
                case Silvio:
                    sUrlDados = "https://www.portalnoticias.example/api/get_author_posts/?slug=colunista2&json=1&count=" + iNumeroNoticias;
                    break;
                case Lucianosteyer:
                    sUrlDados = "https://www.portalnoticias.example/api/get_author_posts/?slug=colunista3&json=1&count=" + iNumeroNoticias;
                    break;
                case Julianogazola:
                    sUrlDados = "https://www.portalnoticias.example/api/get_author_posts/?slug=colunista4&json=1&count=" + iNumeroNoticias;
                    break;
                case Arnaldo:
                    sUrlDados = "https://www.portalnoticias.example/api/get_author_posts/?slug=colunista5&json=1&count=" + iNumeroNoticias;
                    break;
                case Valongo:
                    sUrlDados = "https://www.portalnoticias.example/api/get_author_posts/?slug=colunista6&json=1&count=" + iNumeroNoticias;
                    break;
            }

            BuscarNoticiasWeb noticiasWeb = new BuscarNoticiasWeb();

            noticiasWeb.execute(sUrlDados);

            lista = noticiasWeb.get();

            //adicionando botão de carregar mais
            if (Tipo == TipoNoticias.Ultimas){
                // Every key a news item carries is filled, empty where unused, so code reading
                // this entry finds the same keys as in real items.
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("url", "");
                item.put("titulo", "Carregar mais notícias");
                item.put("texto","");
                item.put("data", "");
                item.put("resumo", "");
                item.put("imagem", "");
                item.put("autor", "");
                item.put("categoria", "");

                int iCount = iNumeroNoticias + 10;
                item.put("count", String.valueOf(iCount));

                lista.add(item);
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }

        return lista;
    }

}
