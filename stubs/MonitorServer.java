// MonitorServer: a small working stand-in for the alert and device monitoring server the app logs
// in to, behind its message gateway (TCP port 15000, the port ConnectionTask dials). Used for tests
// and local runs. It keeps its state in memory, loaded from an XML data file, and sends no mail or
// SMS: message actions are recorded on the alert and the recipients printed.
//
//   java stubs/MonitorServer.java [--port N] [--data FILE] [--service-down] [--bulk N]
//
// --service-down answers the gateway connect as if the server service were not running;
// --bulk N adds N generated alerts to the state (for the app's high alert count question).
// Lines typed on standard input while it runs:
//   alert <deviceName> <alertTypeName> <text...>   raise an alert, pushed to the open sessions
//   down | up                                       service down / running for new connections
// Written from the app's own code: ConnectionTask (requests), ConsoleXmlParser and
// SysInfoXmlHandler (answers), com.cyrelor.codec (framing).

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;
import org.xml.sax.InputSource;

public class MonitorServer {
	static final byte[] KEY = new byte[16]; // the app's placeholder AES-128 key (all zero)
	static final String DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	static final String NOT_RUNNING = "Error Connecting To 127.0.0.1 [Active Port For esInterface Not Found]";
	static final List<String> LIST_PARTS = Arrays.asList("Header", "Settings", "SourceDevice", "SenderDevice");

	final Document db;
	final ServerSocket server;
	final List<Session> sessions = new CopyOnWriteArrayList<>();
	volatile boolean serviceDown;

	public static void main(String[] args) throws Exception {
		MonitorServer s = start(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; )
			s.command(line);
	}

	/** Loads the state, binds the port and serves in the background; tests may call this in-process. */
	public static MonitorServer start(String... args) throws Exception {
		int port = 15000, bulk = 0;
		String data = "stubs/monitor-data.xml";
		boolean down = false;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "--port": port = Integer.parseInt(args[++i]); break;
			case "--data": data = args[++i]; break;
			case "--service-down": down = true; break;
			case "--bulk": bulk = Integer.parseInt(args[++i]); break;
			default: throw new IllegalArgumentException("usage: [--port N] [--data FILE] [--service-down] [--bulk N]");
			}
		}
		MonitorServer s = new MonitorServer(new File(data), port);
		s.serviceDown = down;
		for (int i = 1; i <= bulk; i++) {
			List<Element> devices = all(s.section("Devices"), "Device");
			s.raise(devices.get(i % devices.size()), "Information", "Bulk test alert " + i);
		}
		System.out.println("loaded " + data + ": " + all(s.section("Users"), "User").size() + " users, "
				+ all(s.section("Devices"), "Device").size() + " devices, " + s.alerts().size() + " alerts");
		System.out.println("listening on " + port);
		Thread t = new Thread(s::acceptLoop, "accept");
		t.start();
		return s;
	}

	MonitorServer(File data, int port) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setIgnoringComments(true);
		db = f.newDocumentBuilder().parse(data);
		dropBlanks(db.getDocumentElement());
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(port));
	}

	void acceptLoop() {
		try {
			while (true) {
				Session s = new Session(server.accept());
				sessions.add(s);
				new Thread(s, "session").start();
			}
		} catch (IOException e) {
			// server socket closed by stop()
		}
	}

	public void stop() throws IOException {
		server.close();
		for (Session s : sessions)
			s.close();
	}

	/** One line of the stand-in's console (standard input). */
	public void command(String line) {
		String[] w = line.trim().split("\\s+", 4);
		if (w[0].equals("alert") && w.length == 4) {
			String id, xml;
			synchronized (this) {
				Element dev = device(w[1], false);
				Element type = null;
				for (Element t : all(section("AlertTypes"), "alertType"))
					if (t.getAttribute("name").equalsIgnoreCase(w[2]))
						type = t;
				if (dev == null || type == null) {
					System.out.println("alert: unknown " + (dev == null ? "device " + w[1] : "alert type " + w[2]));
					return;
				}
				Element a = raise(dev, type.getAttribute("name"), w[3]);
				id = a.getAttribute("alertID");
				xml = "<newAlerts>" + listForm(a) + "</newAlerts>";
			}
			System.out.println("alert " + id + " on " + w[1] + " -> pushed to " + push(xml) + " session(s)");
		} else if (w[0].equals("down") || w[0].equals("up")) {
			serviceDown = w[0].equals("down");
			System.out.println("service " + (serviceDown ? "down" : "running"));
		} else if (!w[0].isEmpty()) {
			System.out.println("commands: alert <deviceName> <alertTypeName> <text...> | down | up");
		}
	}

	// ---- state -------------------------------------------------------------------------------

	Element section(String name) {
		return first(db.getDocumentElement(), name);
	}

	List<Element> alerts() {
		return all(section("Alerts"), "Alert");
	}

	synchronized Element user(String name) {
		for (Element u : all(section("Users"), "User"))
			if (text(u, "Name").equalsIgnoreCase(name))
				return u;
		return null;
	}

	/** A device by its name or (byGuid) its GUID. */
	Element device(String id, boolean byGuid) {
		for (Element d : all(section("Devices"), "Device"))
			if (byGuid ? text(d, "GUID").equals(id) : text(d, "Name").equalsIgnoreCase(id))
				return d;
		return null;
	}

	Element alert(String attr, String value) {
		for (Element a : alerts())
			if (a.getAttribute(attr).equals(value))
				return a;
		return null;
	}

	/** Adds a new open alert for a device to the state. */
	synchronized Element raise(Element dev, String type, String message) {
		int id = 0;
		for (Element a : alerts())
			id = Math.max(id, Integer.parseInt(a.getAttribute("alertID")));
		id++;
		Element a = db.createElement("Alert");
		a.setAttribute("alertID", String.valueOf(id));
		a.setAttribute("key", "K" + id);
		a.setAttribute("remoteKey", "");
		add(a, "Header", message, "alertType", type, "dateTime", now(), "tzBias", "0",
				"source", first(section("SourceTypes"), "sourceType").getAttribute("name"), "status", "OPEN",
				"hasComments", "False", "inquiry", "False", "messageID", "CON" + id, "envCode", "",
				"forwarded", "False", "product", "Monitor");
		add(a, "Settings", null, "panel", "1", "useDefaultBackground", "True", "defaultFont", "True", "flash", "False");
		for (String part : new String[] { "SourceDevice", "SenderDevice" }) {
			Element sd = add(a, part, null);
			for (String f : new String[] { "Address", "Color", "Description", "GUID", "Name" })
				add(sd, f, text(dev, f));
		}
		add(a, "HTMLDetail", null, "text", "Raised from", "value", "the stand-in's console");
		section("Alerts").appendChild(a);
		return a;
	}

	// ---- sessions ----------------------------------------------------------------------------

	/** Sends a push to every session that has its alert list (so its cache can take it). */
	int push(String inner) {
		int n = 0;
		for (Session s : sessions)
			if (s.live) {
				s.send(es(inner));
				n++;
			}
		return n;
	}

	final class Session implements Runnable {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		boolean compressed, encrypted;
		volatile boolean live;
		volatile Element user;
		volatile String userName = "-";

		Session(Socket socket) throws IOException {
			this.socket = socket;
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
		}

		public void run() {
			try {
				while (!socket.isClosed()) {
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					handle(decode(b));
				}
			} catch (Exception e) {
				if (!(e instanceof EOFException || e instanceof SocketException))
					System.out.println("session error: " + e);
			} finally {
				close();
			}
		}

		void close() {
			if (sessions.remove(this) && user != null)
				System.out.println("session " + userName + " closed");
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		String decode(byte[] b) throws Exception {
			if (encrypted)
				b = aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(new String(b, StandardCharsets.ISO_8859_1).trim()));
			if (compressed)
				return inflate(b);
			return new String(b, encrypted ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1).trim();
		}

		synchronized void send(String xml) {
			try {
				byte[] b = xml.getBytes(StandardCharsets.UTF_8);
				if (compressed)
					b = deflate(b);
				if (encrypted)
					b = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, pad(b)));
				out.writeInt(b.length);
				out.write(b);
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		void handle(String xml) {
			Element root;
			try {
				javax.xml.parsers.DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // no "[Fatal Error]" on stderr
				root = b.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			} catch (Exception e) {
				System.out.println("unreadable request -> ignored: " + xml);
				return;
			}
			for (Element r : children(root)) {
				try {
					request(r);
				} catch (RuntimeException e) {
					System.out.println(r.getTagName() + " -> failed: " + e);
				}
			}
		}

		void request(Element r) {
			String name = r.getTagName();
			if (name.equals("nmqConnect")) {
				boolean down = serviceDown;
				// the gateway reaches the service on its own host, so the entry names 127.0.0.1
				send(DECL + "<nmInterface version=\"1\"><entry srcIp=\"" + esc(r.getAttribute("srcIp")) + "\" srcPort=\""
						+ esc(r.getAttribute("srcPort")) + "\" tgtIp=\"127.0.0.1\" interface=\"esInterface\" "
						+ (down ? "sts=\"nmsFail\" err=\"" + NOT_RUNNING + "\"" : "sts=\"nmsConnected\"") + "/></nmInterface>");
				System.out.println("nmqConnect " + r.getAttribute("tgtIp") + " -> " + (down ? "nmsFail" : "connected"));
				if (down)
					close();
			} else if (name.equals("tcpModes")) {
				List<String> modes = new ArrayList<>();
				for (String m : r.getAttribute("modes").split(","))
					if (m.trim().equals("tmCompressed") || m.trim().equals("tmEncrypted"))
						modes.add(m.trim());
				send(es("<tcpModes modes=\"[" + String.join(",", modes) + "]\"/>"));
				compressed = modes.contains("tmCompressed");
				encrypted = modes.contains("tmEncrypted");
				System.out.println("tcpModes -> " + modes);
			} else if (name.equals("login")) {
				login(r);
			} else if (user == null) {
				send(es(message(name, "msgError", "Not logged in")));
				System.out.println(name + " -> not logged in");
			} else {
				String result;
				synchronized (MonitorServer.this) {
					result = answer(r, name);
				}
				System.out.println(name + " " + userName + " -> " + result);
			}
		}

		void login(Element r) {
			String name = r.getAttribute("name"), code;
			if (name.equals("QUIT")) {
				send(es("<login name=\"QUIT\" returncode=\"301\"/>"));
				System.out.println("login QUIT " + userName + " -> 301");
				close();
				return;
			}
			synchronized (MonitorServer.this) {
				Element u = user(name);
				String pwd = password(r.getAttribute("pwd"));
				boolean inUse = false;
				for (Session s : sessions)
					inUse |= s != this && s.user == u;
				if (u == null || !u.getAttribute("password").toUpperCase().equals(pwd))
					code = "304";
				else if (inUse)
					code = "303";
				else if (u.getAttribute("disabled").equals("true"))
					code = "302"; // a refusal the app has no message of its own for
				else if (r.hasAttribute("newPwd")) {
					u.setAttribute("password", password(r.getAttribute("newPwd")));
					u.setAttribute("expired", "false");
					code = "200";
				} else
					code = u.getAttribute("expired").equals("true") ? "305" : "200";
				if (code.equals("200")) {
					user = u;
					userName = text(u, "Name");
				}
			}
			send(es("<login name=\"" + esc(name) + "\" returncode=\"" + code + "\"/>"));
			System.out.println("login " + name + (r.hasAttribute("newPwd") ? " (new password)" : "") + " -> " + code);
		}

		/** Answers one request of a logged-in session from the state; returns what to log. */
		String answer(Element r, String name) {
			switch (name) {
			case "getUser": {
				Element u = user(r.getAttribute("name"));
				if (u == null)
					return reply(message(name, "msgError", "Unknown user"), "unknown user");
				Element c = (Element) u.cloneNode(true);
				c.removeAttribute("password");
				c.removeAttribute("expired");
				c.removeAttribute("disabled");
				return reply(xml(c), "rights of " + text(u, "Name"));
			}
			case "consoleMode": {
				boolean on = !r.getAttribute("status").equalsIgnoreCase("OFF");
				return reply(message(name, "msgComplete", "Console Mode Is Now " + (on ? "On" : "Off")), on ? "on" : "off");
			}
			case "getSourceTypes":
				return reply(xml(section("SourceTypes")), all(section("SourceTypes"), "sourceType").size() + " source types");
			case "getTableRowCount":
				return reply("<tableRowCount alerts=\"" + alerts().size() + "\"/>", alerts().size() + " alerts");
			case "getAlertTypes":
				return reply(xml(section("AlertTypes")), all(section("AlertTypes"), "alertType").size() + " alert types");
			case "getAddressBook":
				return reply(xml(section("Book")), children(section("Book")).size() + " entries");
			case "getDevices": {
				Element c = (Element) section("Devices").cloneNode(true);
				for (Element d : all(c, "Device"))
					for (Element data : all(d, "Data"))
						d.removeChild(data);
				return reply(xml(c), all(c, "Device").size() + " devices");
			}
			case "getAlerts": {
				StringBuilder b = new StringBuilder("<Alerts>");
				for (Element a : alerts())
					b.append(listForm(a));
				reply(b + "</Alerts>", null);
				live = true;
				return alerts().size() + " alerts";
			}
			case "getAlert": {
				Element a = alert("alertID", r.getAttribute("alertID"));
				if (a == null)
					return reply(message(name, "msgError", "No alert " + r.getAttribute("alertID")), "not found");
				return reply(xml(a), "detail of " + r.getAttribute("alertID"));
			}
			case "getDevice": {
				Element d = device(r.getAttribute("deviceGUID"), true);
				if (d == null)
					return reply(message(name, "msgError", "No device " + r.getAttribute("deviceGUID")), "not found");
				return reply(xml(d), "detail of " + text(d, "Name"));
			}
			case "alertAction":
				return alertAction(r);
			case "purgeAlerts": {
				Element a = alert("alertID", r.getTextContent().trim());
				if (a == null)
					return reply(message(name, "msgError", "No alert " + r.getTextContent().trim()), "not found");
				a.getParentNode().removeChild(a);
				return "deleted " + a.getAttribute("alertID") + ", pushed to "
						+ push("<deleteAlerts><Alert alertID=\"" + a.getAttribute("alertID") + "\"/></deleteAlerts>") + " session(s)";
			}
			case "addECFilterActionsAsXML":
				return messageAction(r);
			default:
				return reply(message(name, "msgError", "Unknown request"), "unknown request");
			}
		}

		String reply(String inner, String log) {
			send(es(inner));
			return log;
		}

		String alertAction(Element r) {
			String key = r.getTextContent().trim(), action = r.getAttribute("action");
			Element a = alert("key", key);
			if (a == null)
				return reply(message("alertAction", "msgError", "No alert with key " + key), "no alert with key " + key);
			Element h = first(a, "Header");
			String by = r.hasAttribute("ackBy") ? r.getAttribute("ackBy") : r.getAttribute("closedBy");
			String on = r.hasAttribute("ackOn") ? r.getAttribute("ackOn") : r.getAttribute("closedOn");
			String comment = r.getAttribute("comments");
			if (action.equals("Acknowledge")) {
				h.setAttribute("status", "ACKNOWLEDGED");
				for (Element old : all(a, "Response"))
					a.removeChild(old);
				add(a, "Response", null, "ackBy", by, "ackOn", on, "ackFrom", r.getAttribute("ackFrom"), "ackBias", r.getAttribute("tzBias"));
			} else if (action.equals("Comment")) {
				comment(a, by, on, r.getAttribute("tzBias"), comment);
			} else {
				// Close (no action attribute) and Reply both close the alert
				h.setAttribute("status", "CLOSED");
				if (action.equals("Reply"))
					log(a, "Reply", "Reply from " + by + ": " + r.getAttribute("reply"));
				if (!comment.isEmpty())
					comment(a, by, on, r.getAttribute("tzBias"), comment);
			}
			int n = push("<actionAlerts><Alert id=\"" + a.getAttribute("alertID") + "\" comments=\"" + h.getAttribute("hasComments")
					+ "\" status=\"" + h.getAttribute("status") + "\"/></actionAlerts>");
			return (action.isEmpty() ? "Close" : action) + " " + key + " by " + by + ": " + h.getAttribute("status") + ", pushed to " + n + " session(s)";
		}

		String messageAction(Element r) {
			String id = r.getAttribute("AlertID");
			Element a = alert("alertID", id);
			boolean sms = r.getElementsByTagName("IAMessageTypes").item(0).getTextContent().contains("msgSMS");
			Element details = (Element) r.getElementsByTagName("IAMessageDetails").item(0);
			String to = text(details, "AddressTo");
			List<String> recipients = new ArrayList<>();
			Element entry = null;
			for (Element e : children(section("Book")))
				if (e.getAttribute("name").equals(to))
					entry = e;
			if (entry == null) {
				recipients.add(to); // a local address typed or picked on the device
			} else {
				List<String> names = entry.hasAttribute("members") ? Arrays.asList(entry.getAttribute("members").split(",")) : Arrays.asList(to);
				for (Element c : children(section("Book")))
					if (names.contains(c.getAttribute("name")))
						recipients.add(c.getAttribute("name") + " <" + c.getAttribute(sms ? "mobile" : "email") + ">");
			}
			String what = (sms ? "SMS" : "Email") + " to " + (entry == null ? "" : entry.getTagName().toLowerCase() + " " + to + ": ")
					+ String.join(", ", recipients);
			if (a == null)
				return reply(message("addECFilterActionsAsXML", "msgError", "No alert " + id), "no alert " + id);
			log(a, "Message", what + " (not sent by the stand-in)");
			return reply(message("addECFilterActionsAsXML", "msgComplete", "Message action added"), "alert " + id + ": would send " + what);
		}

		void comment(Element a, String by, String on, String bias, String text) {
			Element list = first(a, "Comments");
			add(list == null ? add(a, "Comments", null) : list, "Comment", text, "user", by, "dateTime", on, "tzBias", bias);
			first(a, "Header").setAttribute("hasComments", "True");
		}

		void log(Element a, String type, String text) {
			Element list = first(a, "Actions");
			add(list == null ? add(a, "Actions", null) : list, "Action", text, "dateTime", now(), "actionType", type, "status", "Complete");
		}
	}

	// ---- XML helpers -------------------------------------------------------------------------

	static String es(String inner) {
		return DECL + "<esInterface version=\"1\">" + inner + "</esInterface>";
	}

	static String message(String request, String type, String text) {
		return "<esMessage request=\"" + esc(request) + "\" type=\"" + type + "\" text=\"" + esc(text) + "\"/>";
	}

	/** The alert as the list carries it: without its detail. */
	static String listForm(Element a) {
		Element c = (Element) a.cloneNode(true);
		for (Element e : children(c))
			if (!LIST_PARTS.contains(e.getTagName()))
				c.removeChild(e);
		return xml(c);
	}

	static String xml(Node n) {
		try {
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(n), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static List<Element> children(Element e) {
		List<Element> l = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				l.add((Element) n);
		return l;
	}

	static List<Element> all(Element e, String tag) {
		List<Element> l = new ArrayList<>();
		for (Element c : children(e))
			if (c.getTagName().equals(tag))
				l.add(c);
		return l;
	}

	static Element first(Element e, String tag) {
		List<Element> l = all(e, tag);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Text of the first descendant with this tag, "" when there is none. */
	static String text(Element e, String tag) {
		Node n = e.getElementsByTagName(tag).item(0);
		return n == null ? "" : n.getTextContent();
	}

	/** Appends a new element with optional text and attribute name/value pairs. */
	static Element add(Element parent, String tag, String text, String... attrs) {
		Element e = parent.getOwnerDocument().createElement(tag);
		for (int i = 0; i < attrs.length; i += 2)
			e.setAttribute(attrs[i], attrs[i + 1]);
		if (text != null)
			e.setTextContent(text);
		parent.appendChild(e);
		return e;
	}

	static void dropBlanks(Element e) {
		for (Node n = e.getFirstChild(), next; n != null; n = next) {
			next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty())
				e.removeChild(n);
			else if (n instanceof Element)
				dropBlanks((Element) n);
		}
	}

	/** Current time in UTC, in the ISO form the app parses. */
	static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	// ---- codec: the inverse of com.cyrelor.codec ---------------------------------------------

	static byte[] aes(int mode, byte[] b) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
		c.init(mode, new SecretKeySpec(KEY, "AES"));
		return c.doFinal(b);
	}

	/** As AesEncryptor pads: up to the next multiple of 16, the last byte the final partial block's length. */
	static byte[] pad(byte[] b) {
		int remainder = b.length % 16;
		byte[] p = Arrays.copyOf(b, b.length + 16 - remainder);
		p[p.length - 1] = (byte) remainder;
		return p;
	}

	/** The password the app sent: Base64 of the padded, AES-encrypted upper-case text. */
	static String password(String base64) {
		try {
			byte[] p = aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(base64));
			return new String(p, 0, p.length - 16 + p[p.length - 1], StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static byte[] deflate(byte[] b) {
		Deflater d = new Deflater();
		d.setInput(b);
		d.finish();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!d.finished())
			o.write(buf, 0, d.deflate(buf));
		d.end();
		return o.toByteArray();
	}

	/** Inflates a zlib stream; bytes after its end (the AES padding) are ignored. */
	static String inflate(byte[] b) throws DataFormatException {
		Inflater i = new Inflater();
		i.setInput(b);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!i.finished()) {
			int n = i.inflate(buf);
			if (n == 0 && (i.needsInput() || i.needsDictionary()))
				throw new DataFormatException("truncated request");
			o.write(buf, 0, n);
		}
		i.end();
		return new String(o.toByteArray(), StandardCharsets.UTF_8).trim();
	}
}
