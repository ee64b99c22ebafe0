/*
 * Immutable pair of a display title and an image key, read by ItemAdapter for binding and clicks.
 */
package app.list2;

public class ListItem {

	private final String title;
	private final String imageKey;

	public ListItem(String title, String imageKey) {
		super();
		this.title = title;
		this.imageKey = imageKey;
	}

	public String getTitle() {
		return title;
	}

	public String getImageKey() {
		return imageKey;
	}
}
