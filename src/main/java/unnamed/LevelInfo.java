/*
 * Plain holder for one level's title, description, level number and tag; title and description
 * start empty, the level starts at 1, and the tag is null until it is set.
 */
package unnamed;

/**
 * 关卡信息。
 * 
 */
public final class LevelInfo {
	private String title = "";
	private String description = "";
	private int level = 1;
	private String tag;

	public LevelInfo() {
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}
}
