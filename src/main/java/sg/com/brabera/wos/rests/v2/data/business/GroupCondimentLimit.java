package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A condiment limit of a group, reported by cart validation. No member of it is read by the app.
 */
public class GroupCondimentLimit {
}
