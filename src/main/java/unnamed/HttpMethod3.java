/*
 * HTTP verbs for PrepaidHttpClient.send, whose text becomes the request method.
 */
package unnamed;

public enum HttpMethod3 {
  POST,
  GET
}
