package sg.com.brabera.wos.rests.v2.data.business;

/**
 * Cashless payment details of an order. No member of it is read by the app.
 */
public class CashlessDetails {
}
