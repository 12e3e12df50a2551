package sg.com.brabera.cashless;

/**
 * A cashless payment provider offered on the payment screen: its display name and the name of
 * its icon drawable.
 */
public class CashlessProvider {

	private String name;
	private String iconName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
}
