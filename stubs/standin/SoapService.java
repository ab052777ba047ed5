// Stand-in for the SOAP 1.1 web service the phone app (com.norvotix) talks to, because the real
// service can't be had. A small HTTP server on 127.0.0.1 answering POSTs to
// <base>/<Service>.wsdl, dispatching on the body's method element, computing each reply from the
// data file stubs/standin/soap-service-data.xml (credentials and company checked, rows filtered by
// company and store, totals summed from the rows; an event marked read stays read while it runs).
// Start: `java stubs/standin/SoapService.java [port]` from the project root (default port 8088),
// or SoapService.start(port) from code (port 0 = a free port), which returns the base URL.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each POST body is parsed with namespaces on, and the children of the method element become a
 * name-to-text map, where xsi:nil counts as empty. dispatch then looks up the company and checks
 * the user and password, setting response code 01 or 02, before it picks the branch by service and
 * method name. Each branch writes leaves and rows into a Reply, whose xml wraps them in a
 * <method>Response element in the request's namespace. Any exception, including an unknown method,
 * becomes a v:Client fault sent with HTTP status 500. Numbers are written with Locale.ROOT and
 * fixed decimals.
 */
public class SoapService {
	public static final int DEFAULT_PORT = 8088;
	static final String DATA_FILE = "stubs/standin/soap-service-data.xml";
	static final String PATH = "/wservices";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private final Element data;
	/** Events marked read through markEventReaded, as company + "/" + event id. */
	private final Set<String> readEvents = new HashSet<String>();

	SoapService(Element data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		String base = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("SOAP service stand-in at " + base + " (data " + DATA_FILE + ")");
	}

	/** Starts a server with fresh data on 127.0.0.1:port (0 = a free port); returns its base URL. */
	public static String start(int port) throws IOException {
		Element data;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			data = f.newDocumentBuilder().parse(new File(DATA_FILE)).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("cannot read " + new File(DATA_FILE).getAbsolutePath(), e);
		}
		SoapService service = new SoapService(data);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH + "/", service::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		try {
			String path = ex.getRequestURI().getPath();
			if (!"POST".equals(ex.getRequestMethod()) || !path.endsWith(".wsdl"))
				throw new IllegalArgumentException("only SOAP POSTs to <Service>.wsdl are served");
			String serviceName = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			Element method = first(first(env, "Body"), null);
			Map<String, String> p = new HashMap<String, String>();
			for (Element c : children(method, null))
				p.put(c.getLocalName(), "true".equals(c.getAttributeNS(XSI, "nil")) ? "" : c.getTextContent().trim());
			Reply r = new Reply(method.getLocalName(), method.getNamespaceURI());
			dispatch(serviceName + "." + method.getLocalName(), p, r);
			reply = r.xml();
		} catch (Exception e) {
			status = 500;
			reply = envelope("<v:Fault><faultcode>v:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
					+ "</faultstring></v:Fault>");
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void dispatch(String call, Map<String, String> p, Reply r) {
		Element company = null;
		String code = "00", message = "OK";
		for (Element c : children(data, "company"))
			if (c.getAttribute("code").equals(p.getOrDefault("company", "")))
				company = c;
		if (company == null) {
			code = "01";
			message = "Empresa inexistente";
		} else if (!validUser(company, p.getOrDefault("user", ""), p.getOrDefault("password", ""))) {
			code = "02";
			message = "Usuario o contraseña inválidos";
		}
		boolean ok = code.equals("00");
		String store = p.getOrDefault("store", "");
		switch (call) {
		case "CommonInfoService.getStores":
			r.status(code, message).leaf("company_description", ok ? company.getAttribute("description") : "");
			if (ok)
				for (Element s : children(company, "store"))
					r.row("store", "code", s.getAttribute("code"), "title", s.getAttribute("title"), "status", s.getAttribute("status"));
			break;
		case "CommonInfoService.mobilePermission":
			r.status(code, message);
			if (ok)
				r.leaf("mobile", user(company, p.get("user")).getAttribute("mobile"));
			break;
		case "CommonInfoService.getProducts":
			r.status(code, message);
			if (ok)
				for (Element prod : children(company, "product"))
					if (store.isEmpty() || !tanksOf(company, store, prod.getAttribute("code")).isEmpty())
						r.row("product", "code", prod.getAttribute("code"), "title", prod.getAttribute("title"));
			break;
		case "StockStatusService.getInstantStockByProduct":
		case "StockStatusService.getInstantStockByTank":
		case "StockStatusService.getInstantStockBySuction":
			stock(call.substring(call.indexOf("By") + 2), company, store, r.status(code, message), ok);
			break;
		case "StockStatusService.getInstantSalesByProduct":
			salesByProduct(company, p.containsKey("store") ? store : null, r.status(code, message), ok);
			break;
		case "GpsFleetService.getLastPumpSales":
			r.leaf("response_code", code);
			if (!ok)
				r.leaf("response_message", message);
			else
				for (Element sale : newestFirst(rowsOf(company, store, "sale"))) {
					Element prod = product(company, sale.getAttribute("product"));
					double volume = num(sale, "volume"), ppu = num(prod, "price");
					r.row("transaction", "product", prod.getAttribute("code"), "product_desc", prod.getAttribute("title"),
							"trx_date", sale.getAttribute("date"), "volume", fmt(volume, 2), "amount", fmt(amount(company, sale), 2),
							"hose", sale.getAttribute("hose"), "pump", sale.getAttribute("pump"), "ppu", fmt(ppu, 3),
							"vehicle", sale.getAttribute("vehicle"), "plate", sale.getAttribute("plate"),
							"payment_type", sale.getAttribute("payment_type"), "payment_id", sale.getAttribute("payment_id"));
				}
			break;
		case "EventService.getLastEvents":
		case "EventService.getEvents":
			r.status(code, message);
			boolean unreadOnly = call.endsWith("getLastEvents");
			if (ok)
				for (Element ev : newestFirst(rowsOf(company, unreadOnly ? "" : store, "event")))
					if (!unreadOnly || !isRead(company, ev))
						r.row("event", "event_id", ev.getAttribute("id"), "code", ev.getAttribute("code"),
								"store", ((Element) ev.getParentNode()).getAttribute("code"), "event_date", ev.getAttribute("date"),
								"event_desc", ev.getAttribute("desc"), "level", ev.getAttribute("level"));
			break;
		case "EventService.markEventReaded":
			Element found = null;
			if (ok)
				for (Element ev : rowsOf(company, store, "event"))
					if (ev.getAttribute("id").equals(p.getOrDefault("event_id", "")))
						found = ev;
			if (ok && found == null) {
				code = "04";
				message = "Evento inexistente";
			} else if (ok)
				readEvents.add(company.getAttribute("code") + "/" + found.getAttribute("id"));
			r.status(code, message);
			break;
		default:
			throw new IllegalArgumentException("unknown method " + call);
		}
	}

	/**
	 * Stock rows of one store. Product rows sum the store's tanks of each product; suction rows sum
	 * the tanks each suction draws from; tank rows add water, last read and its colour (green when
	 * read within an hour of the store's last communication, red when older).
	 */
	private void stock(String by, Element company, String storeCode, Reply r, boolean ok) {
		Element store = ok ? store(company, storeCode) : null;
		r.leaf("store_description", store == null ? "" : store.getAttribute("title"));
		if (store == null)
			return;
		if (by.equals("Product")) {
			for (Element prod : children(company, "product")) {
				List<Element> tanks = tanksOf(company, storeCode, prod.getAttribute("code"));
				if (!tanks.isEmpty())
					r.row("stock", stockFields("product", prod.getAttribute("code"), null, prod.getAttribute("title"), tanks, prod));
			}
		} else if (by.equals("Suction")) {
			for (Element suction : children(store, "suction")) {
				List<Element> tanks = new ArrayList<Element>();
				for (String t : suction.getAttribute("tanks").trim().split("\\s+"))
					tanks.add(byCode(store, "tank", t));
				Element prod = product(company, tanks.get(0).getAttribute("product"));
				r.row("stock", stockFields("suction", suction.getAttribute("code"), prod.getAttribute("code"),
						suction.getAttribute("title"), tanks, prod));
			}
		} else {
			LocalDateTime comm = LocalDateTime.parse(store.getAttribute("last_comm"), MINUTES);
			for (Element tank : children(store, "tank")) {
				Element prod = product(company, tank.getAttribute("product"));
				List<String> f = new ArrayList<String>(Arrays.asList(stockFields("tank", tank.getAttribute("code"),
						prod.getAttribute("code"), tank.getAttribute("title") + " - " + prod.getAttribute("title"),
						Arrays.asList(tank), prod)));
				LocalDateTime read = LocalDateTime.parse(tank.getAttribute("last_read"), MINUTES);
				f.addAll(Arrays.asList("water", fmt(num(tank, "water"), 2), "last_read", tank.getAttribute("last_read"),
						"last_read_color", Duration.between(read, comm).toMinutes() <= 60 ? "4CAF50" : "F44336"));
				r.row("stock", f.toArray(new String[0]));
			}
		}
	}

	/** id, [real product], description, capacity, ullage, gross, net, volume-weighted temperature, colour. */
	private static String[] stockFields(String idName, String id, String realProduct, String desc, List<Element> tanks, Element prod) {
		double capacity = 0, brut = 0, volume = 0, tempSum = 0;
		for (Element t : tanks) {
			capacity += num(t, "capacity");
			brut += num(t, "brut");
			volume += num(t, "volume");
			tempSum += num(t, "temp") * num(t, "volume");
		}
		List<String> f = new ArrayList<String>(Arrays.asList(idName, id));
		if (realProduct != null)
			f.addAll(Arrays.asList("product", realProduct));
		f.addAll(Arrays.asList("description", desc, "capacity", fmt(capacity, 2), "ullage", fmt(capacity - brut, 2),
				"brut_volume", fmt(brut, 2), "volume", fmt(volume, 2), "temperature", fmt(volume == 0 ? 0 : tempSum / volume, 2),
				"product_color", prod.getAttribute("color")));
		return f.toArray(new String[0]);
	}

	/** Sales of one store (or of the whole company when no store was sent), summed per product. */
	private void salesByProduct(Element company, String store, Reply r, boolean ok) {
		Map<String, double[]> perProduct = new LinkedHashMap<String, double[]>();
		double amount = 0, volume = 0;
		int count = 0;
		if (ok) {
			for (Element prod : children(company, "product"))
				perProduct.put(prod.getAttribute("code"), new double[3]);
			for (Element sale : rowsOf(company, store == null ? "" : store, "sale")) {
				double v = num(sale, "volume"), a = amount(company, sale);
				double[] t = perProduct.get(sale.getAttribute("product"));
				t[0]++;
				t[1] += a;
				t[2] += v;
				count++;
				amount += a;
				volume += v;
			}
		}
		r.leaf("sales_total", fmt(amount, 2)).leaf("volume_total", fmt(volume, 2)).leaf("transactions", String.valueOf(count));
		if (store != null) {
			Element s = ok ? store(company, store) : null;
			r.leaf("store_description", s == null ? "" : s.getAttribute("title"));
		}
		for (Map.Entry<String, double[]> e : perProduct.entrySet()) {
			double[] t = e.getValue();
			if (t[0] == 0)
				continue;
			Element prod = product(company, e.getKey());
			r.row("sale", "product", e.getKey(), "product_color", prod.getAttribute("color"), "product_desc", prod.getAttribute("title"),
					"transactions", String.valueOf((int) t[0]), "sale_average", fmt(t[1] / t[0], 2), "sale_amount", fmt(t[1], 2),
					"volume_average", fmt(t[2] / t[0], 2), "volume", fmt(t[2], 2));
		}
	}

	/** A sale's amount: its volume at the product's price, in cents. */
	private static double amount(Element company, Element sale) {
		return Math.round(num(sale, "volume") * num(product(company, sale.getAttribute("product")), "price") * 100) / 100.0;
	}

	private boolean isRead(Element company, Element ev) {
		return "true".equals(ev.getAttribute("read")) || readEvents.contains(company.getAttribute("code") + "/" + ev.getAttribute("id"));
	}

	private static boolean validUser(Element company, String name, String password) {
		Element u = user(company, name);
		return u != null && u.getAttribute("password").equals(password);
	}

	private static Element user(Element company, String name) {
		for (Element u : children(company, "user"))
			if (u.getAttribute("name").equals(name))
				return u;
		return null;
	}

	private static Element product(Element company, String code) {
		return byCode(company, "product", code);
	}

	private static Element store(Element company, String code) {
		return byCode(company, "store", code);
	}

	private static Element byCode(Element parent, String tag, String code) {
		for (Element e : children(parent, tag))
			if (e.getAttribute("code").equals(code))
				return e;
		return null;
	}

	/** The store's tanks holding the product. */
	private static List<Element> tanksOf(Element company, String storeCode, String productCode) {
		List<Element> tanks = new ArrayList<Element>();
		for (Element t : rowsOf(company, storeCode, "tank"))
			if (t.getAttribute("product").equals(productCode))
				tanks.add(t);
		return tanks;
	}

	/** Rows of that kind in the store, or in every store of the company when storeCode is empty. */
	private static List<Element> rowsOf(Element company, String storeCode, String tag) {
		List<Element> rows = new ArrayList<Element>();
		for (Element s : children(company, "store"))
			if (storeCode.isEmpty() || s.getAttribute("code").equals(storeCode))
				rows.addAll(children(s, tag));
		return rows;
	}

	private static List<Element> newestFirst(List<Element> rows) {
		rows.sort((a, b) -> b.getAttribute("date").compareTo(a.getAttribute("date")));
		return rows;
	}

	private static List<Element> children(Element e, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || tag.equals(name(n))))
				list.add((Element) n);
		return list;
	}

	private static Element first(Element e, String localName) {
		for (Element c : children(e, null))
			if (localName == null || localName.equals(c.getLocalName()))
				return c;
		throw new IllegalArgumentException("missing SOAP " + (localName == null ? "method" : localName) + " element");
	}

	private static String name(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static double num(Element e, String attr) {
		String v = e.getAttribute(attr);
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	private static String fmt(double v, int decimals) {
		return String.format(Locale.ROOT, "%." + decimals + "f", v);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<v:Body>" + body + "</v:Body></v:Envelope>";
	}

	/** The <method>Response element: leaves and rows in the order they are added. */
	static class Reply {
		private final StringBuilder sb = new StringBuilder();
		private final String method;
		private final String namespace;

		Reply(String method, String namespace) {
			this.method = method;
			this.namespace = namespace == null ? "" : namespace;
		}

		Reply status(String code, String message) {
			return leaf("response_code", code).leaf("response_message", message);
		}

		/** An empty value is sent as an empty element, which the client reads as "anyType{}". */
		Reply leaf(String name, String value) {
			if (value.isEmpty())
				sb.append('<').append(name).append("/>");
			else
				sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
			return this;
		}

		/** One row element whose children are the name/value pairs given. */
		Reply row(String name, String... pairs) {
			sb.append('<').append(name).append('>');
			for (int i = 0; i < pairs.length; i += 2)
				leaf(pairs[i], pairs[i + 1]);
			sb.append("</").append(name).append('>');
			return this;
		}

		String xml() {
			return envelope("<ns1:" + method + "Response xmlns:ns1=\"" + esc(namespace) + "\">" + sb + "</ns1:" + method + "Response>");
		}
	}
}
