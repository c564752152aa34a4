/**
 * One item of a channel, kept by RSSChannel in the order added.
 */
class RSSItem {
}
