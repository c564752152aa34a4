/*
 * Loads the raw text at an address, over HTTP for "http:" addresses and as a class resource
 * otherwise, and appends each step, the text and any exception to the given form without parsing
 * it.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

class RSSSite {
  
  Vector channels;
  String RSSVersion;
  String XMLVersion;
  
  public RSSSite(String address, Form loadingForm) {
    loadingForm.append("Loading \"" + address + "\"...");
    
    int len = 0;
    
    InputStream is = null;
    HttpConnection conn = null;
    try {
      if (address.startsWith("http:")) {
        conn = (HttpConnection)Connector.open(address);
        loadingForm.append("HTTP Connection Opened.");
        is = conn.openInputStream();
        loadingForm.append("InputStream Retrieved.");
        // getLength gives -1 when the server sends no length, which sends the read down the
        // byte-at-a-time path.
        len = (int)conn.getLength();
        loadingForm.append("Reported length: " + len);
      } else {
        is = getClass().getResourceAsStream(address);
        // available counts only bytes readable without blocking, so it can be under the resource
        // size; a missing resource leaves is null and fails here.
        len = is.available();
        loadingForm.append("Reported length: " + len);
      }
      
      if (len <= 0) {
        // Length unknown: read byte by byte, updating the counter every 10 chars
        int ch;
        int charsRead = 0;
        loadingForm.append("Reported length <= 0. Reading one element at a time.");
        StringItem textData = new StringItem("Chars Read", "");
        StringBuffer buff = new StringBuffer();
        loadingForm.append(textData);
        while ((ch = is.read()) != -1) {
          ++charsRead;
          buff.append((char)ch);
          // With 25 bytes read the counter shows 20 until the final update below.
          if ((charsRead % 10) == 0) {
            textData.setText(String.valueOf(charsRead));
          }
        }
        textData.setText(String.valueOf(charsRead) + "\n\n" + buff.toString());
        
        System.gc();
      } else {
        byte[] data = new byte[len];
        // One read returns only what has arrived: read until len bytes are in or the stream ends.
        int actual = 0, n;
        while (actual < len && (n = is.read(data, actual, len - actual)) != -1) {
          actual += n;
        }
        
        if (actual != len) {
          loadingForm.append("Read less than reported length.");
        }
        
        // The bytes decode with the platform default encoding; after a short read the unread tail
        // of data stays zero.
        loadingForm.append(new StringItem("Address contents", new String(data)));
      }
      
    } catch (Exception e) {
      // Any exception ends up here and shows on the form instead of reaching the caller.
      loadingForm.append("\n\n" + e.toString() + "\n" + e.getMessage());
    } finally {
      try {
        if (is != null) is.close();
        if (conn != null) conn.close();
      } catch (Exception e) { }
    }
    
    
  }
  
}
