/*
 * Runs one console session with a server on a background thread. It clears the local tables and
 * connects to port 15000, then sends a connect request and reads length-prefixed frames in a loop;
 * each frame is optionally Base64-decoded, AES-decrypted and decompressed, then parsed by
 * ConsoleXmlParser. When the parser's bus yields a command, handleCommand sends the next XML
 * request through the activity's logonTask, broadcasts a refresh, or updates the UI, and its
 * boolean result decides whether reading continues. The encrypted and compressed flags are set
 * only by the login command and shape every later read, and every write made through this task's
 * sendMessage. Teardown, either in onCancelled or in runSession's finally block, closes the
 * streams and socket and broadcasts the end action.
 */
package com.cyrelor.enterpriseconsole;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import com.cyrelor.codec.AesEncryptor;
import com.cyrelor.codec.Base64Codec;
import com.cyrelor.codec.Compression;
import com.cyrelor.enterpriseconsole.data.EnterpriseConsoleDatabase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/*
 * Asynctask to run the network and protocol specific activities. 
 */
public final class ConnectionTask extends AsyncTask<Void, byte[], Boolean>
{
	/**
	 * Owning activity; its handler, text fields and message fields are read and written here from
	 * the worker thread as well as from the UI thread.
	 */
	final MainActivity activity;
	/**
	 * Created in runSession before connecting; the four stream fields below stay null until the
	 * connect succeeds, so teardown checks each one before closing it.
	 */
	Socket socket;
 	InputStream inputStream;
 	OutputStream outputStream;
	DataOutputStream dataOutput;
	DataInputStream dataInput;
	/**
	 * Cleared by onCancelled and by a false result from handleCommand; the read loop only checks
	 * it after a message has been handled.
	 */
	private boolean running = true;
	/**
	 * Once true, each incoming frame is Base64-decoded and then AES-decrypted, and sendMessage
	 * AES-encrypts and then Base64-encodes outgoing data.
	 */
	private boolean encrypted = false;
	/**
	 * Once true, incoming frames are decompressed after any decryption, and sendMessage compresses
	 * before any encryption, so the two directions mirror each other.
	 */
	private boolean compressed = false;

	/**
	 * Holds the raw count string from an alertCount command above 300, for the LoginScreen
	 * runnable that is given this task.
	 */
	String pendingAlertCount;

	public ConnectionTask(MainActivity activity) 
	{
		super();
		this.activity = activity;
	}
	
    protected final void onPreExecute() 
    {

    }
	
	/**
	 * Runs on the UI thread and shows only the first chunk, decoded with the platform default
	 * charset.
	 */
	protected final void onProgressUpdate(byte[]... progress) 
	{
		activity.statusText.setText(new String(progress[0]));			
	}
	
	/**
	 * Called on the UI thread instead of onPostExecute once the task is cancelled; closing the
	 * socket makes a blocked readInt or read on the worker thread throw, which ends the session
	 * loop.
	 */
	protected final void onCancelled() 
	{
		running = false;
		
		try 
		{
			if (dataInput != null)
			{
				dataInput.close();
				
			}
			if (inputStream != null)
			{
				inputStream.close();
			}
			if (outputStream != null)
			{
				outputStream.close();
			}
			if (dataOutput != null)
			{
				dataOutput.close();
			}
			if (socket != null)
			{						
				socket.close();
			}
			
			// Any IOException while closing skips this broadcast and the toast below, but not the
			// start button.
			activity.sendBroadcast(new Intent(BroadcastActions.fragmentPagerViewEndAction));
			
			// alert user disconnected
			activity.toastMessage = activity.getString(R.string.disconnected);
			activity.handler.post(activity.toastRunnable);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Outside the try, so the start button comes back even when closing failed.
		activity.startButton.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Not called after cancellation; the result is ignored here, and the start button is shown in
	 * either case.
	 */
	protected final void onPostExecute(Boolean result) 
	{
		activity.startButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Result is true when an unresolved host, socket, I/O or other exception ended the session,
	 * and false on a normal end or a connect timeout.
	 */
	protected final Boolean doInBackground(Void... params)  
	{
		return runSession();
	}
	
	private Boolean runSession() 
	{
		try 
		{	 		
			// clear our current data
			
			activity.toastMessage = null;
			// The eight tables are emptied before connecting, so rows from an earlier session
			// never mix with the new server's data.
			EnterpriseConsoleApplication app = (EnterpriseConsoleApplication) activity.getApplication();
		    EnterpriseConsoleDatabase db = app.database;
			db.getWritableDatabase().execSQL("DELETE FROM  alerts;");
			db.getWritableDatabase().execSQL("DELETE FROM  alerttypes;");
			db.getWritableDatabase().execSQL("DELETE FROM  devices;");
			db.getWritableDatabase().execSQL("DELETE FROM  devicegroups;");
			db.getWritableDatabase().execSQL("DELETE FROM  devicetypes;");
			db.getWritableDatabase().execSQL("DELETE FROM  sourcetypes;");
			db.getWritableDatabase().execSQL("DELETE FROM  users;");
			db.getWritableDatabase().execSQL("DELETE FROM  iamembers;");
			
			// set the dns cache time to 0 here to avoid stale entries
			
			System.setProperty("networkaddress.cache.ttl", "0");
			// A zero negative TTL means a failed lookup is retried on the next attempt rather than
			// served from cache.
			System.setProperty("networkaddress.cache.negative.ttl", "0");
			
			InetSocketAddress address = null;
			
			// A non-empty route field wins over the server field; the server field is still sent
			// as tgtIp in the connect request. An unresolvable name here makes connect throw
			// UnknownHostException.
			if (activity.routeText.getText().toString().equals(""))
			{
				// using the IP address only
				address = new InetSocketAddress(activity.serverText.getText().toString(), 15000);
			}
			else
			{
				// use the hostname to connect
				address = new InetSocketAddress(activity.routeText.getText().toString(), 15000);
			}
			
			socket = new Socket();
			
			// get our connection timeout value (in seconds)
			
 	        SharedPreferences settings = activity.getSharedPreferences("entcon_prefs", Context.MODE_PRIVATE);			
 	        // Stored as a string with "30" as default; a non-numeric value leaves timeout at 0.
 	        String prefTimeout = settings.getString(activity.getString(R.string.pref_key_text_connection_timeout), "30");
 	        int timeout = 0;
 	        try { timeout = Integer.parseInt(prefTimeout); } catch (NumberFormatException e) { } // not a number: the default below
 	        // Values outside 10 to 60 seconds, including the 0 from a failed parse, become 30 and
 	        // are written back. For example, "5" becomes 30 and the pref then reads "30", while
 	        // "45" is kept.
 	        if ((timeout < 10) || (timeout > 60))
 	        {
 	        	timeout = 30;  	
 	        	
 	        	SharedPreferences.Editor editor = settings.edit();
 	        	editor.putString(activity.getString(R.string.pref_key_text_connection_timeout), "30");
 	        	editor.commit();
 	        }
 	        // For example, 30 seconds becomes 30000 ms, the connect limit; expiry throws
 	        // SocketTimeoutException.
 	        timeout *= 1000;  // convert to milliseconds
			
        	socket.connect(address, timeout);

        	if (socket.isConnected())
        	{
            	inputStream = socket.getInputStream();
        		outputStream = socket.getOutputStream();
        		dataOutput = new DataOutputStream(outputStream);
        		dataInput = new DataInputStream(inputStream);

        		// send connect command to nmq
        		
        		String localIp = getLocalIpAddress();

        		// Sent through the activity's logonTask rather than this task directly; srcPort is
        		// the local port the OS picked for this socket.
        		activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
        		+ "<nmInterface version=\"1\">" 
        		+ "<nmqConnect srcIp=\"" + localIp + "\" " 
        		+ "srcPort=\"" + socket.getLocalPort() + "\" " 
        		+ "tgtIp=\"" + activity.serverText.getText().toString() + "\" " 
        		+ "timeout=\"21000\" interface=\"esInterface\"/>" 
        		+ "</nmInterface>\n");
        		
				// Each frame is a 4-byte big-endian length followed by that many payload bytes.
				int length = dataInput.readInt();
				

				byte[] messageData = new byte[length];
				
				int total = 0;
				
				// read may return fewer bytes than asked; for a 1000-byte frame it might return
				// 600 and then 400, so it loops until total reaches length.
				while (total < length)
				{
					int read = dataInput.read(messageData, total, length - total);
					if (read < 0) throw new EOFException(); // the server closed the connection
					total += read;
				}
				
				// Leaves only when total is set to -1, either because handleCommand stopped the
				// session or because the next length could not be read.
				while (total != -1)  // socket closed 
				{
					// Works on a copy so the plain path below sees exactly the bytes of this
					// frame.
					byte[] packet = new byte[length];
			        System.arraycopy(messageData, 0, packet, 0, total);
					
					// Decoding starts from the whole frame buffer. If a step throws, the exception
					// is printed and packet keeps the value it had before that step.
					if (encrypted)
					{
						try
						{
							// decode from Base64
							
							packet = Base64Codec.decode(messageData);
							
							// decrypt with AES
							
							byte[] keyBytes = new byte[16]; // placeholder, supply the server's 16-byte AES key
							SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
														
							// NoPadding means the decoded data must be a whole number of 16-byte
							// blocks, or doFinal throws and is caught below.
							Cipher cipherDecrypt = Cipher.getInstance("AES/ECB/NoPadding");
							cipherDecrypt.init(Cipher.DECRYPT_MODE, key);
							packet = cipherDecrypt.doFinal(packet);
							
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					
					String result = "";
					
					// trim removes leading and trailing characters up to U+0020, which also strips
					// zero bytes left at the end of the last cipher block.
					if (compressed)
					{
						result = Compression.decompress(packet);
						result = result.trim();
					}
					else
					{
						result = new String(packet);
						result = result.trim();
					}
			        
					
					// A fresh parser per frame, fed the shared database, the activity's formats,
					// its timezone offset and its context.
					ConsoleXmlParser parser = new ConsoleXmlParser();
					parser.setDatabase(((EnterpriseConsoleApplication) activity.getApplication()).database);
					parser.setUtcFormat(activity.isoDateFormat);
					parser.setLocalFormat(activity.utcDateFormat);
					parser.setDisplayFormat(activity.localDateFormat);
					parser.setTimezoneOffsetSeconds(activity.timezoneOffsetSeconds);
					parser.setContext(activity.context);
					// Xml.parse runs the parser as a SAX handler; malformed XML throws and is
					// caught by the generic handler below, ending the session with true.
					Xml.parse(result, parser);
					
					// Only the bus's first command and its parameter are acted on; comment and
					// reply are passed as null from here.
					EventBus bus = parser.getBus();
					
					if (bus.getFirst() != null)
					{
						// A false result, for example after passwordIncorrect, ends the loop once
						// this frame has been handled.
						running = handleCommand(bus.getFirst(), bus.getSecond(), null, null);
					}
					
            		try
            		{
            			// Setting both to -1 skips the read loop below and ends the outer loop.
            			if (!running)
            			{
            				length = -1;
            				total = -1;
            			}
            			else
            			{
    						total = 0;
    						// get the length
    						
    						length = dataInput.readInt();
            			}
					}
					catch (Exception e)
					{
						// no next message: the connection is closed
						length = -1;
						// Any failure reading the next length is treated as the end of the
						// session, without a message of its own.
						total = -1;
					}
					// Only frames longer than one byte get a new buffer.
					if (length > 1)
					{
						// this will loop around and attempt some reads
						
						messageData = new byte[length];	
					}
					
					// Same partial-read loop as for the first frame; with both values at -1 it
					// does nothing and the outer loop exits.
					while (total < length)
					{
						int read = dataInput.read(messageData, total, length - total);
						if (read < 0) throw new EOFException(); // the server closed the connection
						total += read;
					}
 				}    		
			} 
		}
		catch (SocketTimeoutException e)
		{
			// Not returned from, so after the finally block the result is false; since
			// toastMessage is now set, the finally block posts no disconnected toast.
			activity.toastMessage = activity.getString(R.string.connection_timeout_error);
			activity.handler.post(activity.toastRunnable);
		}
		catch (UnknownHostException e)
		{
			// Reached when the address built above could not be resolved at connect time.
			activity.toastMessage = unresolvedHostMessage();
			activity.handler.post(activity.toastRunnable);
			return true;
		}
		catch (SocketException e)
		{
			// the connection failed or was broken
			
			
		    if (e.toString().contains("Host is unresolved:"))
		    {
				// Matched by the text of the exception, since the exception type alone does not
				// tell an unresolved host apart from other socket failures.
				activity.toastMessage = unresolvedHostMessage();
				activity.handler.post(activity.toastRunnable);

		    }
		    else if (e.toString().contains("Socket closed") || e.toString().contains("Socket Closed"))
		    {
		    	// socket was closed locally, nothing to report
		    }
		    else
		    {
				// Any other socket failure, such as a refused connection or a broken link, gets
				// the generic connect error.
				activity.toastMessage = activity.getString(R.string.unable_to_connect);
				activity.handler.post(activity.toastRunnable);
		    }
		    return true;
		}
		catch (IOException e)
		{
			// Includes the EOFException thrown when the server closes mid-frame; no message is
			// set, so the finally block posts the disconnected toast.
			return true;
		}
		catch (Exception e)
		{
			return true;
		}
		finally
		{
			// Runs on every exit path, including the returns in the catch blocks above.
			try 
			{
				// stop the dialog
				
				activity.removeDialog(0);
				
				// Wrappers and raw streams are closed in the same order as in onCancelled.
				if (dataInput != null)
				{
					dataInput.close();

				}
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
				if (dataOutput != null)
				{
					dataOutput.close();
				}

				socket.close();
				
				// Tells receivers that the session ended, whatever the cause.
				activity.sendBroadcast(new Intent(BroadcastActions.fragmentPagerViewEndAction));

				// alert user disconnected, unless the session ended with a message of its own
				if (activity.toastMessage == null)
				{
					// toastMessage was cleared at the start of the session, so a null here means
					// no error message was posted.
					activity.toastMessage = activity.getString(R.string.disconnected);
					activity.handler.post(activity.toastRunnable);
				}
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Reached after a normal end of the loop or after a connect timeout.
		return false;
	}
	
	// this sends the data out over the network
	
	public final void sendMessage(String message)
	{
		try 
		{
			// Does nothing when the socket never connected; any failure is printed and the message
			// is dropped without telling the caller.
			if (socket.isConnected())
			{
				// Encoded with the platform default charset; this is used only when compression or
				// encryption is on.
				byte[] messageBytes = message.getBytes();
			
				// Compression comes before encryption, the reverse of the receive order in
				// runSession.
				if (compressed)
				{
					messageBytes = Compression.compress(message);
				}
				
				if (encrypted)
				{
					messageBytes = Base64Codec.encode(AesEncryptor.encrypt(messageBytes));
				}

				// Both branches write the same frame shape as runSession reads: a 4-byte length,
				// then the payload.
				if (compressed || encrypted)
				{
					dataOutput.writeInt(messageBytes.length);
					dataOutput.write(messageBytes);
				}
				else
				{
					// writeBytes writes only the low eight bits of each char, so the length
					// written is the number of bytes sent; for "<a/>" it is 4.
					dataOutput.writeInt(message.length());
					dataOutput.writeBytes(message);
				}
			}
		}
		catch (Exception e)
		{
			// Exceptions are not rethrown, so a failed send leaves the session loop running.
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps each server or UI command to an action; true keeps the read loop going, false ends the
	 * session. The command must be non-null, and the read loop only calls this when the bus has a
	 * first command.
	 */
	public final boolean handleCommand(String command, String parameter, String comment, String reply)
	{
		// the user's text goes into the request XML as markup-safe text
		if (comment != null) comment = TextUtils.htmlEncode(comment);
		// htmlEncode escapes angle brackets, ampersands and quotes, so the user's text cannot
		// break the attribute quoting below.
		if (reply != null) reply = TextUtils.htmlEncode(reply);
		if (command.equals("showView"))
		{
			// here is where we close the dialog out and launch the new tabbed activity
			
			activity.removeDialog(0);
			// Request code 1 identifies the tab activity's result to MainActivity; reading
			// continues while it runs.
			activity.intent = new Intent(activity, EnterpriseConsoleTabActivity.class);
			activity.startActivityForResult(activity.intent, 1);
			return true;
		}
		else if (command.equals("refreshAlertList"))
		{
			// this is telling us to refresh the alerts table, so fire an intent
			
			activity.sendBroadcast(new Intent(BroadcastActions.refreshAlertsAction));
			// A refreshAlertList command also refreshes the devices.
			activity.sendBroadcast(new Intent(BroadcastActions.refreshDevicesAction));
			return true;
		}
		else if (command.equals("refreshDeviceHTML"))
		{
			// this is telling us to refresh the device HTML
			
			activity.sendBroadcast(new Intent(BroadcastActions.refreshDeviceHtmlAction));
			return true;
		}
		else if (command.equals("replyAlert"))
		{
			// User name is sent upper-cased, the device model is sent as the origin, and the
			// timestamp is local time with the offset given separately as tzBias in minutes; the
			// parameter becomes the element's text.
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<alertAction action=\"Reply\" closedBy=\"" + activity.usernameText.getText().toString().toUpperCase() + "\" closedFrom=\"" + android.os.Build.MODEL + 
					"\" closedOn=\"" + getTimestamp() + "\" reply=\"" + reply + "\" comments=\"" + comment + "\" tzBias=\"" + String.valueOf(activity.timezoneOffsetMinutes) +"\">" + parameter + "</alertAction></esInterface>\n");
			return true;
		}
		else if (command.equals("acknowledgeAlert"))
		{
			// This branch has no return of its own and reaches the final return true.
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<alertAction action=\"Acknowledge\" ackBy=\"" + activity.usernameText.getText().toString().toUpperCase() + "\" ackFrom=\"" + android.os.Build.MODEL +
					"\" ackOn=\"" + getTimestamp() + "\" tzBias=\"" + String.valueOf(activity.timezoneOffsetMinutes) + "\">" + parameter + "</alertAction></esInterface>\n");
		}
		else if (command.equals("closeAlert"))
		{
			// Unlike the other alert actions, this element carries no action attribute.
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<alertAction closedBy=\"" + activity.usernameText.getText().toString().toUpperCase() + "\" closedFrom=\"" + android.os.Build.MODEL + 
					"\" closedOn=\"" + getTimestamp() + "\" comments=\"" + comment + "\" tzBias=\"" + String.valueOf(activity.timezoneOffsetMinutes) + "\">" + parameter + "</alertAction></esInterface>\n");
			
			return true;
		}
		else if (command.equals("addCommentAlert"))
		{
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<alertAction action=\"Comment\" closedBy=\"" + activity.usernameText.getText().toString().toUpperCase() + "\" closedFrom=\"" + android.os.Build.MODEL + 
					"\" closedOn=\"" + getTimestamp() + "\" comments=\"" + comment + "\" tzBias=\"" + String.valueOf(activity.timezoneOffsetMinutes) + "\">" + parameter + "</alertAction></esInterface>\n");
			return true;
		}
		else if (command.equals("deleteAlert"))
		{
			// The parameter is placed as the element's text.
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<purgeAlerts type=\"Both\">" + parameter + "</purgeAlerts></esInterface>\n");
			return true;
		}
		else if (command.equals("getAlert"))
		{
			// The parameter is the alert ID attribute.
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<getAlert alertID=\"" + parameter + "\" /></esInterface>\n");
			return true;
		}
		else if (command.equals("getDevice"))
		{
			// The parameter is the device GUID attribute.
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<getDevice deviceGUID=\"" + parameter + "\" /></esInterface>\n");
			return true;
		}
		else if (command.equals("sendIAEmail"))
		{
			// The parameter is the alert ID, and the encoded comment is used as both the recipient
			// name and the address.
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<addECFilterActionsAsXML AlertID=\"" + parameter + "\"><ECFilterActions><FilterAction><ActionParams key=\"\\Params\"><Command/><FilterGUID/><IAMessageAPI>true</IAMessageAPI><IAMessageTypes>[msgEmail]</IAMessageTypes><MessageCount>0</MessageCount><OverrideAlertType>false</OverrideAlertType><RemoteAction>Close</RemoteAction><Reply/><SpeakAlert>true</SpeakAlert><SpeakDevice>true</SpeakDevice><SpeakText/><ActionTarget><DeviceHeader><Address/><Color>clDefault</Color><Description/><GUID/><Name/><TimeoutConnect>120000</TimeoutConnect><TimeoutRead>120000</TimeoutRead></DeviceHeader></ActionTarget><AddressRecipients><Unknown name=\"" + comment + "\"/></AddressRecipients><MessageDetails><AddressFrom/><AddressFromInUse>false</AddressFromInUse><AddressTo/><Body>Date/Time:&amp;D &amp;T\u00ac\u00acDevice: &amp;N/&amp;A\u00ac\u00acSource: &amp;SN\u00ac\u00acMessage: &amp;E\u00ac\u00ac&amp;F\u00ac\u00ac</Body><EmailAlertAsHTML>false</EmailAlertAsHTML><Created>false</Created><CreatedDateTime>00:00:00.000</CreatedDateTime><InUse>false</InUse><Subject>Alert From &amp;N/&amp;A</Subject><UseDefaults>false</UseDefaults></MessageDetails><IAMessageDetails><AddressFrom/><AddressFromInUse>false</AddressFromInUse><AddressTo>" + comment + "</AddressTo><Body>Date/Time:&amp;D &amp;T\u00ac\u00acDevice: &amp;N/&amp;A\u00ac\u00acSource: &amp;SN\u00ac\u00acMessage: &amp;E\u00ac\u00ac&amp;F</Body><EmailAlertAsHTML>false</EmailAlertAsHTML><Created>false</Created><CreatedDateTime>00:00:00.000</CreatedDateTime><InUse>false</InUse><Subject>Alert From &amp;N/&amp;A</Subject><UseDefaults>false</UseDefaults></IAMessageDetails></ActionParams><ActionType>Message</ActionType><Comments/><DelayBy>0</DelayBy><DelayUnit>Minutes</DelayUnit><MessageCount>-1</MessageCount><Sequence>0</Sequence><SubSequence>0</SubSequence></FilterAction></ECFilterActions></addECFilterActionsAsXML></esInterface>\n");
			return true;
		}
		else if (command.equals("sendIASMS"))
		{
			// Same template as sendIAEmail except for the message type.
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<addECFilterActionsAsXML AlertID=\"" + parameter + "\"><ECFilterActions><FilterAction><ActionParams key=\"\\Params\"><Command/><FilterGUID/><IAMessageAPI>true</IAMessageAPI><IAMessageTypes>[msgSMS]</IAMessageTypes><MessageCount>0</MessageCount><OverrideAlertType>false</OverrideAlertType><RemoteAction>Close</RemoteAction><Reply/><SpeakAlert>true</SpeakAlert><SpeakDevice>true</SpeakDevice><SpeakText/><ActionTarget><DeviceHeader><Address/><Color>clDefault</Color><Description/><GUID/><Name/><TimeoutConnect>120000</TimeoutConnect><TimeoutRead>120000</TimeoutRead></DeviceHeader></ActionTarget><AddressRecipients><Unknown name=\"" + comment + "\"/></AddressRecipients><MessageDetails><AddressFrom/><AddressFromInUse>false</AddressFromInUse><AddressTo/><Body>Date/Time:&amp;D &amp;T\u00ac\u00acDevice: &amp;N/&amp;A\u00ac\u00acSource: &amp;SN\u00ac\u00acMessage: &amp;E\u00ac\u00ac&amp;F\u00ac\u00ac</Body><EmailAlertAsHTML>false</EmailAlertAsHTML><Created>false</Created><CreatedDateTime>00:00:00.000</CreatedDateTime><InUse>false</InUse><Subject>Alert From &amp;N/&amp;A</Subject><UseDefaults>false</UseDefaults></MessageDetails><IAMessageDetails><AddressFrom/><AddressFromInUse>false</AddressFromInUse><AddressTo>" + comment + "</AddressTo><Body>Date/Time:&amp;D &amp;T\u00ac\u00acDevice: &amp;N/&amp;A\u00ac\u00acSource: &amp;SN\u00ac\u00acMessage: &amp;E\u00ac\u00ac&amp;F</Body><EmailAlertAsHTML>false</EmailAlertAsHTML><Created>false</Created><CreatedDateTime>00:00:00.000</CreatedDateTime><InUse>false</InUse><Subject>Alert From &amp;N/&amp;A</Subject><UseDefaults>false</UseDefaults></IAMessageDetails></ActionParams><ActionType>Message</ActionType><Comments/><DelayBy>0</DelayBy><DelayUnit>Minutes</DelayUnit><MessageCount>-1</MessageCount><Sequence>0</Sequence><SubSequence>0</SubSequence></FilterAction></ECFilterActions></addECFilterActionsAsXML></esInterface>\n");
			return true;
		}
		else if (command.equals("sendAlertEmail"))
		{
			// A shorter template with an empty body and HTML email on; it has no ActionTarget or
			// MessageDetails block.
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<addECFilterActionsAsXML AlertID=\"" + parameter + "\"><ECFilterActions><FilterAction><ActionParams key=\"\\Params\"><Command /><FilterGUID /><IAMessageAPI>true</IAMessageAPI><IAMessageTypes>[msgEmail]</IAMessageTypes><MessageCount>0</MessageCount><OverrideAlertType>false</OverrideAlertType><RemoteAction>Close</RemoteAction><Reply /><SpeakAlert>true</SpeakAlert><SpeakDevice>true</SpeakDevice><SpeakText /><AddressRecipients><Unknown name=\"" + comment + "\" /></AddressRecipients><IAMessageDetails><AddressFrom /><AddressFromInUse>false</AddressFromInUse><AddressTo>" + comment + "</AddressTo><Body></Body><EmailAlertAsHTML>true</EmailAlertAsHTML><Created>false</Created><CreatedDateTime>00:00:00.000</CreatedDateTime><InUse>false</InUse><Subject>Alert From &amp;N/&amp;A</Subject><UseDefaults>false</UseDefaults></IAMessageDetails></ActionParams><ActionType>Message</ActionType><Comments /><DelayBy>0</DelayBy><DelayUnit>Minutes</DelayUnit><MessageCount>-1</MessageCount><Sequence>0</Sequence><SubSequence>0</SubSequence></FilterAction></ECFilterActions></addECFilterActionsAsXML></esInterface>\n");
			return true;
		}
		else if (command.equals("getAlerts"))
		{
			// The progress text is posted to the UI through connectingUpdater before the request
			// goes out.
			activity.progressMessage = activity.getString(R.string.requesting_alerts);
	    	activity.handler.post(activity.connectingUpdater);		
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<getAlerts/></esInterface>\n");
			return true;
		}
		else if (command.equals("getAddressBook"))
		{
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<getAddressBook/></esInterface>\n");
			return true;
		}
		else if (command.equals("getCaptions"))
		{
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<getCaptions/></esInterface>\n");
			return true;
		}
		else if (command.equals("getDevices"))
		{
			activity.progressMessage = activity.getString(R.string.requesting_devices);
	    	activity.handler.post(activity.connectingUpdater);
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<getDevices/></esInterface>\n");
			return true;
		}
		else if (command.equals("getAlertTypes"))
		{
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<getAlertTypes/></esInterface>\n");
			return true;
		}
		else if (command.equals("getSourceTypes"))
		{
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<getSourceTypes/></esInterface>\n");
			return true;
		}
		else if (command.equals("setConsoleMode"))
		{
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<consoleMode status=\"ON\" /></esInterface>\n");
			return true;
		}
		else if (command.equals("alertCount"))
		{
			// how many alerts in the database?
			
			if (Integer.parseInt(parameter) > 300)
			{
				// Parsed as an int, so a non-numeric parameter throws out of this method and ends
				// the session. For example, "301" is stored here and the UI is asked through
				// LoginScreen, while "300" or "250" goes straight to getAlertTypes.
				pendingAlertCount = parameter;
				activity.runOnUiThread(new LoginScreen(this));
			}
			else
			{
				activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<esInterface version=\"1\">"
						+ "<getAlertTypes/></esInterface>\n");
			}
			
			return true;
		}
		else if (command.equals("passwordExpired"))
		{
			// current password needs to be changed
			
			activity.passwordChanged = null;
			// The worker thread then polls every 100 ms until the UI thread sets passwordChanged;
			// an interrupt while sleeping ends the session.
			activity.runOnUiThread(new PasswordExpiredRunnable(this));
			
			// do we need to continue? wait for the user's answer
			while (activity.passwordChanged == null)
			{
				try { Thread.sleep(100); } catch (InterruptedException e) { return false; }
			}
			
			// Any answer containing "yes" sends a login with both passwords; any other answer ends
			// the session. Both paths reset the field for next time.
			if (activity.passwordChanged.contains("yes"))
			{
				activity.passwordChanged = null;
				
				// encrypt the password here
				
				byte[] encryptedPassword = null;
				byte[] newEncryptedPassword = null;
				try
				{
					// Both passwords are upper-cased before encryption; if encryption throws, the
					// arrays stay null.
					encryptedPassword = AesEncryptor.encrypt(activity.passwordText.getText().toString().toUpperCase().getBytes());
					newEncryptedPassword = AesEncryptor.encrypt(activity.newPassword.toUpperCase().getBytes());
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}	
				
				String password = Base64Codec.encodeToString(encryptedPassword);
				String newPassword = Base64Codec.encodeToString(newEncryptedPassword);

				activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<esInterface version=\"1\">"
						+ "<login name=\"" + activity.usernameText.getText().toString().toUpperCase() + "\" pwd=\"" + password + "\" newPwd=\"" + newPassword + "\" enc=\"True\"" + "/></esInterface>\n");			
				
				
				return true;
			}
			else
			{
				activity.passwordChanged = null;
				return false;
			}

		}
		else if (command.equals("getTableRowCount"))
		{
			// Asks for the row count; the reply appears to come back as the alertCount command.
			activity.progressMessage = activity.getString(R.string.checking_alert_count);
	    	activity.handler.post(activity.connectingUpdater);
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<getTableRowCount/></esInterface>\n");
			return true;
		}
		else if (command.equals("setTCPModes"))
		{
			// request compressed and encrypted transport from the server
			
			activity.progressMessage = activity.getString(R.string.setting_encryption);
	    	activity.handler.post(activity.connectingUpdater);
			// Only asks the server; the local flags change when a later login command names the
			// mode.
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<tcpModes modes=\"tmCompressed, tmEncrypted\"/></esInterface>\n");
			return true;
		}
		else if (command.equals("login")) 
		{
			// Flags are only ever set here, never cleared. They apply from the next frame on and
			// to this task's sendMessage, including the login below if logonTask is this task.
			if (parameter != null)
			{
				if (parameter.equals("compressed"))
				{
					compressed = true;
				}
				if (parameter.equals("encrypted"))
				{
					encrypted = true;
				}
				if (parameter.equals("compressedEncrypted"))
				{
					// compressed and encrypted
					
					compressed = true;
					encrypted = true;
				}
			}
			
            // encrypt the password here
			
			byte[] encryptedPassword = null;
 			try 
 			{
				// Same upper-casing and encryption as the password-expired login, then Base64
				// below.
				encryptedPassword = AesEncryptor.encrypt(activity.passwordText.getText().toString().toUpperCase().getBytes());
 			} 
 			catch (Exception e)
 			{
				e.printStackTrace();
			}	
			
			String password = Base64Codec.encodeToString(encryptedPassword);
			
			activity.progressMessage = activity.getString(R.string.logging_in);
	    	activity.handler.post(activity.connectingUpdater);
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<login name=\"" + activity.usernameText.getText().toString().toUpperCase() + "\" pwd=\"" + password + "\" enc=\"True\"" + "/></esInterface>\n");			
			return true;
		}
		else if (command.equals("userConnected")) 
		{
			activity.progressMessage = activity.getString(R.string.obtaining_user_permissions);
	    	activity.handler.post(activity.connectingUpdater);			
			// Requests the permissions record for the upper-cased user name.
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<getUser name=\"" + activity.usernameText.getText().toString().toUpperCase() + "\"/></esInterface>\n");
			return true;
		}
		else if (command.equals("userAlreadyLoggedIn"))
		{
			activity.toastMessage = activity.getString(R.string.user_in_use);
			activity.handler.post(activity.toastRunnable);
			activity.progressMessage = null;
	    	activity.handler.post(activity.connectingUpdater);			

			// this will stop the ProgressDialog from showing
			
			activity.removeDialog(0);
			
			// call the login screen in the UI thread
			
			activity.runOnUiThread(new ShowLoginViewRunnable(this));
			// Returning false stops the read loop, and the finally block then tears the connection
			// down.
			return false;
		}
		else if (command.equals("passwordIncorrect"))
		{
			activity.toastMessage = activity.getString(R.string.password_incorrect);
			activity.handler.post(activity.toastRunnable);
			activity.progressMessage = null;
	    	activity.handler.post(activity.connectingUpdater);			

			// this will stop the ProgressDialog from showing
			
			activity.removeDialog(0);
			
			// call the login screen in the UI thread
			
			activity.runOnUiThread(new ShowLoginViewRunnable(this));
			// Same steps as userAlreadyLoggedIn, with a different message.
			return false;
		}
		else if (command.equals("errorESNotRunning"))
		{
			activity.toastMessage = activity.getString(R.string.the_enterprise_server_service_is_not_running);
			activity.handler.post(activity.toastRunnable);
			activity.progressMessage = null;
	    	activity.handler.post(activity.connectingUpdater);		
			
			// this will stop the ProgressDialog from showing
			
			activity.removeDialog(0);
			// Unlike the two cases above, the login view is not reopened.
			return false;

		}
		else if (command.equals("unknownLoginIssue"))
		{
			// progressMessage is left as it is here, unlike the three branches above.
			activity.toastMessage = activity.getString(R.string.error_logging_in);
			activity.handler.post(activity.toastRunnable);
			
			// this will stop the ProgressDialog from showing

			activity.removeDialog(0);
			return false;

		}
		else if (command.equals("logout"))
		{
			// logout the current session
			
			activity.logonTask.sendMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<esInterface version=\"1\">"
					+ "<login name=\"QUIT\"/></esInterface>\n");

		}
		else if (command.equals("loggedOut"))
		{
			// here we get a logged out response back from the server

			return false;
		}

		// Reached by acknowledgeAlert, logout and any unrecognised command, so all of them keep
		// the session running.
		return true;
	}
	
	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
	 * IPv6 text; returns null when none is found or enumeration fails.
	 */
	private static String getLocalIpAddress() 
	{
	    try 
	    {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) 
	        {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) 
	            {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) 
	                {
	                    return inetAddress.getHostAddress();
	                }
	            }
	        }
	    } 
	    catch (SocketException ex)
	    {
	        Log.e("EntCon AsyncTask IP Address Exception", ex.toString());
	    }
	    return null;
	}
	
    // Names the route when one is given, else the server: the host that could not be resolved.
    private String unresolvedHostMessage()
    {
    	// The chosen field mirrors the one used to build the socket address in runSession.
    	return activity.getString(R.string.unable_to_resolve_host) + " " + (activity.routeText.getText().toString().equals("") ? activity.serverText : activity.routeText).getText().toString();
    }

    private static String getTimestamp()
    {
    	// A fresh formatter on each call, so no formatter is shared between threads. For example,
    	// 14:05:09.007 local time gives a time part of T14:05:09.007; no zone is appended.
    	return new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS").format(new Date());
    }
}
