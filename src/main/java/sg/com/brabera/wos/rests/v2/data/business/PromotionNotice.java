package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A promotion notice reported by cart validation. No member of it is read by the app.
 */
public class PromotionNotice {
}
