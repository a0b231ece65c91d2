/*
 * Holds the station's settings as public fields. They start from a fixed station code and empty
 * defaults, then the constructor fills them from the first record that Funcoes.carregarRadios
 * returns for a URL built from that code and the device's Android version. The load runs on every
 * construction, so ContatoActivity and FacebookActivity each get their own freshly loaded copy. A
 * field whose key is absent keeps its default, and an empty result keeps all defaults.
 */
package br.com.seldetra.nacionalnewscascavel;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;

public class Configuracoes {

    /**
     * Sent as the cod parameter of the request URL, so it chooses which station's record comes
     * back.
     */
    public String CodigoEmissora = "154";    //ID DA EMISSORA
    /**
     * The constructor never assigns this field, so it always keeps this initial value.
     */
    public String TwitterEmissora = "@";   //TWITTER EMISSORA
    public String NomeEmissora = "";   //NOME DA EMISSORA
    public String UrlEmissora = "";   //LINK DO SITE DA EMISSORA
    public String UrlMobileEmissora = "";     //LINK DO SITE MOBILE
    public String FoneEmissora = "";     //FONE DA EMISSORA
    public String StreamingEmissora = "";    //STREAMING
    public String EmailContatoEmissora = "";     //EMAIL DE CONTATO
    public String EmailPromocaoEmissora = ""; //EMAIL DE PROMOÇÃO
    public String EmailRecadoEmissora = "";   //EMAIL DE RECADO
    public String EmailPedidoMusEmissora = "";  //EMAIL PEDIDO DE MUSICA
    public String LinkAppStore = "";  //LINK DO APP NA LOJA
    public String PontoPodcast = "";  //PONTO DE PODCAST
    public String LinkTocandoAgora = "";  //LINK DO SITE QUE EXIBE QUAL MUSICA ESTÁ TOCANDO
    public String CidadeEstado = "";  //CIDADE E ESTADO DA EMISSORA
    public String Publicidade = "";  //LINK PARA PUBLICIDADE DA EMISSORA
    public String EnviarPedServidor = "";  //INDICA SE DEVE OU NÃO ENVIAR PEDIDOS PARA O SERVIDOR
    public String LinkFacebook = "";  //LINK FACEBOOK
    public String LinkTwitter = "";  //LINK TWITTER
    public String LinkYoutube = "";  //LINK YOUTUBE
    public String LinkFoursquare = "";  //LINK FOURSQUARE
    public String LinkGooglePlus = "";  //LINK GOOGLE+
    public String LinkInstagram = "";  //LINK INSTAGRAM

    public Configuracoes() {
        // For example, on a device reporting release 4.4 and API 19, the query ends with
        // versao=4.4&api=19&cod=154.
        String urlRadio = "http://painel.station-panel.example/Get/Radio.aspx?origem=A&versao=" + Build.VERSION.RELEASE + "&api=" + Build.VERSION.SDK_INT + "&cod="+ CodigoEmissora;

        Funcoes funcoes = new Funcoes();
        ArrayList<HashMap<String, Object>> items = funcoes.carregarRadios(urlRadio);
        // Only the first record is read; any further records are ignored.
        if (!items.isEmpty()) {
            if (items.get(0).get("nome") != null) {
                this.NomeEmissora = items.get(0).get("nome").toString();
            }

            if (items.get(0).get("site") != null) {
                this.UrlEmissora = items.get(0).get("site").toString();
            }

            if (items.get(0).get("siteMobile") != null) {
                this.UrlMobileEmissora = items.get(0).get("siteMobile").toString();
            }

            if (items.get(0).get("fone") != null) {
                this.FoneEmissora = items.get(0).get("fone").toString();
            }

            if (items.get(0).get("streaming") != null) {
                this.StreamingEmissora = items.get(0).get("streaming").toString();
            }

            if (items.get(0).get("emailPromocao") != null) {
                this.EmailPromocaoEmissora = items.get(0).get("emailPromocao").toString();
            }

            if (items.get(0).get("emailRecado") != null) {
                this.EmailRecadoEmissora = items.get(0).get("emailRecado").toString();
            }

            if (items.get(0).get("emailContato") != null) {
                this.EmailContatoEmissora = items.get(0).get("emailContato").toString();
            }

            if (items.get(0).get("emailPedidoMusica") != null) {
                this.EmailPedidoMusEmissora = items.get(0).get("emailPedidoMusica").toString();
            }

            if (items.get(0).get("linkNoAr") != null) {
                this.LinkTocandoAgora = items.get(0).get("linkNoAr").toString();
            }

            if (items.get(0).get("cidade") != null) {
                this.CidadeEstado = items.get(0).get("cidade").toString();
            }

            // The separator is added only when a city was already set. So cidade "A" with estado
            // "B" gives "A - B", while estado alone gives just "B".
            if (items.get(0).get("estado") != null) {
                if (!CidadeEstado.equals("")){
                    this.CidadeEstado +=  " - ";
                }

                this.CidadeEstado += items.get(0).get("estado").toString();
            }

            if (items.get(0).get("ponto_podcast") != null) {
                this.PontoPodcast = items.get(0).get("ponto_podcast").toString();
            }

            if (items.get(0).get("link_store") != null) {
                this.LinkAppStore = items.get(0).get("link_store").toString();
            }

            if (items.get(0).get("publicidade") != null) {
                this.Publicidade = items.get(0).get("publicidade").toString();
            }

            if (items.get(0).get("enviar_ped_servidor") != null) {
                this.EnviarPedServidor = items.get(0).get("enviar_ped_servidor").toString();
            }

            if (items.get(0).get("redessociais") != null) {
                // The value is cast without a check, so it must be a list of maps. Each entry
                // needs a non-null "nome", and any entry whose name matches needs a non-null
                // "link".
                ArrayList<HashMap<String, Object>> redesSociais = (ArrayList<HashMap<String, Object>>) items.get(0).get("redessociais");
                for (int i = 0; i < redesSociais.size(); i++) {
                    // Names are lowercased before comparing, so "Facebook" and "FACEBOOK" both
                    // match. If two entries share a name, the later one overwrites the earlier.
                    if (redesSociais.get(i).get("nome").toString().toLowerCase().equals("facebook")){
                        this.LinkFacebook = redesSociais.get(i).get("link").toString();
                    }

                    if (redesSociais.get(i).get("nome").toString().toLowerCase().equals("twitter")){
                        this.LinkTwitter = redesSociais.get(i).get("link").toString();
                    }

                    if (redesSociais.get(i).get("nome").toString().toLowerCase().equals("youtube")){
                        this.LinkYoutube = redesSociais.get(i).get("link").toString();
                    }

                    if (redesSociais.get(i).get("nome").toString().toLowerCase().equals("foursquare")){
                        this.LinkFoursquare = redesSociais.get(i).get("link").toString();
                    }

                    // The comparison keeps the plus sign, so the name must be "google+" in any
                    // letter case.
                    if (redesSociais.get(i).get("nome").toString().toLowerCase().equals("google+")){
                        this.LinkGooglePlus = redesSociais.get(i).get("link").toString();
                    }

                    if (redesSociais.get(i).get("nome").toString().toLowerCase().equals("instagram")){
                        this.LinkInstagram = redesSociais.get(i).get("link").toString();
                    }
                }
            }
        }
    }

}
