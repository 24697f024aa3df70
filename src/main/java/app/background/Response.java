package app.background;

/** The result a listeners.Listener receives. */
public class Response {
}
