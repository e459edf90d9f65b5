package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the time server that HideActivity asks: answers GET /service/time with this
 * machine's clock, in seconds since the epoch, as a plain-text number. Runs on its own with
 * "java stubs/TimeServer.java PORT", on localhost.
 */
public class TimeServer
{
	public static void main(String[] args) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/service/time", TimeServer::answer);
		server.start();
	}

	private static void answer(HttpExchange exchange) throws IOException
	{
		byte[] body = String.format(Locale.ROOT, "%.3f", System.currentTimeMillis() / 1000.0).getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, body.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
