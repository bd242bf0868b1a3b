/*
 * Stand-in for the app's own server, which can't be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) answering Webservices and API from a data folder (sample: stubs/data).
 * Every answer is computed from the request and that folder:
 *   applications/{id}/status.json         the app's status; its date is configuration.json's last change
 *   applications/{id}/configuration.json  the app's configuration
 *   applications/{id}/titres.json         per stream ("flux") the title now playing, and per known
 *                                         title ("titres") its cover (a name in images/) and buy link
 *   applications/{id}/livefeed.json       the live feed; poll votes are counted into it
 *   applications/{id}/dedicaces.txt       dedications received, one JSON line each (made on the first one)
 *   applications/{id}/devices.txt         device tokens received, one a line (made on the first one)
 *   images/                               images, served as application/octet-stream
 *   files/                                other files (RSS, HTML, audio)
 * In served JSON, XML and HTML the token ${server} becomes this server's address as the client
 * named it. The tests and the start command start it (TestServer); it writes into the data
 * folder it is given.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class RadioServer {

    private final HttpServer server;
    private final File data;

    private RadioServer(HttpServer server, File data) {
        this.server = server;
        this.data = data;
    }

    public static RadioServer start(int port, File dataDir) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(port), 0);
        final RadioServer radioServer = new RadioServer(httpServer, dataDir);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    radioServer.answer(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    radioServer.send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        httpServer.start();
        return radioServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        boolean post = exchange.getRequestMethod().equals("POST");
        String server = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";

        if (path.length == 2 && !post && !path[1].contains("..") && (path[0].equals("images") || path[0].equals("files"))) {
            File file = new File(new File(data, path[0]), path[1]);
            if (!file.isFile()) {
                notFound(exchange);
            } else if (path[0].equals("images")) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                sendFile(exchange, file, server);
            }
            return;
        }
        if (path.length < 3 || !path[0].equals("applications") || path[1].contains("..")) {
            notFound(exchange);
            return;
        }
        File app = new File(new File(data, "applications"), path[1]);
        File configuration = new File(app, "configuration.json");
        if (!configuration.isFile()) {
            notFound(exchange);
            return;
        }
        Map<String, String> params = params(exchange, post);
        String resource = path[2];

        if (path.length == 3 && !post && resource.equals("status")) {
            Map<String, Object> status = readJson(new File(app, "status.json"));
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("status", (String) status.get("status"));
            answer.put("dateDerniereMaj", date(configuration.lastModified()));
            sendJson(exchange, answer, server);
        } else if (path.length == 3 && !post && resource.equals("configuration")) {
            sendFile(exchange, configuration, server);
        } else if (path.length == 3 && !post && resource.equals("titrage")) {
            Map<String, Object> titres = readJson(new File(app, "titres.json"));
            String fluxId = params.get("flux_id");
            Object titre = null;
            if (fluxId != null && fluxId.matches("[0-9]+(\\.0+)?")) {
                titre = ((Map<?, ?>) titres.get("flux")).get(String.valueOf((int) Double.parseDouble(fluxId)));
            }
            if (titre == null) {
                notFound(exchange);
            } else {
                sendJson(exchange, Collections.singletonMap("titre", titre), server);
            }
        } else if (path.length == 3 && !post && (resource.equals("pochette") || resource.equals("achat"))) {
            Map<String, Object> titres = readJson(new File(app, "titres.json"));
            String artiste = params.containsKey("artiste") ? params.get("artiste") : "";
            String titre = params.containsKey("titre") ? params.get("titre") : "";
            Map<?, ?> connu = (Map<?, ?>) ((Map<?, ?>) titres.get("titres")).get(artiste.isEmpty() ? titre : artiste + " - " + titre);
            Object valeur = connu == null ? null : connu.get(resource);
            if (valeur == null) {
                notFound(exchange);
            } else if (resource.equals("pochette")) {
                sendJson(exchange, Collections.singletonMap("url", "${server}images/" + valeur), server);
            } else {
                sendJson(exchange, Collections.singletonMap("url", valeur), server);
            }
        } else if (path.length == 3 && !post && resource.equals("livefeed")) {
            sendFile(exchange, new File(app, "livefeed.json"), server);
        } else if (path.length == 5 && post && resource.equals("livefeed") && path[4].equals("vote")) {
            File fichier = new File(app, "livefeed.json");
            List<Map<String, Object>> items = new Gson().fromJson(read(fichier), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            String reponse = params.get("reponse");
            for (Map<String, Object> item : items) {
                if (path[3].equals(item.get("idlivefeeds")) && "1".equals(item.get("sondageactif")) && reponse != null && reponse.matches("[1-5]")
                        && item.get("reponse" + reponse) != null && !item.get("reponse" + reponse).equals("")) {
                    Object resultat = item.get("resultat" + reponse);
                    int votes = resultat == null || resultat.equals("") ? 0 : Integer.parseInt((String) resultat);
                    item.put("resultat" + reponse, String.valueOf(votes + 1));
                    Files.write(fichier.toPath(), new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                            .toJson(items).getBytes(StandardCharsets.UTF_8));
                    sendJson(exchange, item, server);
                    return;
                }
            }
            notFound(exchange);
        } else if (path.length == 3 && post && resource.equals("dedicaces")) {
            String message = params.get("message");
            if (message == null || message.trim().isEmpty()) {
                send(exchange, 400, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> dedicace = new LinkedHashMap<>();
            dedicace.put("date", date(System.currentTimeMillis()));
            dedicace.put("nom", params.get("nom"));
            dedicace.put("message", message);
            append(new File(app, "dedicaces.txt"), new GsonBuilder().disableHtmlEscaping().create().toJson(dedicace));
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (path.length == 3 && post && resource.equals("devices")) {
            String token = params.get("token");
            if (token == null || token.trim().isEmpty()) {
                send(exchange, 400, "text/plain", new byte[0]);
                return;
            }
            append(new File(app, "devices.txt"), token);
            send(exchange, 200, "text/plain", new byte[0]);
        } else {
            notFound(exchange);
        }
    }

    /** The query's parameters, and for a POST those of its form body too. */
    private Map<String, String> params(HttpExchange exchange, boolean post) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String texte = query == null ? "" : query;
        if (post) {
            InputStream is = exchange.getRequestBody();
            texte += "&" + new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : texte.split("&")) {
            if (pair.isEmpty()) continue;
            int egal = pair.indexOf('=');
            String cle = egal < 0 ? pair : pair.substring(0, egal);
            String valeur = egal < 0 ? "" : pair.substring(egal + 1);
            params.put(URLDecoder.decode(cle, "UTF-8"), URLDecoder.decode(valeur, "UTF-8"));
        }
        return params;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, Object> readJson(File file) throws IOException {
        return new Gson().fromJson(read(file), new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    private static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static void append(File file, String line) throws IOException {
        Files.write(file.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private void sendJson(HttpExchange exchange, Object json, String server) throws IOException {
        String texte = new GsonBuilder().disableHtmlEscaping().create().toJson(json).replace("${server}", server);
        send(exchange, 200, "application/json; charset=UTF-8", texte.getBytes(StandardCharsets.UTF_8));
    }

    /** A file of the data folder; JSON, XML and HTML with ${server} replaced. */
    private void sendFile(HttpExchange exchange, File file, String server) throws IOException {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type;
        switch (extension) {
            case "json": type = "application/json; charset=UTF-8"; break;
            case "xml": type = "text/xml; charset=UTF-8"; break;
            case "html": type = "text/html; charset=UTF-8"; break;
            case "mp3": type = "audio/mpeg"; break;
            default: type = "application/octet-stream";
        }
        if (type.endsWith("UTF-8")) {
            send(exchange, 200, type, read(file).replace("${server}", server).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        }
    }

    private void notFound(HttpExchange exchange) throws IOException {
        // No body: the app's client drops the connection on anything but 200
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
