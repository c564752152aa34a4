/*
 * Runs RSSReader in a headless MicroEmulator against a local HTTP server on a free port, which
 * serves as both the host that RSSSite addresses directly and the HTTP proxy, so the MIDlet's
 * fixed feed address also reaches it. The server answers every path with FEED, with the body sent
 * differently for "/chunked" and "/parts". Setup runs once and waits for the first load, and the
 * tests then read forms through shown and waitFor. The static hold latch lets one test delay the
 * answer to check that startApp returns before the body arrives.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts RSSReader in MicroEmulator, its address served through the proxy setting by a local server.
 */
public class RSSReaderTest {
  /**
   * Plain ASCII, so its char count equals the byte length the server reports.
   */
  static final String FEED = "<rss version=\"2.0\"><channel><title>Test feed</title></channel></rss>";
  static String address;
  /**
   * While non-null, each request waits on it for up to 5 seconds before answering.
   */
  static CountDownLatch hold;

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 lets the system pick a free port, which is read back for the address and the proxy
    // port.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      try { if (hold != null) hold.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
      byte[] body = FEED.getBytes("UTF-8");
      String path = exchange.getRequestURI().getPath();
      // A length of 0 makes the server send a chunked body with no reported length.
      exchange.sendResponseHeaders(200, path.equals("/chunked") ? 0 : body.length);
      OutputStream out = exchange.getResponseBody();
      // Sends 10 bytes, flushes, pauses 500 ms and then sends the rest, so the reader must keep
      // reading until it has the whole body.
      if (path.equals("/parts")) {
        out.write(body, 0, 10);
        out.flush();
        try { Thread.sleep(500); } catch (InterruptedException e) { }
        out.write(body, 10, body.length - 10);
      } else {
        out.write(body);
      }
      exchange.close();
    });
    server.start();
    address = "http://localhost:" + server.getAddress().getPort();
    System.setProperty("java.awt.headless", "true");
    // The proxy settings must be set before the emulator starts, so the MIDlet's own feed address
    // is fetched from this server.
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "RSSReader"});
    // Polls for up to 100 × 50 ms, about 5 s, and returns without failing if the text never
    // appears.
    waitFor(((RSSReader)MIDletBridge.getCurrentMIDlet()).loadProgressForm, 0, "Address contents");
  }

  static String waitFor(Form form, int from, String part) throws InterruptedException {
    // substring(from) skips text that was already shown, so output from earlier loads can't
    // satisfy a new wait.
    for (int i = 0; i < 100 && !shown(form).substring(from).contains(part); i++) Thread.sleep(50);
    return shown(form).substring(from);
  }

  static String shown(Form form) {
    String text = "";
    for (int i = 0; i < form.size(); i++) {
      // Assumes that every item on the form is a StringItem.
      StringItem item = (StringItem)form.get(i);
      text += item.getLabel() + ": " + item.getText() + "\n";
    }
    return text;
  }

  @Test
  public void startLoadsTheAddressThroughTheProxy() {
    String text = shown(((RSSReader)MIDletBridge.getCurrentMIDlet()).loadProgressForm);
    assertTrue(text, text.contains("Loading \"http://servlet.java.sun.com/syndication/rss_wireless_highlights-oreilly-20.xml\"..."));
    assertTrue(text, text.contains("HTTP Connection Opened.\n"));
    assertTrue(text, text.contains("Reported length: " + FEED.length() + "\n"));
    assertTrue(text, text.contains("Address contents: " + FEED + "\n"));
  }

  @Test
  public void startReturnsWhileTheLoadGoesOn() throws Exception {
    RSSReader reader = (RSSReader)MIDletBridge.getCurrentMIDlet();
    // Marks where this test's output begins on the shared form.
    int from = shown(reader.loadProgressForm).length();
    hold = new CountDownLatch(1);
    // The server is held, so text captured right after this call must not yet contain the body.
    reader.startApp();
    String text = shown(reader.loadProgressForm).substring(from);
    hold.countDown();
    // Cleared so that later requests in other tests answer at once.
    hold = null;
    assertFalse(text, text.contains("Address contents"));
    String shown = "Address contents: " + FEED + "\n";
    assertTrue(waitFor(reader.loadProgressForm, from, shown).contains(shown));
  }

  @Test
  public void unknownLengthIsReadOneCharAtATime() {
    Form form = new Form("t");
    new RSSSite(address + "/chunked", form);
    assertTrue(shown(form).contains("Chars Read: " + FEED.length() + "\n\n" + FEED + "\n"));
  }

  @Test
  public void bodyInPartsIsReadWhole() {
    Form form = new Form("t");
    new RSSSite(address + "/parts", form);
    String text = shown(form);
    assertTrue(text, text.contains("Address contents: " + FEED + "\n"));
    assertFalse(text, text.contains("Read less"));
  }

  @Test
  public void resourceIsShownAndAMissingOneReported() {
    Form form = new Form("t");
    // A path without a scheme is read as a classpath resource, and the missing one shows a
    // NullPointerException on the form.
    new RSSSite("/a-test-resource.xml", form);
    assertTrue(shown(form).contains("Address contents: <rss version=\"2.0\"><channel><title>From a resource"));
    form = new Form("t");
    new RSSSite("/missing.xml", form);
    assertTrue(shown(form).contains("java.lang.NullPointerException"));
  }

  @Test
  public void channelKeepsAttributesImageAndItemsInOrder() {
    RSSChannel channel = new RSSChannel();
    channel.setAttribute("title", "T");
    assertEquals("T", channel.getAttribute("title"));
    assertNull(channel.getAttribute("link"));
    assertTrue(channel.getImage() instanceof RSSImage);
    RSSImage image = new RSSImage();
    channel.setImage(image);
    assertSame(image, channel.getImage());
    RSSItem first = new RSSItem(), second = new RSSItem();
    channel.addItem(first);
    channel.addItem(second);
    Enumeration items = channel.getItemEnumerator();
    assertSame(first, items.nextElement());
    assertSame(second, items.nextElement());
    assertFalse(items.hasMoreElements());
  }
}
