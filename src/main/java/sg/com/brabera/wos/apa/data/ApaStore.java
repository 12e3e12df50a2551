package sg.com.brabera.wos.apa.data;

/**
 * A store entry in an APA address record ("Stores"). No member of it is read by the app.
 */
public class ApaStore {
}
