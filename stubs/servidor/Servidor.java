/*
 * Stand-in for the outside hosts that the app names, which can't be had here: the station panel
 * (painel.station-panel.example), the app servers (mobile.emissora-app.example,
 * mobile.radioapp.example), the news portal (www.portalnoticias.example), Facebook's share page
 * (www.facebook.com) and the station's stream (streaming.emissora-app.example). One server on
 * 127.0.0.1 that the JVM uses as its HTTP and HTTPS proxy; https arrives through CONNECT and is
 * answered over TLS with the certificate of the keystore that javax.net.ssl.trustStore names.
 * Every answer is worked out from the request and the data kept in stubs/dados.
 */
package servidor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class Servidor implements Runnable {

    private static final String DADOS = "stubs/dados/";
    /** The stream sends this many bytes at once, as radio servers do, then one second's worth a second. */
    private static final int BYTES_POR_SEGUNDO = 8000;
    private static final int CABECALHO_WAV = 44;

    private final ServerSocket servidor;
    private final SSLSocketFactory tls;
    private final JSONArray radios;
    private final JSONArray programacao;
    private final JSONArray publicidade;
    private final JSONArray generos;
    private final JSONArray noticias;
    private final Map<String, Integer> visitas = new ConcurrentHashMap<String, Integer>();
    /** Every address asked for, in order. */
    public final List<String> pedidos = new CopyOnWriteArrayList<String>();

    /** Starts the server and points the JVM's http and https proxy settings at it. */
    public static Servidor iniciar() throws Exception {
        Servidor s = new Servidor();
        Thread t = new Thread(s, "servidor stubs");
        t.setDaemon(true);
        t.start();
        for (String protocolo : new String[] {"http", "https"}) {
            System.setProperty(protocolo + ".proxyHost", "127.0.0.1");
            System.setProperty(protocolo + ".proxyPort", String.valueOf(s.servidor.getLocalPort()));
        }
        return s;
    }

    private Servidor() throws Exception {
        char[] senha = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore chaves = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            chaves.load(in, senha);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(chaves, senha);
        SSLContext contexto = SSLContext.getInstance("TLS");
        contexto.init(kmf.getKeyManagers(), null, null);
        tls = contexto.getSocketFactory();

        radios = ler("radios.json");
        programacao = ler("programacao.json");
        publicidade = ler("publicidade.json");
        generos = ler("generos.json");
        noticias = ler("noticias.json");
        servidor = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    private static JSONArray ler(String arquivo) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(new File(DADOS + arquivo).toPath()), StandardCharsets.UTF_8));
    }

    /** The stored station with that code, or null. */
    public JSONObject radio(String codigo) {
        for (int i = 0; i < radios.length(); i++) {
            if (radios.optJSONObject(i).optString("codigo").equals(codigo)) {
                return radios.optJSONObject(i);
            }
        }
        return null;
    }

    /** Visits counted for the station with that code. */
    public int visitas(String codigo) {
        Integer n = visitas.get(codigo);
        return n == null ? 0 : n;
    }

    public void run() {
        while (true) {
            try {
                final Socket cliente = servidor.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        atender(cliente);
                    }
                });
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void atender(Socket cliente) {
        try {
            InputStream in = cliente.getInputStream();
            OutputStream out = cliente.getOutputStream();
            String[] pedido = lerPedido(in);
            String url = pedido[1];
            if (pedido[0].equals("CONNECT")) {
                // Only the host name is kept from the CONNECT target and the port after the colon
                // is ignored; where an HTTP proxy would open a tunnel to that host and port, this
                // server ends TLS itself and answers the inner request from stubs/dados.
                String host = url.split(":")[0];
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.createSocket(cliente, host, 443, true);
                ssl.setUseClientMode(false);
                // Only the first request sent through the tunnel is read and answered before the
                // socket is closed, whereas a proxy tunnel carries every byte in both directions
                // until either side closes it.
                url = "https://" + host + lerPedido(ssl.getInputStream())[1];
                out = ssl.getOutputStream();
            }
            pedidos.add(url);
            responder(new URI(url), out);
            out.flush();
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                cliente.close();
            } catch (IOException e) {
            }
        }
    }

    /** Reads the request line and the headers; gives the method and the address. */
    private static String[] lerPedido(InputStream in) throws IOException {
        String linha = lerLinha(in);
        while (!lerLinha(in).isEmpty()) {
        }
        return linha.split(" ");
    }

    private static String lerLinha(InputStream in) throws IOException {
        ByteArrayOutputStream linha = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                linha.write(b);
            }
        }
        if (b == -1 && linha.size() == 0) {
            throw new IOException("conexão fechada");
        }
        return linha.toString("ISO-8859-1");
    }

    private static Map<String, String> parametros(URI uri) throws Exception {
        Map<String, String> parametros = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String par : uri.getRawQuery().split("&")) {
                String[] chaveValor = par.split("=", 2);
                parametros.put(chaveValor[0], chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], "UTF-8") : "");
            }
        }
        return parametros;
    }

    private void responder(URI uri, OutputStream out) throws Exception {
        Map<String, String> p = parametros(uri);
        String cod = p.get("cod");
        String endereco = uri.getHost() + uri.getPath();
        JSONObject transmissao = radioDoStreaming(uri.toString());

        if (endereco.equals("painel.station-panel.example/Get/Radio.aspx")) {
            JSONObject radio = radio(cod);
            json(out, (radio == null ? new JSONArray() : new JSONArray().put(radio)).toString());
        } else if (endereco.equals("mobile.emissora-app.example/Set/Audiencia.aspx")) {
            visitas.merge(cod, 1, Integer::sum);
            json(out, new JSONArray().put(new JSONObject().put("cod", cod).put("visitas", visitas(cod))).toString());
        } else if (endereco.equals("mobile.emissora-app.example/Get/Publicidade.aspx")) {
            JSONArray resposta = new JSONArray();
            for (int i = 0; i < publicidade.length(); i++) {
                JSONObject anuncio = publicidade.getJSONObject(i);
                if (anuncio.getString("cod").equals(cod)) {
                    resposta.put(new JSONObject().put("codigo", anuncio.get("codigo")).put("imagem", anuncio.get("imagem")).put("link", anuncio.get("link")));
                }
            }
            json(out, resposta.toString());
        } else if (endereco.startsWith("mobile.emissora-app.example/Publicidade/")
                || endereco.startsWith("www.portalnoticias.example/wp-content/uploads/")) {
            File imagem = new File(DADOS + new File(uri.getPath()).getName());
            if (imagem.isFile()) {
                enviar(out, 200, "image/png", Files.readAllBytes(imagem.toPath()));
            } else {
                enviar(out, 404, "text/plain", "não encontrado".getBytes(StandardCharsets.UTF_8));
            }
        } else if (endereco.equals("mobile.emissora-app.example/Get/Programacao.aspx")
                || endereco.equals("mobile.radioapp.example/Get/Programacao.aspx")) {
            json(out, programas(cod, p.get("dia")).toString());
        } else if (endereco.equals("mobile.radioapp.example/Get/Genero.aspx")) {
            json(out, generos.toString());
        } else if (endereco.equals("www.portalnoticias.example/") && "get_recent_posts".equals(p.get("json"))) {
            json(out, posts(null, p.get("count")));
        } else if (endereco.equals("www.portalnoticias.example/api/get_author_posts/")) {
            json(out, posts(p.get("slug"), p.get("count")));
        } else if (endereco.equals("www.facebook.com/sharer/sharer.php")) {
            if (p.get("u") == null || p.get("u").isEmpty()) {
                enviar(out, 400, "text/html", "<html><body>Falta o endereço.</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                enviar(out, 200, "text/html; charset=utf-8", ("<html><body>Compartilhar " + p.get("u") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        } else if (transmissao != null) {
            transmitir(out, transmissao.getString("nome"));
        } else {
            enviar(out, 404, "text/plain", "não encontrado".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject radioDoStreaming(String url) {
        for (int i = 0; i < radios.length(); i++) {
            if (radios.optJSONObject(i).optString("streaming").equals(url)) {
                return radios.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A programme's "dias" holds the digits of its days. Day 0 (Sunday) to 6 gives that day's programmes; any other value the one on air now.
     */
    private JSONArray programas(String cod, String dia) throws Exception {
        Calendar agora = Calendar.getInstance();
        int diaPedido;
        try {
            diaPedido = Integer.parseInt(dia);
        } catch (Exception e) {
            diaPedido = -1;
        }
        boolean noAr = diaPedido < 0 || diaPedido > 6;
        if (noAr) {
            diaPedido = agora.get(Calendar.DAY_OF_WEEK) - 1;
        }
        String hora = new SimpleDateFormat("HH:mm").format(agora.getTime());

        JSONArray resposta = new JSONArray();
        for (int i = 0; i < programacao.length(); i++) {
            JSONObject programa = programacao.getJSONObject(i);
            boolean doDia = programa.getString("cod").equals(cod) && programa.getString("dias").contains(String.valueOf(diaPedido));
            boolean noHorario = programa.getString("inicio").compareTo(hora) <= 0 && hora.compareTo(programa.getString("fim")) < 0;
            if (doDia && (!noAr || noHorario)) {
                resposta.put(new JSONObject().put("nome", programa.get("nome")).put("inicio", programa.get("inicio"))
                        .put("fim", programa.get("fim")).put("dia", String.valueOf(diaPedido)));
            }
        }
        return resposta;
    }

    /** The newest count posts, of the author with that slug when one is given, on one line. */
    private String posts(String slug, String count) throws Exception {
        List<JSONObject> lista = new ArrayList<JSONObject>();
        for (int i = 0; i < noticias.length(); i++) {
            JSONObject post = noticias.getJSONObject(i);
            if (slug == null || post.getJSONObject("author").getString("slug").equals(slug)) {
                lista.add(post);
            }
        }
        Collections.sort(lista, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("date").compareTo(a.optString("date"));
            }
        });
        int n = Math.min(lista.size(), count == null ? 10 : Integer.parseInt(count));
        return new JSONObject().put("status", "ok").put("count", n).put("posts", new JSONArray(lista.subList(0, n))).toString();
    }

    /** An endless stream of the stored audio, until the client goes away. */
    private void transmitir(OutputStream out, String nomeRadio) throws Exception {
        byte[] audio = Files.readAllBytes(new File(DADOS + "aovivo.wav").toPath());
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nicy-name: " + nomeRadio
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(audio);
        while (true) {
            for (int i = CABECALHO_WAV; i < audio.length; i += BYTES_POR_SEGUNDO) {
                out.write(audio, i, Math.min(BYTES_POR_SEGUNDO, audio.length - i));
                out.flush();
                Thread.sleep(1000);
            }
        }
    }

    private static void json(OutputStream out, String json) throws IOException {
        enviar(out, 200, "application/json; charset=utf-8", (json + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void enviar(OutputStream out, int codigo, String tipo, byte[] corpo) throws IOException {
        String cabecalho = "HTTP/1.1 " + codigo + (codigo == 200 ? " OK" : codigo == 400 ? " Bad Request" : " Not Found")
                + "\r\nContent-Type: " + tipo + "\r\nContent-Length: " + corpo.length + "\r\nConnection: close\r\n\r\n";
        out.write(cabecalho.getBytes(StandardCharsets.ISO_8859_1));
        out.write(corpo);
    }
}
