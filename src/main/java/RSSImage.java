/**
 * A channel's image; RSSChannel starts with an empty one.
 */
class RSSImage {
}
