/*
 * Stand-in for the app's server: HTTP on loopback. It takes POST /events with a JSON object
 * body, keeps each body it received and answers 200; a body it can't parse gets 400, any other
 * request 404.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventsServer
{
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Starts on a free port of localhost. */
    public EventsServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app's server_url setting. */
    public String url()
    {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        int status = 404;
        if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/events"))
        {
            try
            {
                received.add(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
                status = 200;
            }
            catch (RuntimeException e)
            {
                status = 400;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
