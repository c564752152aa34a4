/*
 * Holds one channel: string attributes looked up by name, an image that starts as a fresh RSSImage
 * until replaced, and items enumerated in the order added.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class RSSChannel {
  Hashtable attributes = new Hashtable();
  Vector items = new Vector();
  RSSImage image;
  
  public RSSChannel() {
    image = new RSSImage();
  }
  
  public void setAttribute(String attribute, String value) {
    attributes.put(attribute, value);
  }
  
  public String getAttribute(String attribute) {
    // Gives null for a name never set.
    return (String)attributes.get(attribute);
  }
  
  public void setImage(RSSImage image) {
    this.image = image;
  }
  
  public RSSImage getImage() {
    return image;
  }
  
  public void addItem(RSSItem item) {
    items.addElement(item);
  }
  
  public Enumeration getItemEnumerator() {
    return items.elements();
  }
}
