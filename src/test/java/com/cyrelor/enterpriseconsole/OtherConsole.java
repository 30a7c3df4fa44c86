/*
 * Opens a second TCP session to the test server on port 15000 and logs a user in, so a test can
 * see the app refused while that user is taken. Each message is a 4-byte big-endian length
 * followed by the bytes. The first two requests go as plain XML; once the tcpModes request asking
 * for compression and encryption has been answered, framed is set, and from then on each request
 * is compressed, encrypted and Base64-encoded and each answer is decoded the opposite way. The
 * constructor performs the whole login, and close drops the socket.
 */
package com.cyrelor.enterpriseconsole;

import com.cyrelor.codec.AesEncryptor;
import com.cyrelor.codec.Base64Codec;
import com.cyrelor.codec.Compression;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A second console logged in to the server stand-in beside the app, speaking the app's framing:
 * it holds a user's session and changes alerts as another operator would.
 */
final class OtherConsole implements AutoCloseable {
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><esInterface version=\"1\">";
	private final Socket socket = new Socket("localhost", 15000);
	private final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
	private final DataInputStream in = new DataInputStream(socket.getInputStream());
	/**
	 * Stays false until the modes request is answered; request reads it on every call to choose
	 * plain or encoded bytes.
	 */
	private boolean framed;

	OtherConsole(String user, String password) throws Exception {
		request("<?xml version=\"1.0\" encoding=\"UTF-8\"?><nmInterface version=\"1\"><nmqConnect srcIp=\"127.0.0.1\" srcPort=\"1\" tgtIp=\"127.0.0.1\" timeout=\"21000\" interface=\"esInterface\"/></nmInterface>");
		request(HEAD + "<tcpModes modes=\"tmCompressed, tmEncrypted\"/></esInterface>");
		framed = true;
		// The password is uppercased, encrypted and Base64-encoded, and enc is set on the login
		// element to match.
		String pwd = Base64Codec.encodeToString(AesEncryptor.encrypt(password.toUpperCase().getBytes()));
		request(HEAD + "<login name=\"" + user + "\" pwd=\"" + pwd + "\" enc=\"True\"/></esInterface>");
	}

	/** Sends one request in the esInterface envelope and returns the first answer. */
	String send(String body) throws Exception {
		return request(HEAD + body + "</esInterface>");
	}

	private String request(String xml) throws Exception {
		byte[] bytes = framed ? Base64Codec.encode(AesEncryptor.encrypt(Compression.compress(xml))) : xml.getBytes();
		out.writeInt(bytes.length);
		out.write(bytes);
		// The answer's length comes first and readFully blocks until that many bytes arrive, so
		// each request waits for its whole answer.
		byte[] answer = new byte[in.readInt()];
		in.readFully(answer);
		if (!framed) {
			return new String(answer);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
		return Compression.decompress(cipher.doFinal(Base64Codec.decode(answer)));
	}

	@Override
	public void close() throws Exception {
		socket.close();
	}
}
