package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A condiment limit of one condiment, reported by cart validation. No member of it is read by
 * the app.
 */
public class IndividualCondimentLimit {
}
