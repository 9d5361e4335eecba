/*
 * Stand-in for the MLS PIN listing server, which this machine cannot reach. Keeps each account's
 * listings (id, owner, title, .ask bytes, PDF bytes) in memory and says of every account that it
 * is not licensed.
 * Protocol: GET/POST <base>/<action>?session=..&<params>; every answer is HTTP 200 with UTF-8
 * "key=value" lines, "errorString=..." on a refusal.
 *   login?user=&password=      -> session=<token>, licensed=false
 *   logout                     -> ok=true
 *   query?id=                  -> file_exists=true|false, user_owns_file=true|false
 *   upload?id=&title=&asksize= -> ok=true (POST body: the .ask bytes then the PDF bytes)
 *   list                       -> id0=, filename0=, id1=, filename1=, ...
 *   delete?id=                 -> ok=true
 * Start: java -Dmls.port=8765 -Dmls.accounts=demo=demo stubs/src/main/java/mls/MlsServer.java
 */
package mls;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MlsServer
{
    static class Listing
    {
        String owner, title;
        byte[] ask, pdf;
    }

    public static void main(String[] args) throws IOException
    {
        HttpServer server = start(Integer.getInteger("mls.port", 8765), System.getProperty("mls.accounts", "demo=demo"));
        System.out.println("MLS stand-in listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    // accounts: "user=password" pairs separated by commas; port 0 picks a free port.
    public static HttpServer start(int port, String accounts) throws IOException
    {
        final Map<String, String> passwords = new HashMap<>();
        for (String pair : accounts.split(","))
            passwords.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        final Map<String, String> sessions = new HashMap<>();
        final Map<String, Listing> listings = new LinkedHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
                String action = exchange.getRequestURI().getPath().substring(1);
                String user = sessions.get(p.get("session"));
                String id = p.get("id");
                Listing listing = id == null ? null : listings.get(id);
                StringBuilder answer = new StringBuilder();
                if (action.equals("login"))
                {
                    if (p.get("password") != null && p.get("password").equals(passwords.get(p.get("user"))))
                    {
                        String token = UUID.randomUUID().toString();
                        sessions.put(token, p.get("user"));
                        answer.append("session=").append(token).append("\nlicensed=false\n");
                    }
                    else
                        answer.append("errorString=Wrong user name or password\n");
                }
                else if (user == null)
                    answer.append("errorString=Not logged in\n");
                else if (action.equals("logout"))
                {
                    sessions.remove(p.get("session"));
                    answer.append("ok=true\n");
                }
                else if (action.equals("query"))
                    answer.append("file_exists=").append(listing != null).append("\nuser_owns_file=").append(listing != null && listing.owner.equals(user)).append('\n');
                else if (action.equals("upload"))
                {
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    if (listing != null && !listing.owner.equals(user))
                        answer.append("errorString=Listing id already taken by another user\n");
                    else
                    {
                        Listing l = new Listing();
                        int askSize = Integer.parseInt(p.get("asksize"));
                        l.owner = user;
                        l.title = p.get("title");
                        l.ask = Arrays.copyOf(body, askSize);
                        l.pdf = Arrays.copyOfRange(body, askSize, body.length);
                        listings.put(id, l);
                        answer.append("ok=true\n");
                    }
                }
                else if (action.equals("list"))
                {
                    int i = 0;
                    for (Map.Entry<String, Listing> e : listings.entrySet())
                        if (e.getValue().owner.equals(user))
                        {
                            answer.append("id").append(i).append('=').append(e.getKey()).append('\n');
                            answer.append("filename").append(i++).append('=').append(e.getValue().title).append('\n');
                        }
                }
                else if (action.equals("delete"))
                {
                    if (listing == null || !listing.owner.equals(user))
                        answer.append("errorString=No such listing for this account\n");
                    else
                    {
                        listings.remove(id);
                        answer.append("ok=true\n");
                    }
                }
                else
                    answer.append("errorString=Unknown request\n");
                reply(exchange, answer.toString());
            }
        });
        server.start();
        return server;
    }

    static Map<String, String> params(String query)
    {
        Map<String, String> p = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.indexOf('=') != -1)
                    p.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        return p;
    }

    static void reply(HttpExchange exchange, String answer) throws IOException
    {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
