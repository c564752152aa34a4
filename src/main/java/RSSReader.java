import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class RSSReader extends MIDlet
  implements CommandListener {
  
  Form loadProgressForm = new Form("Loading...");
  
  public void startApp() throws MIDletStateChangeException {
    // The progress form is shown first so the messages RSSSite appends during loading are visible.
    setDisplay(loadProgressForm);
    
    // The constructor does the whole load, reporting progress on the form, on a thread of its own, so
    // that startApp returns and the system thread stays free for the display and permission prompts.
    new Thread() {
      public void run() {
        new RSSSite("http://servlet.java.sun.com/syndication/rss_wireless_highlights-oreilly-20.xml", loadProgressForm);
      }
    }.start();
  }
  
  public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    
  }
  
  public void pauseApp() {
    
  }
  
  public void setDisplay(Displayable d) {
    Display.getDisplay(this).setCurrent(d);
  }
  
  public void commandAction(Command c, Displayable s) {
    
  }
  
}
