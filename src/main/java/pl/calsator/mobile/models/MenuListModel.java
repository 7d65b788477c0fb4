package pl.calsator.mobile.models;

/**
 * One drawer entry: title, icon and whether it can be picked.
 */
public class MenuListModel {
	private String title;
	private int icoId;
	private boolean enabled;

	public MenuListModel(String title, int icoId) {
		this(title, icoId, true);
	}

	public MenuListModel(String title, int icoId, boolean enabled) {
		this.title = title;
		this.icoId = icoId;
		this.enabled = enabled;
	}

	public String getTitle() {
		return title;
	}

	public int getIcoId() {
		return icoId;
	}

	public boolean getEnabled() {
		return enabled;
	}
}
